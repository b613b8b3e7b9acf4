/*
 * Gets the ConnectSDK from AppModule.INSTANCE.providerConnectSDK for a Context supplied by the
 * provider, and fails fast on null.
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.fluttv.ConnectSDK;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppModule_ProviderConnectSDKFactory implements Provider<ConnectSDK> {
  private final Provider<Context> contextProvider;

  public AppModule_ProviderConnectSDKFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectSDK get() {
    return providerConnectSDK(contextProvider.get());
  }

  /**
   * Builds a new factory on each call, since unlike the key factories this one has no shared
   * instance.
   */
  public static AppModule_ProviderConnectSDKFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProviderConnectSDKFactory(contextProvider);
  }

  public static ConnectSDK providerConnectSDK(Context context) {
    ConnectSDK connectSDK = AppModule.INSTANCE.providerConnectSDK(context);
    // ConnectSDK is also the first input of the ConnectApi factory.
    Preconditions.checkNotNull(connectSDK);
    return connectSDK;
  }
}
