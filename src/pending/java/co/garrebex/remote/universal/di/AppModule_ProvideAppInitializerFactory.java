package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.remote.universal.data.global.AppInitializer;
import co.garrebex.remote.universal.data.global.StorekitManager;
import co.garrebex.remote.universal.di.service.SharePreferenceInterface;

import devices.GetKnownDevicesArgs;

import md.a;

/**
 * Supplies AppInitializer through AppModule.INSTANCE, built from a Context, a StorekitManager and
 * local storage.
 */
public final class AppModule_ProvideAppInitializerFactory implements a<AppInitializer> {
  private final a<Context> contextProvider;

  private final a<StorekitManager> storekitManagerProvider;

  /**
   * This is typed SharePreferenceInterface, unlike StorekitManager's factory, which takes
   * SharePreferenceService. Of the factories shown, only DataModule's supplies this type.
   */
  private final a<SharePreferenceInterface> localStorageProvider;

  public AppModule_ProvideAppInitializerFactory(a<Context> contextProvider,
      a<StorekitManager> storekitManagerProvider,
      a<SharePreferenceInterface> localStorageProvider) {
    this.contextProvider = contextProvider;
    this.storekitManagerProvider = storekitManagerProvider;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public AppInitializer get() {
    return provideAppInitializer(contextProvider.get(), storekitManagerProvider.get(), localStorageProvider.get());
  }

  public static AppModule_ProvideAppInitializerFactory create(a<Context> contextProvider,
      a<StorekitManager> storekitManagerProvider,
      a<SharePreferenceInterface> localStorageProvider) {
    return new AppModule_ProvideAppInitializerFactory(contextProvider, storekitManagerProvider, localStorageProvider);
  }

  public static AppInitializer provideAppInitializer(Context context,
      StorekitManager storekitManager, SharePreferenceInterface localStorage) {
    AppInitializer appInitializer = AppModule.INSTANCE.provideAppInitializer(context, storekitManager, localStorage);
    // As in every module factory here, the result passes through GetKnownDevicesArgs.checkNotNull
    // before it is returned.
    GetKnownDevicesArgs.checkNotNull(appInitializer);
    return appInitializer;
  }
}
