/*
 * Builds LGViewModel instances for Dagger. The factory holds a provider of ConnectSDKUseCase, and
 * each get() call pulls a use case from it and passes it to the constructor through newInstance.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.lg;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class LGViewModel_Factory implements Provider<LGViewModel> {
  private final Provider<ConnectSDKUseCase> connectSDKUseCaseProvider;

  public LGViewModel_Factory(Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public LGViewModel get() {
    // A new view model is made on every call, and no instance is cached here.
    return newInstance(connectSDKUseCaseProvider.get());
  }

  public static LGViewModel_Factory create(
      Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    return new LGViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static LGViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new LGViewModel(connectSDKUseCase);
  }
}
