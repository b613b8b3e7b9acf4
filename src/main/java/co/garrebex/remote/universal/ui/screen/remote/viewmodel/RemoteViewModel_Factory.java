/*
 * Builds RemoteViewModel objects from two injected providers, one for a ConnectSDKUseCase and one
 * for a SharePreferenceService. create stores the providers in a new factory. Each get call then
 * pulls a value from both providers and passes them to newInstance. Callers that already hold both
 * dependencies can call newInstance directly.
 */
package co.garrebex.remote.universal.ui.screen.remote.viewmodel;

import co.garrebex.remote.universal.di.service.SharePreferenceService;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class RemoteViewModel_Factory implements Provider {
  /**
   * A raw Provider whose result is cast in get, so a wrong type fails with ClassCastException only
   * when get runs, not when the factory is built.
   */
  private final Provider connectSDKUseCaseProvider;

  private final Provider sharePreferenceServiceProvider;

  public RemoteViewModel_Factory(Provider connectSDKUseCaseProvider,
      Provider sharePreferenceServiceProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  @Override
  public RemoteViewModel get() {
    // Both providers are queried on every call, the use case first and the preferences second.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get(),
        (SharePreferenceService) sharePreferenceServiceProvider.get());
  }

  public static RemoteViewModel_Factory create(
      Provider connectSDKUseCaseProvider,
      Provider sharePreferenceServiceProvider) {
    return new RemoteViewModel_Factory(connectSDKUseCaseProvider, sharePreferenceServiceProvider);
  }

  public static RemoteViewModel newInstance(ConnectSDKUseCase connectSDKUseCase,
      SharePreferenceService sharePreferenceService) {
    return new RemoteViewModel(connectSDKUseCase, sharePreferenceService);
  }
}
