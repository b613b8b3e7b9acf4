/*
 * Pairs a binding of LGViewModel as a ViewModel with a string key that names it.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.lg;

import androidx.lifecycle.ViewModel;

public final class LGViewModel_HiltModules {
  private LGViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(LGViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      // The key matches LGViewModel's fully qualified class name.
      return "co.garrebex.remote.universal.ui.screen.remote.view.lg.LGViewModel";
    }
  }
}
