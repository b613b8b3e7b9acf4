package co.garrebex.remote.universal.di;

import co.garrebex.remote.universal.data.repository.ConnectSDKRepositoryImp;
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository;

import devices.GetKnownDevicesArgs;

import md.a;

/**
 * Hands out the ConnectSDKRepository type, backed by a ConnectSDKRepositoryImp. Callers name the
 * domain type, while ConnectSDKRepositoryImp_Factory builds the concrete one.
 */
public final class AppModule_ProvideConnectSDKRepositoryFactory implements a<ConnectSDKRepository> {
  private final a<ConnectSDKRepositoryImp> repositoryProvider;

  public AppModule_ProvideConnectSDKRepositoryFactory(
      a<ConnectSDKRepositoryImp> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ConnectSDKRepository get() {
    return provideConnectSDKRepository(repositoryProvider.get());
  }

  public static AppModule_ProvideConnectSDKRepositoryFactory create(
      a<ConnectSDKRepositoryImp> repositoryProvider) {
    return new AppModule_ProvideConnectSDKRepositoryFactory(repositoryProvider);
  }

  public static ConnectSDKRepository provideConnectSDKRepository(
      ConnectSDKRepositoryImp repository) {
    ConnectSDKRepository connectSDKRepository = AppModule.INSTANCE.provideConnectSDKRepository(repository);
    GetKnownDevicesArgs.checkNotNull(connectSDKRepository);
    return connectSDKRepository;
  }
}
