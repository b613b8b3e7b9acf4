/*
 * Produces the AppInitializer by pulling a Context, a StorekitManager and a
 * SharePreferenceInterface from their providers and passing all three to
 * AppModule.INSTANCE.provideAppInitializer. The static provideAppInitializer does the module call
 * and the null check, so get() and any caller with ready dependencies share one path. The class
 * stores nothing besides the three providers.
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.remote.universal.data.global.AppInitializer;
import co.garrebex.remote.universal.data.global.StorekitManager;
import co.garrebex.remote.universal.di.service.SharePreferenceInterface;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppModule_ProvideAppInitializerFactory implements Provider<AppInitializer> {
  private final Provider<Context> contextProvider;

  private final Provider<StorekitManager> storekitManagerProvider;

  /**
   * This field is typed as SharePreferenceInterface, unlike the SharePreferenceService used by the
   * StorekitManager factory, so it is resolved from a different binding.
   */
  private final Provider<SharePreferenceInterface> localStorageProvider;

  public AppModule_ProvideAppInitializerFactory(Provider<Context> contextProvider,
      Provider<StorekitManager> storekitManagerProvider,
      Provider<SharePreferenceInterface> localStorageProvider) {
    this.contextProvider = contextProvider;
    this.storekitManagerProvider = storekitManagerProvider;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public AppInitializer get() {
    // Java evaluates arguments left to right, so the Context is resolved first, then the
    // StorekitManager, then local storage.
    return provideAppInitializer(contextProvider.get(), storekitManagerProvider.get(), localStorageProvider.get());
  }

  public static AppModule_ProvideAppInitializerFactory create(Provider<Context> contextProvider,
      Provider<StorekitManager> storekitManagerProvider,
      Provider<SharePreferenceInterface> localStorageProvider) {
    return new AppModule_ProvideAppInitializerFactory(contextProvider, storekitManagerProvider, localStorageProvider);
  }

  public static AppInitializer provideAppInitializer(Context context,
      StorekitManager storekitManager, SharePreferenceInterface localStorage) {
    AppInitializer appInitializer = AppModule.INSTANCE.provideAppInitializer(context, storekitManager, localStorage);
    // As in every module factory here, the result passes through Preconditions.checkNotNull
    // before it is returned.
    Preconditions.checkNotNull(appInitializer);
    return appInitializer;
  }
}
