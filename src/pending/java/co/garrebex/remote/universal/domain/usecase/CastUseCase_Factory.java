package co.garrebex.remote.universal.domain.usecase;

import co.garrebex.remote.universal.cast.CastApi;

import dagger.internal.Provider;

public final class CastUseCase_Factory implements a {
  private final a castApiProvider;

  public CastUseCase_Factory(a castApiProvider) {
    this.castApiProvider = castApiProvider;
  }

  public static CastUseCase_Factory create(a castApiProvider) {
    return new CastUseCase_Factory(castApiProvider);
  }

  public static CastUseCase newInstance(CastApi castApi) {
    return new CastUseCase(castApi);
  }

  /**
   * Returns a fresh CastUseCase per call; a provider value that is not a CastApi fails here with
   * ClassCastException.
   */
  @Override
  public CastUseCase get() {
    return newInstance((CastApi) castApiProvider.get());
  }
}
