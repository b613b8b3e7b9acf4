/*
 * Builds ActionMediaViewModel objects for Dagger: the factory holds a provider of the use case,
 * and each get() takes a value from it and passes it to newInstance, which calls the constructor.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class ActionMediaViewModel_Factory implements Provider {
  private final Provider connectSDKUseCaseProvider;

  public ActionMediaViewModel_Factory(Provider connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public ActionMediaViewModel get() {
    // The provider is asked again on every call and its raw result is cast, so a value of another
    // type throws ClassCastException.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get());
  }

  public static ActionMediaViewModel_Factory create(
      Provider connectSDKUseCaseProvider) {
    return new ActionMediaViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static ActionMediaViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new ActionMediaViewModel(connectSDKUseCase);
  }
}
