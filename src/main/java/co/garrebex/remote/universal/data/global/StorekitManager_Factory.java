/*
 * Builds StorekitManager objects for dependency injection from a context, a shared-preference
 * service and a store-kit client, each taken from its own provider. create stores the three
 * providers. get resolves all of them on each call and hands them to newInstance, which calls the
 * constructor.
 */
package co.garrebex.remote.universal.data.global;

import android.content.Context;

import co.garrebex.mlstorekit.MLStoreKit;
import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dagger.internal.Provider;

public final class StorekitManager_Factory implements Provider {
  private final Provider contextProvider;

  private final Provider mlStorageProvider;

  private final Provider mlStoreKitProvider;

  public StorekitManager_Factory(Provider contextProvider,
      Provider mlStorageProvider,
      Provider mlStoreKitProvider) {
    this.contextProvider = contextProvider;
    this.mlStorageProvider = mlStorageProvider;
    this.mlStoreKitProvider = mlStoreKitProvider;
  }

  @Override
  public StorekitManager get() {
    // The raw providers need casts, so mlStorageProvider must yield a SharePreferenceService and
    // mlStoreKitProvider an MLStoreKit, or a ClassCastException is thrown.
    return newInstance((Context) contextProvider.get(), (SharePreferenceService) mlStorageProvider.get(),
        (MLStoreKit) mlStoreKitProvider.get());
  }

  public static StorekitManager_Factory create(Provider contextProvider,
      Provider mlStorageProvider,
      Provider mlStoreKitProvider) {
    return new StorekitManager_Factory(contextProvider, mlStorageProvider, mlStoreKitProvider);
  }

  public static StorekitManager newInstance(Context context, SharePreferenceService mlStorage,
      MLStoreKit mlStoreKit) {
    return new StorekitManager(context, mlStorage, mlStoreKit);
  }
}
