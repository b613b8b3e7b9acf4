/*
 * Produces ConnectSDKRepositoryImp objects, each wrapping the ConnectSDKApi that the injected
 * provider supplies when get() runs.
 */
package co.garrebex.remote.universal.data.repository;

import co.garrebex.remote.universal.connectmanager.ConnectSDKApi;

import dagger.internal.Provider;

public final class ConnectSDKRepositoryImp_Factory implements Provider<ConnectSDKRepositoryImp> {
  private final Provider<ConnectSDKApi> connectSDKApiProvider;

  public ConnectSDKRepositoryImp_Factory(Provider<ConnectSDKApi> connectSDKApiProvider) {
    this.connectSDKApiProvider = connectSDKApiProvider;
  }

  @Override
  public ConnectSDKRepositoryImp get() {
    // Nothing is cached here, so whether the same API object is reused depends on how its provider
    // is bound.
    return newInstance(connectSDKApiProvider.get());
  }

  public static ConnectSDKRepositoryImp_Factory create(
      Provider<ConnectSDKApi> connectSDKApiProvider) {
    return new ConnectSDKRepositoryImp_Factory(connectSDKApiProvider);
  }

  /**
   * Direct constructor path for callers that already hold a ConnectSDKApi.
   */
  public static ConnectSDKRepositoryImp newInstance(ConnectSDKApi connectSDKApi) {
    return new ConnectSDKRepositoryImp(connectSDKApi);
  }
}
