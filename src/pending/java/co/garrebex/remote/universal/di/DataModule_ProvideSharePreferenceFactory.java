package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.remote.universal.di.service.SharePreferenceInterface;

import devices.GetKnownDevicesArgs;

import md.a;

/**
 * DataModule's SharePreferenceInterface binding. AppModule has a same-named provideSharePreference
 * that returns SharePreferenceService, so check the class before editing either.
 */
public final class DataModule_ProvideSharePreferenceFactory implements a<SharePreferenceInterface> {
  private final a<Context> contextProvider;

  public DataModule_ProvideSharePreferenceFactory(a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharePreferenceInterface get() {
    return provideSharePreference(contextProvider.get());
  }

  public static DataModule_ProvideSharePreferenceFactory create(a<Context> contextProvider) {
    return new DataModule_ProvideSharePreferenceFactory(contextProvider);
  }

  public static SharePreferenceInterface provideSharePreference(Context context) {
    SharePreferenceInterface sharePreference = DataModule.INSTANCE.provideSharePreference(context);
    GetKnownDevicesArgs.checkNotNull(sharePreference);
    return sharePreference;
  }
}
