/*
 * Builds FireTVViewModel instances around a ConnectSDKUseCase. The factory keeps the use-case
 * provider it receives from create or from its constructor, and each get call takes one use case
 * from that provider and passes it to newInstance. Callers that already hold a use case can call
 * newInstance directly.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.firetv;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class FireTVViewModel_Factory implements Provider<FireTVViewModel> {
  private final Provider<ConnectSDKUseCase> connectSDKUseCaseProvider;

  public FireTVViewModel_Factory(Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public FireTVViewModel get() {
    // The provider is consulted anew on each call, so sharing of the use case follows its scoping.
    return newInstance(connectSDKUseCaseProvider.get());
  }

  public static FireTVViewModel_Factory create(
      Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    return new FireTVViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static FireTVViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new FireTVViewModel(connectSDKUseCase);
  }
}
