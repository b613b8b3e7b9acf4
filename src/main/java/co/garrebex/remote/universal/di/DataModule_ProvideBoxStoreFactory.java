/*
 * Obtains the ObjectBox BoxStore from DataModule.INSTANCE.provideBoxStore, given a Context from
 * the provider, and rejects null.
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import dagger.internal.Provider;

public final class DataModule_ProvideBoxStoreFactory implements Provider<BoxStore> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideBoxStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BoxStore get() {
    // Each get() calls the module again, and this factory does not keep the store, so sharing one
    // store depends on the module or on how the binding is scoped.
    return provideBoxStore(contextProvider.get());
  }

  public static DataModule_ProvideBoxStoreFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideBoxStoreFactory(contextProvider);
  }

  public static BoxStore provideBoxStore(Context context) {
    BoxStore boxStore = DataModule.INSTANCE.provideBoxStore(context);
    Preconditions.checkNotNull(boxStore);
    return boxStore;
  }
}
