/*
 * Builds CastImageOnlineViewModel objects for Dagger from two providers, one for the use case and
 * one for the preference service. Each get() takes a value from both and newInstance passes them
 * to the constructor in that order.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage;

import co.garrebex.remote.universal.di.service.SharePreferenceService;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class CastImageOnlineViewModel_Factory implements Provider {
  private final Provider connectSDKUseCaseProvider;

  private final Provider sharePreferenceServiceProvider;

  public CastImageOnlineViewModel_Factory(Provider connectSDKUseCaseProvider,
      Provider sharePreferenceServiceProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  @Override
  public CastImageOnlineViewModel get() {
    // Both providers are asked again on every call, the use case first; each raw result is cast,
    // and a value of the wrong type throws ClassCastException.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get(),
        (SharePreferenceService) sharePreferenceServiceProvider.get());
  }

  public static CastImageOnlineViewModel_Factory create(
      Provider connectSDKUseCaseProvider,
      Provider sharePreferenceServiceProvider) {
    return new CastImageOnlineViewModel_Factory(connectSDKUseCaseProvider, sharePreferenceServiceProvider);
  }

  public static CastImageOnlineViewModel newInstance(ConnectSDKUseCase connectSDKUseCase,
      SharePreferenceService sharePreferenceService) {
    // Argument order must match the constructor: use case first, preference service second.
    return new CastImageOnlineViewModel(connectSDKUseCase, sharePreferenceService);
  }
}
