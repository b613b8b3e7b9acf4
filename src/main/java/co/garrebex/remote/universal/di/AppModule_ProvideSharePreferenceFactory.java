/*
 * Builds the SharePreferenceService from a Context through
 * AppModule.INSTANCE.provideSharePreference. The three view model factories and the
 * StorekitManager factory each take this type as a dependency.
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppModule_ProvideSharePreferenceFactory implements Provider<SharePreferenceService> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideSharePreferenceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharePreferenceService get() {
    // Each call resolves the Context and calls the module again, so any single-instance behavior
    // must come from how this binding is scoped.
    return provideSharePreference(contextProvider.get());
  }

  public static AppModule_ProvideSharePreferenceFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideSharePreferenceFactory(contextProvider);
  }

  public static SharePreferenceService provideSharePreference(Context context) {
    SharePreferenceService sharePreferenceService = AppModule.INSTANCE.provideSharePreference(context);
    Preconditions.checkNotNull(sharePreferenceService);
    return sharePreferenceService;
  }
}
