/*
 * Supplies the ConnectSDKApi that AppModule.INSTANCE.provideConnectApi makes from a ConnectSDK and
 * a Context, both taken from providers on each get(). The static provideConnectApi does the real
 * work, so it can be called without a factory instance.
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.fluttv.ConnectSDK;
import co.garrebex.remote.universal.connectmanager.ConnectSDKApi;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppModule_ProvideConnectApiFactory implements Provider<ConnectSDKApi> {
  private final Provider<ConnectSDK> connectSDKProvider;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideConnectApiFactory(Provider<ConnectSDK> connectSDKProvider,
      Provider<Context> contextProvider) {
    this.connectSDKProvider = connectSDKProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectSDKApi get() {
    // Following argument order, the ConnectSDK is resolved before the Context.
    return provideConnectApi(connectSDKProvider.get(), contextProvider.get());
  }

  public static AppModule_ProvideConnectApiFactory create(
      Provider<ConnectSDK> connectSDKProvider, Provider<Context> contextProvider) {
    return new AppModule_ProvideConnectApiFactory(connectSDKProvider, contextProvider);
  }

  public static ConnectSDKApi provideConnectApi(ConnectSDK connectSDK, Context context) {
    ConnectSDKApi connectSDKApi = AppModule.INSTANCE.provideConnectApi(connectSDK, context);
    // A null from the module ends here in a NullPointerException.
    Preconditions.checkNotNull(connectSDKApi);
    return connectSDKApi;
  }
}
