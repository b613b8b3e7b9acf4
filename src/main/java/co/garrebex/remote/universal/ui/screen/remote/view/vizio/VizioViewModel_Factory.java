/*
 * Builds VizioViewModel instances for Dagger. The factory holds a provider of ConnectSDKUseCase,
 * and each get() call draws a use case from it and passes it to the constructor via newInstance.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.vizio;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class VizioViewModel_Factory implements Provider<VizioViewModel> {
  private final Provider<ConnectSDKUseCase> connectSDKUseCaseProvider;

  public VizioViewModel_Factory(Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public VizioViewModel get() {
    // A fresh view model is created on every call, with no caching in the factory.
    return newInstance(connectSDKUseCaseProvider.get());
  }

  public static VizioViewModel_Factory create(
      Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    return new VizioViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static VizioViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new VizioViewModel(connectSDKUseCase);
  }
}
