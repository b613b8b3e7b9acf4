package co.garrebex.remote.universal.di;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

import o7.h_2;

/**
 * Returns whatever AppModule.INSTANCE.providerFirebase builds from the Context, after
 * Preconditions.checkNotNull.
 */
public final class AppModule_ProviderFirebaseFactory implements Provider<h_2> {
  private final Provider<Context> contextProvider;

  public AppModule_ProviderFirebaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public h_2 get() {
    return providerFirebase(contextProvider.get());
  }

  public static AppModule_ProviderFirebaseFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProviderFirebaseFactory(contextProvider);
  }

  public static h_2 providerFirebase(Context context) {
    h_2 firebase = AppModule.INSTANCE.providerFirebase(context);
    Preconditions.checkNotNull(firebase);
    return firebase;
  }
}
