/*
 * Supplies ConnectSDKUseCase objects built on a ConnectSDKRepository; the factory keeps only the
 * repository provider, and each get() asks it for a repository and constructs a fresh use case via
 * newInstance.
 */
package co.garrebex.remote.universal.domain.usecase;

import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository;

import dagger.internal.Provider;

public final class ConnectSDKUseCase_Factory implements Provider {
  private final Provider connectSDKRepositoryProvider;

  public ConnectSDKUseCase_Factory(Provider connectSDKRepositoryProvider) {
    this.connectSDKRepositoryProvider = connectSDKRepositoryProvider;
  }

  public static ConnectSDKUseCase_Factory create(Provider connectSDKRepositoryProvider) {
    return new ConnectSDKUseCase_Factory(connectSDKRepositoryProvider);
  }

  public static ConnectSDKUseCase newInstance(ConnectSDKRepository connectSDKRepository) {
    return new ConnectSDKUseCase(connectSDKRepository);
  }

  @Override
  public ConnectSDKUseCase get() {
    // The provider is queried on every call, so whether the repository is shared between use cases
    // depends on that provider.
    return newInstance((ConnectSDKRepository) connectSDKRepositoryProvider.get());
  }
}
