/*
 * Assembles the StorekitManager from a Context, a SharePreferenceService and an MLStoreKit, each
 * drawn from its provider, by delegating to AppModule.INSTANCE.provideStorekitManager. Its output
 * feeds two other factories here, since both the premium StateFlow factory and the AppInitializer
 * factory take a StorekitManager.
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.mlstorekit.MLStoreKit;
import co.garrebex.remote.universal.data.global.StorekitManager;
import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppModule_ProvideStorekitManagerFactory implements Provider<StorekitManager> {
  private final Provider<Context> contextProvider;

  /**
   * Uses the SharePreferenceService type, not the SharePreferenceInterface that the AppInitializer
   * factory asks for.
   */
  private final Provider<SharePreferenceService> localStorageProvider;

  private final Provider<MLStoreKit> mlStoreKitProvider;

  public AppModule_ProvideStorekitManagerFactory(Provider<Context> contextProvider,
      Provider<SharePreferenceService> localStorageProvider,
      Provider<MLStoreKit> mlStoreKitProvider) {
    this.contextProvider = contextProvider;
    this.localStorageProvider = localStorageProvider;
    this.mlStoreKitProvider = mlStoreKitProvider;
  }

  @Override
  public StorekitManager get() {
    // Arguments resolve in the order Context, local storage, store kit, so an exception from an
    // earlier provider stops the later ones from being asked.
    return provideStorekitManager(contextProvider.get(), localStorageProvider.get(), mlStoreKitProvider.get());
  }

  public static AppModule_ProvideStorekitManagerFactory create(Provider<Context> contextProvider,
      Provider<SharePreferenceService> localStorageProvider,
      Provider<MLStoreKit> mlStoreKitProvider) {
    return new AppModule_ProvideStorekitManagerFactory(contextProvider, localStorageProvider, mlStoreKitProvider);
  }

  public static StorekitManager provideStorekitManager(Context context,
      SharePreferenceService localStorage, MLStoreKit mlStoreKit) {
    StorekitManager storekitManager = AppModule.INSTANCE.provideStorekitManager(context, localStorage, mlStoreKit);
    Preconditions.checkNotNull(storekitManager);
    return storekitManager;
  }
}
