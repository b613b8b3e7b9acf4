/*
 * Holds two nested modules for HomeViewModel: BindsModule declares it as a ViewModel, and
 * KeyModule returns its fully qualified class name as the lookup key.
 */
package co.garrebex.remote.universal.ui.screen.home;

import androidx.lifecycle.ViewModel;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(HomeViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.home.HomeViewModel";
    }
  }
}
