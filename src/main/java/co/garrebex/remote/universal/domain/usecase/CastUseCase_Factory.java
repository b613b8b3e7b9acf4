/*
 * Supplies CastUseCase objects: create() wraps a provider of CastApi, and each get() pulls one
 * CastApi from it and constructs a new use case through newInstance.
 */
package co.garrebex.remote.universal.domain.usecase;

import co.garrebex.remote.universal.cast.CastApi;

import dagger.internal.Provider;

public final class CastUseCase_Factory implements Provider {
  private final Provider castApiProvider;

  public CastUseCase_Factory(Provider castApiProvider) {
    this.castApiProvider = castApiProvider;
  }

  public static CastUseCase_Factory create(Provider castApiProvider) {
    return new CastUseCase_Factory(castApiProvider);
  }

  /**
   * Callers that already hold a CastApi can build a use case here without going through a
   * provider.
   */
  public static CastUseCase newInstance(CastApi castApi) {
    return new CastUseCase(castApi);
  }

  @Override
  public CastUseCase get() {
    return newInstance((CastApi) castApiProvider.get());
  }
}
