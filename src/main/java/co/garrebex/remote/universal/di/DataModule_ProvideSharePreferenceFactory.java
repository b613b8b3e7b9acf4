/*
 * Supplies a SharePreferenceInterface from DataModule.INSTANCE.provideSharePreference for a
 * Context taken from the provider. AppModule's factory with the same method name yields
 * SharePreferenceService instead, so the two are separate bindings.
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.remote.universal.di.service.SharePreferenceInterface;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class DataModule_ProvideSharePreferenceFactory implements Provider<SharePreferenceInterface> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideSharePreferenceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharePreferenceInterface get() {
    // The static path and the instance path both go through provideSharePreference, so the null
    // check applies to both.
    return provideSharePreference(contextProvider.get());
  }

  public static DataModule_ProvideSharePreferenceFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideSharePreferenceFactory(contextProvider);
  }

  public static SharePreferenceInterface provideSharePreference(Context context) {
    SharePreferenceInterface sharePreference = DataModule.INSTANCE.provideSharePreference(context);
    Preconditions.checkNotNull(sharePreference);
    return sharePreference;
  }
}
