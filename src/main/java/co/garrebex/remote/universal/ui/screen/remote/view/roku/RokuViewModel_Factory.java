/*
 * Builds RokuViewModel instances for Dagger. The factory keeps a provider of ConnectSDKUseCase,
 * and each get() call takes a use case from it and hands it to the constructor through
 * newInstance.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class RokuViewModel_Factory implements Provider<RokuViewModel> {
  private final Provider<ConnectSDKUseCase> connectSDKUseCaseProvider;

  public RokuViewModel_Factory(Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public RokuViewModel get() {
    // Each call constructs a fresh view model, and nothing is cached in the factory.
    return newInstance(connectSDKUseCaseProvider.get());
  }

  public static RokuViewModel_Factory create(
      Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    return new RokuViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static RokuViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new RokuViewModel(connectSDKUseCase);
  }
}
