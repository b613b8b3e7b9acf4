package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.mlstorekit.MLStoreKit;
import co.garrebex.remote.universal.data.global.StorekitManager;
import co.garrebex.remote.universal.di.service.SharePreferenceService;

import devices.GetKnownDevicesArgs;

import md.a;

/**
 * Builds StorekitManager from a Context, SharePreferenceService and MLStoreKit.
 * AppModule_ProvidePremiumFactory and AppModule_ProvideAppInitializerFactory both take a
 * StorekitManager.
 */
public final class AppModule_ProvideStorekitManagerFactory implements a<StorekitManager> {
  private final a<Context> contextProvider;

  /**
   * This is SharePreferenceService, while AppInitializer's factory asks for
   * SharePreferenceInterface. The two come from separate factories.
   */
  private final a<SharePreferenceService> localStorageProvider;

  private final a<MLStoreKit> mlStoreKitProvider;

  public AppModule_ProvideStorekitManagerFactory(a<Context> contextProvider,
      a<SharePreferenceService> localStorageProvider,
      a<MLStoreKit> mlStoreKitProvider) {
    this.contextProvider = contextProvider;
    this.localStorageProvider = localStorageProvider;
    this.mlStoreKitProvider = mlStoreKitProvider;
  }

  @Override
  public StorekitManager get() {
    return provideStorekitManager(contextProvider.get(), localStorageProvider.get(), mlStoreKitProvider.get());
  }

  public static AppModule_ProvideStorekitManagerFactory create(a<Context> contextProvider,
      a<SharePreferenceService> localStorageProvider,
      a<MLStoreKit> mlStoreKitProvider) {
    return new AppModule_ProvideStorekitManagerFactory(contextProvider, localStorageProvider, mlStoreKitProvider);
  }

  public static StorekitManager provideStorekitManager(Context context,
      SharePreferenceService localStorage, MLStoreKit mlStoreKit) {
    StorekitManager storekitManager = AppModule.INSTANCE.provideStorekitManager(context, localStorage, mlStoreKit);
    GetKnownDevicesArgs.checkNotNull(storekitManager);
    return storekitManager;
  }
}
