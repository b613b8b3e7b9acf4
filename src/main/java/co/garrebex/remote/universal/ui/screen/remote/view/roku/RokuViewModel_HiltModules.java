/*
 * Pairs a binding of RokuViewModel as a ViewModel with a string key that identifies it.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku;

import androidx.lifecycle.ViewModel;

public final class RokuViewModel_HiltModules {
  private RokuViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(RokuViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      // The key equals RokuViewModel's fully qualified class name.
      return "co.garrebex.remote.universal.ui.screen.remote.view.roku.RokuViewModel";
    }
  }
}
