package co.garrebex.remote.universal.di;

import android.content.Context;

import devices.GetKnownDevicesArgs;

import io.objectbox.BoxStore;

import md.a;

/**
 * Supplies the ObjectBox BoxStore from DataModule.INSTANCE using a Context. Each get() asks
 * DataModule again rather than caching here.
 */
public final class DataModule_ProvideBoxStoreFactory implements a<BoxStore> {
  private final a<Context> contextProvider;

  public DataModule_ProvideBoxStoreFactory(a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BoxStore get() {
    return provideBoxStore(contextProvider.get());
  }

  public static DataModule_ProvideBoxStoreFactory create(a<Context> contextProvider) {
    return new DataModule_ProvideBoxStoreFactory(contextProvider);
  }

  public static BoxStore provideBoxStore(Context context) {
    BoxStore boxStore = DataModule.INSTANCE.provideBoxStore(context);
    GetKnownDevicesArgs.checkNotNull(boxStore);
    return boxStore;
  }
}
