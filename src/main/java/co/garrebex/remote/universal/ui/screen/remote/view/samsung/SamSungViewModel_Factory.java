/*
 * Builds SamSungViewModel instances for Dagger. The factory stores a provider of
 * ConnectSDKUseCase, and each get() call obtains a use case from it and passes it to the
 * constructor via newInstance.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class SamSungViewModel_Factory implements Provider<SamSungViewModel> {
  private final Provider<ConnectSDKUseCase> connectSDKUseCaseProvider;

  public SamSungViewModel_Factory(Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public SamSungViewModel get() {
    // Every call yields a new view model, because the factory keeps no instance of its own.
    return newInstance(connectSDKUseCaseProvider.get());
  }

  public static SamSungViewModel_Factory create(
      Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    return new SamSungViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static SamSungViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new SamSungViewModel(connectSDKUseCase);
  }
}
