/*
 * Supplies AudioLocalViewModel objects built on a ConnectSDKUseCase; the factory keeps the use
 * case provider, and each get() fetches a use case from it and constructs a fresh view model
 * through newInstance.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class AudioLocalViewModel_Factory implements Provider {
  private final Provider connectSDKUseCaseProvider;

  public AudioLocalViewModel_Factory(Provider connectSDKUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  public static AudioLocalViewModel_Factory create(Provider connectSDKUseCaseProvider) {
    return new AudioLocalViewModel_Factory(connectSDKUseCaseProvider);
  }

  public static AudioLocalViewModel newInstance(ConnectSDKUseCase connectSDKUseCase) {
    return new AudioLocalViewModel(connectSDKUseCase);
  }

  @Override
  public AudioLocalViewModel get() {
    // The cast throws ClassCastException if the raw provider yields something other than a
    // ConnectSDKUseCase.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get());
  }
}
