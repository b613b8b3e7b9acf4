package co.garrebex.remote.universal.domain.usecase;

import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository;

import dagger.internal.Provider;

public final class ConnectSDKUseCase_Factory implements a {
  private final a connectSDKRepositoryProvider;

  public ConnectSDKUseCase_Factory(a connectSDKRepositoryProvider) {
    this.connectSDKRepositoryProvider = connectSDKRepositoryProvider;
  }

  public static ConnectSDKUseCase_Factory create(a connectSDKRepositoryProvider) {
    return new ConnectSDKUseCase_Factory(connectSDKRepositoryProvider);
  }

  public static ConnectSDKUseCase newInstance(ConnectSDKRepository connectSDKRepository) {
    return new ConnectSDKUseCase(connectSDKRepository);
  }

  /**
   * Nothing is cached: every call asks the provider again and wraps the result in a new
   * ConnectSDKUseCase.
   */
  @Override
  public ConnectSDKUseCase get() {
    return newInstance((ConnectSDKRepository) connectSDKRepositoryProvider.get());
  }
}
