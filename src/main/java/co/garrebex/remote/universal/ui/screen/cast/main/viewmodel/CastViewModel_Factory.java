/*
 * Supplies CastViewModel objects, which need both a ConnectSDKUseCase and a
 * SharePreferenceService; the factory stores one provider for each, and every get() pulls one
 * value from each and passes them to newInstance to build a new view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.viewmodel;

import co.garrebex.remote.universal.di.service.SharePreferenceService;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class CastViewModel_Factory implements Provider {
  private final Provider connectSDKUseCaseProvider;

  private final Provider sharePreferenceServiceProvider;

  public CastViewModel_Factory(Provider connectSDKUseCaseProvider,
      Provider sharePreferenceServiceProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  public static CastViewModel_Factory create(Provider connectSDKUseCaseProvider,
      Provider sharePreferenceServiceProvider) {
    return new CastViewModel_Factory(connectSDKUseCaseProvider, sharePreferenceServiceProvider);
  }

  /**
   * Passes the use case and the preference service straight to the CastViewModel constructor, in
   * that order.
   */
  public static CastViewModel newInstance(ConnectSDKUseCase connectSDKUseCase,
      SharePreferenceService sharePreferenceService) {
    return new CastViewModel(connectSDKUseCase, sharePreferenceService);
  }

  @Override
  public CastViewModel get() {
    // The use case provider is called before the preference provider; a wrong type from either one
    // makes its cast throw ClassCastException.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get(), (SharePreferenceService) sharePreferenceServiceProvider.get());
  }
}
