/*
 * Obtains an MLStoreKit from AppModule.INSTANCE.provideStoreKit, using a Context pulled from the
 * injected provider, and refuses a null result.
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.mlstorekit.MLStoreKit;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppModule_ProvideStoreKitFactory implements Provider<MLStoreKit> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideStoreKitFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MLStoreKit get() {
    return provideStoreKit(contextProvider.get());
  }

  public static AppModule_ProvideStoreKitFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideStoreKitFactory(contextProvider);
  }

  public static MLStoreKit provideStoreKit(Context context) {
    // This object is one of the three inputs the StorekitManager factory in this package asks for.
    MLStoreKit storeKit = AppModule.INSTANCE.provideStoreKit(context);
    Preconditions.checkNotNull(storeKit);
    return storeKit;
  }
}
