/*
 * Pairs a binding of SonyViewModel as a ViewModel with a string key that names it.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.sony;

import androidx.lifecycle.ViewModel;

public final class SonyViewModel_HiltModules {
  private SonyViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(SonyViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      // The key matches SonyViewModel's fully qualified class name.
      return "co.garrebex.remote.universal.ui.screen.remote.view.sony.SonyViewModel";
    }
  }
}
