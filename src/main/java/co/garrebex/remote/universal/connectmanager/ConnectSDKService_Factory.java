/*
 * Provider of ConnectSDKService. get() takes a Context and a ConnectSDK from their providers and
 * constructs a fresh ConnectSDKService on each call.
 */
package co.garrebex.remote.universal.connectmanager;

import android.content.Context;

import co.garrebex.fluttv.ConnectSDK;

import dagger.internal.Provider;

public final class ConnectSDKService_Factory implements Provider {
  private final Provider contextProvider;

  private final Provider connectSDKProvider;

  public ConnectSDKService_Factory(Provider contextProvider,
      Provider connectSDKProvider) {
    this.contextProvider = contextProvider;
    this.connectSDKProvider = connectSDKProvider;
  }

  @Override
  public ConnectSDKService get() {
    // Raw providers mean these casts are the only type checks; a provider of the wrong type fails
    // with ClassCastException here.
    return newInstance((Context) contextProvider.get(), (ConnectSDK) connectSDKProvider.get());
  }

  public static ConnectSDKService_Factory create(Provider contextProvider,
      Provider connectSDKProvider) {
    return new ConnectSDKService_Factory(contextProvider, connectSDKProvider);
  }

  public static ConnectSDKService newInstance(Context context, ConnectSDK connectSDK) {
    return new ConnectSDKService(context, connectSDK);
  }
}
