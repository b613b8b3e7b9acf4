/*
 * Builds VideoLocalViewModel objects for Dagger: the factory keeps a provider of the use case, and
 * each get() takes a value from it and hands it to newInstance, which calls the constructor.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class VideoLocalViewModel_Factory implements Provider {
  private final Provider connectSDKUseCaseProvider;

  public VideoLocalViewModel_Factory(Provider connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public VideoLocalViewModel get() {
    // The provider is asked again on every call and its raw result is cast, so a value of another
    // type throws ClassCastException.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get());
  }

  public static VideoLocalViewModel_Factory create(
      Provider connectSDKUseCaseProvider) {
    return new VideoLocalViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static VideoLocalViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new VideoLocalViewModel(connectSDKUseCase);
  }
}
