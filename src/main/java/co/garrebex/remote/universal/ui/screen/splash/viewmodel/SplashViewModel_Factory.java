/*
 * Builds SplashViewModel objects from a preferences provider and an AppInitializer provider.
 * create stores both providers in a new factory. Each get reads both providers in turn and hands
 * the results to newInstance.
 */
package co.garrebex.remote.universal.ui.screen.splash.viewmodel;

import co.garrebex.remote.universal.data.global.AppInitializer;
import co.garrebex.remote.universal.di.service.SharePreferenceInterface;

import dagger.internal.Provider;

public final class SplashViewModel_Factory implements Provider {
  /**
   * Despite the field name, get casts this provider's value to SharePreferenceInterface. Any
   * implementation of that interface is accepted, and other types throw ClassCastException.
   */
  private final Provider sharePreferenceServiceProvider;

  private final Provider appInitializerProvider;

  public SplashViewModel_Factory(Provider sharePreferenceServiceProvider,
      Provider appInitializerProvider) {
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
    this.appInitializerProvider = appInitializerProvider;
  }

  @Override
  public SplashViewModel get() {
    // Each call reads both providers again, preferences first, so this factory never reuses a
    // previous result.
    return newInstance((SharePreferenceInterface) sharePreferenceServiceProvider.get(),
        (AppInitializer) appInitializerProvider.get());
  }

  public static SplashViewModel_Factory create(
      Provider sharePreferenceServiceProvider,
      Provider appInitializerProvider) {
    return new SplashViewModel_Factory(sharePreferenceServiceProvider, appInitializerProvider);
  }

  public static SplashViewModel newInstance(SharePreferenceInterface sharePreferenceService,
      AppInitializer appInitializer) {
    return new SplashViewModel(sharePreferenceService, appInitializer);
  }
}
