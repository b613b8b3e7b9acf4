/*
 * Supplies the SplashViewModel key through a Provider. get delegates to the static provide, which
 * null-checks the KeyModule string before returning it. create always returns the single instance
 * in InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.splash.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class SplashViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static SplashViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = SplashViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromComponent(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Built once when InstanceHolder is first initialized; class initialization makes this single
     * creation hold across threads.
     */
    private static final SplashViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SplashViewModel_HiltModules_KeyModule_ProvideFactory();

    public static SplashViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
