/*
 * Builds IPTVViewModel instances. Each get call asks the stored provider for a ConnectSDKUseCase,
 * casts it, and passes it to newInstance, which calls the view model constructor. create is a
 * static shortcut for the same constructor.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class IPTVViewModel_Factory implements Provider {
  private final Provider connectSDKUseCaseProvider;

  public IPTVViewModel_Factory(Provider connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public IPTVViewModel get() {
    // The provider is queried on every call, so sharing of the use case depends on that provider.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get());
  }

  public static IPTVViewModel_Factory create(
      Provider connectSDKUseCaseProvider) {
    return new IPTVViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static IPTVViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new IPTVViewModel(connectSDKUseCase);
  }
}
