package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.remote.universal.di.service.SharePreferenceService;

import devices.GetKnownDevicesArgs;

import md.a;

/**
 * AppModule's SharePreferenceService binding, used by the limit view models and StorekitManager.
 * DataModule separately supplies SharePreferenceInterface from a Context.
 */
public final class AppModule_ProvideSharePreferenceFactory implements a<SharePreferenceService> {
  private final a<Context> contextProvider;

  public AppModule_ProvideSharePreferenceFactory(a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharePreferenceService get() {
    return provideSharePreference(contextProvider.get());
  }

  public static AppModule_ProvideSharePreferenceFactory create(
      a<Context> contextProvider) {
    return new AppModule_ProvideSharePreferenceFactory(contextProvider);
  }

  public static SharePreferenceService provideSharePreference(Context context) {
    SharePreferenceService sharePreferenceService = AppModule.INSTANCE.provideSharePreference(context);
    GetKnownDevicesArgs.checkNotNull(sharePreferenceService);
    return sharePreferenceService;
  }
}
