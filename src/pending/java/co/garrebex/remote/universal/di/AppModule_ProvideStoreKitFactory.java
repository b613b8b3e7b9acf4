package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.mlstorekit.MLStoreKit;

import devices.GetKnownDevicesArgs;

import md.a;

/**
 * Supplies the MLStoreKit that AppModule_ProvideStorekitManagerFactory takes as its third
 * dependency. Only a Context is needed to build it.
 */
public final class AppModule_ProvideStoreKitFactory implements a<MLStoreKit> {
  private final a<Context> contextProvider;

  public AppModule_ProvideStoreKitFactory(a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MLStoreKit get() {
    return provideStoreKit(contextProvider.get());
  }

  public static AppModule_ProvideStoreKitFactory create(a<Context> contextProvider) {
    return new AppModule_ProvideStoreKitFactory(contextProvider);
  }

  public static MLStoreKit provideStoreKit(Context context) {
    MLStoreKit storeKit = AppModule.INSTANCE.provideStoreKit(context);
    GetKnownDevicesArgs.checkNotNull(storeKit);
    return storeKit;
  }
}
