/*
 * Builds CastVideoViewModel instances on demand. The constructor or create stores three providers.
 * Each get call then asks every provider for one value, casts each value to the type the view
 * model needs, and hands them to newInstance, which calls the view model constructor. The
 * providers must be passed in the same order as the constructor's parameters: connect use case,
 * downloader handler, then preference service.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo;

import co.garrebex.remote.universal.di.service.SharePreferenceService;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;
import co.garrebex.remote.universal.util.youtubedll.YoutubeDLHandler;

import dagger.internal.Provider;

public final class CastVideoViewModel_Factory implements Provider {
  private final Provider connectSDKUseCaseProvider;

  private final Provider youtubeDLHandleProvider;

  private final Provider sharePreferenceServiceProvider;

  public CastVideoViewModel_Factory(Provider connectSDKUseCaseProvider,
      Provider youtubeDLHandleProvider,
      Provider sharePreferenceServiceProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
    this.youtubeDLHandleProvider = youtubeDLHandleProvider;
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  @Override
  public CastVideoViewModel get() {
    // Every call asks the providers again, so whether the dependencies are shared or fresh is
    // decided by those providers. A provider that yields an object of another type fails here with
    // ClassCastException.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get(),
        (YoutubeDLHandler) youtubeDLHandleProvider.get(),
        (SharePreferenceService) sharePreferenceServiceProvider.get());
  }

  public static CastVideoViewModel_Factory create(
      Provider connectSDKUseCaseProvider,
      Provider youtubeDLHandleProvider,
      Provider sharePreferenceServiceProvider) {
    return new CastVideoViewModel_Factory(connectSDKUseCaseProvider, youtubeDLHandleProvider, sharePreferenceServiceProvider);
  }

  public static CastVideoViewModel newInstance(ConnectSDKUseCase connectSDKUseCase,
      YoutubeDLHandler youtubeDLHandle, SharePreferenceService sharePreferenceService) {
    return new CastVideoViewModel(connectSDKUseCase, youtubeDLHandle, sharePreferenceService);
  }
}
