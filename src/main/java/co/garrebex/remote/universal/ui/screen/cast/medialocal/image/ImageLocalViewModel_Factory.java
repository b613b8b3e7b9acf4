/*
 * Builds ImageLocalViewModel objects for Dagger: the factory keeps a provider of the use case, and
 * each get() takes a value from it and hands it to newInstance, which calls the constructor.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class ImageLocalViewModel_Factory implements Provider {
  private final Provider connectSDKUseCaseProvider;

  public ImageLocalViewModel_Factory(Provider connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public ImageLocalViewModel get() {
    // The provider is asked again on every call and its raw result is cast, so a value of another
    // type throws ClassCastException.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get());
  }

  public static ImageLocalViewModel_Factory create(
      Provider connectSDKUseCaseProvider) {
    return new ImageLocalViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static ImageLocalViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new ImageLocalViewModel(connectSDKUseCase);
  }
}
