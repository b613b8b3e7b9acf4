/*
 * Pairs a binding of SamSungViewModel as a ViewModel with a string key naming that class.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung;

import androidx.lifecycle.ViewModel;

public final class SamSungViewModel_HiltModules {
  private SamSungViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(SamSungViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      // The key is SamSungViewModel's fully qualified class name, spelled with the same capitals.
      return "co.garrebex.remote.universal.ui.screen.remote.view.samsung.SamSungViewModel";
    }
  }
}
