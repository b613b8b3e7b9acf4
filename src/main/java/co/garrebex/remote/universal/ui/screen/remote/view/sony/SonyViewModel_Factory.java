/*
 * Builds SonyViewModel instances for Dagger. The factory keeps a provider of ConnectSDKUseCase,
 * and each get() call takes a use case from it and feeds it to the constructor through
 * newInstance.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.sony;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class SonyViewModel_Factory implements Provider<SonyViewModel> {
  private final Provider<ConnectSDKUseCase> connectSDKUseCaseProvider;

  public SonyViewModel_Factory(Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public SonyViewModel get() {
    // Each call returns a newly built view model, and none is cached here.
    return newInstance(connectSDKUseCaseProvider.get());
  }

  public static SonyViewModel_Factory create(
      Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    return new SonyViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static SonyViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new SonyViewModel(connectSDKUseCase);
  }
}
