/*
 * Exposes the concrete ConnectSDKRepositoryImp as the ConnectSDKRepository interface by passing it
 * through AppModule.INSTANCE.provideConnectSDKRepository. The implementation is requested from its
 * provider on every get(), and this class adds no caching.
 */
package co.garrebex.remote.universal.di;

import co.garrebex.remote.universal.data.repository.ConnectSDKRepositoryImp;
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppModule_ProvideConnectSDKRepositoryFactory implements Provider<ConnectSDKRepository> {
  private final Provider<ConnectSDKRepositoryImp> repositoryProvider;

  public AppModule_ProvideConnectSDKRepositoryFactory(
      Provider<ConnectSDKRepositoryImp> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ConnectSDKRepository get() {
    return provideConnectSDKRepository(repositoryProvider.get());
  }

  public static AppModule_ProvideConnectSDKRepositoryFactory create(
      Provider<ConnectSDKRepositoryImp> repositoryProvider) {
    return new AppModule_ProvideConnectSDKRepositoryFactory(repositoryProvider);
  }

  public static ConnectSDKRepository provideConnectSDKRepository(
      ConnectSDKRepositoryImp repository) {
    // The module's return value is typed as ConnectSDKRepository, so consumers of this binding see
    // only the interface.
    ConnectSDKRepository connectSDKRepository = AppModule.INSTANCE.provideConnectSDKRepository(repository);
    Preconditions.checkNotNull(connectSDKRepository);
    return connectSDKRepository;
  }
}
