/*
 * Pairs SplashViewModel with a binding that exposes it as an androidx ViewModel and with a
 * KeyModule whose string key spells out the view model's full class name.
 */
package co.garrebex.remote.universal.ui.screen.splash.viewmodel;

import androidx.lifecycle.ViewModel;

public final class SplashViewModel_HiltModules {
  private SplashViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(SplashViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.splash.viewmodel.SplashViewModel";
    }
  }
}
