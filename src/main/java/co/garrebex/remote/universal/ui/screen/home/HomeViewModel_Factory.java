/*
 * Builds HomeViewModel instances from two injected providers, one for SharePreferenceService and
 * one for ConnectSDKUseCase. Callers first obtain a factory through create, then call get, which
 * pulls one value from each provider and hands both to newInstance in constructor order. The
 * static newInstance lets code that already holds both dependencies build the view model without
 * going through any provider.
 */
package co.garrebex.remote.universal.ui.screen.home;

import co.garrebex.remote.universal.di.service.SharePreferenceService;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Provider<HomeViewModel> {
  private final Provider<SharePreferenceService> sharePreferenceServiceProvider;

  private final Provider<ConnectSDKUseCase> connectSDKUseCaseProvider;

  public HomeViewModel_Factory(Provider<SharePreferenceService> sharePreferenceServiceProvider,
      Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public HomeViewModel get() {
    // Both providers are queried on every call, so whether two view models share a dependency
    // depends on how those providers are scoped, not on this factory.
    return newInstance(sharePreferenceServiceProvider.get(), connectSDKUseCaseProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<SharePreferenceService> sharePreferenceServiceProvider,
      Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    return new HomeViewModel_Factory(sharePreferenceServiceProvider, connectSDKUseCaseProvider);
  }

  public static HomeViewModel newInstance(SharePreferenceService sharePreferenceService,
      ConnectSDKUseCase connectSDKUseCase) {
    return new HomeViewModel(sharePreferenceService, connectSDKUseCase);
  }
}
