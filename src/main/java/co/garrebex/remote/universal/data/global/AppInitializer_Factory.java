/*
 * Builds AppInitializer objects for dependency injection from three providers: a context, a
 * StorekitManager and shared-preference storage. create only wraps the providers. get pulls a
 * value from each provider on every call and passes them to newInstance, which calls the
 * constructor directly.
 */
package co.garrebex.remote.universal.data.global;

import android.content.Context;

import co.garrebex.remote.universal.di.service.SharePreferenceInterface;

import dagger.internal.Provider;

public final class AppInitializer_Factory implements Provider {
  private final Provider contextProvider;

  private final Provider storekitManagerProvider;

  private final Provider localStorageProvider;

  public AppInitializer_Factory(Provider contextProvider,
      Provider storekitManagerProvider,
      Provider localStorageProvider) {
    this.contextProvider = contextProvider;
    this.storekitManagerProvider = storekitManagerProvider;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public AppInitializer get() {
    // The providers are raw, so each value is cast. The providers given to create must yield a
    // Context, a StorekitManager and a SharePreferenceInterface, in that order, or a
    // ClassCastException follows.
    return newInstance((Context) contextProvider.get(), (StorekitManager) storekitManagerProvider.get(),
        (SharePreferenceInterface) localStorageProvider.get());
  }

  public static AppInitializer_Factory create(Provider contextProvider,
      Provider storekitManagerProvider,
      Provider localStorageProvider) {
    return new AppInitializer_Factory(contextProvider, storekitManagerProvider, localStorageProvider);
  }

  public static AppInitializer newInstance(Context context, StorekitManager storekitManager,
      SharePreferenceInterface localStorage) {
    return new AppInitializer(context, storekitManager, localStorage);
  }
}
