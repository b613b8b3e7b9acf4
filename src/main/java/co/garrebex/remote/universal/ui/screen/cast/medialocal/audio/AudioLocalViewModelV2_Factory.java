/*
 * Builds AudioLocalViewModelV2 instances for dependency injection. Each get() call pulls a
 * CastUseCase from the wrapped provider and passes it through newInstance to the view model
 * constructor.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio;

import co.garrebex.remote.universal.domain.usecase.CastUseCase;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AudioLocalViewModelV2_Factory implements Provider<AudioLocalViewModelV2> {
  private final Provider<CastUseCase> castUseCaseProvider;

  public AudioLocalViewModelV2_Factory(Provider<CastUseCase> castUseCaseProvider) {
    this.castUseCaseProvider = castUseCaseProvider;
  }

  @Override
  public AudioLocalViewModelV2 get() {
    // The provider is asked again on every call, and newInstance always constructs a new view
    // model, so two get() calls give two distinct instances.
    return newInstance(castUseCaseProvider.get());
  }

  public static AudioLocalViewModelV2_Factory create(Provider<CastUseCase> castUseCaseProvider) {
    return new AudioLocalViewModelV2_Factory(castUseCaseProvider);
  }

  public static AudioLocalViewModelV2 newInstance(CastUseCase castUseCase) {
    return new AudioLocalViewModelV2(castUseCase);
  }
}
