/*
 * Supplies the FirebaseApp binding, taking the Context from its provider on each get().
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

import com.google.firebase.FirebaseApp;

/**
 * Returns whatever AppModule.INSTANCE.providerFirebase builds from the Context, after
 * Preconditions.checkNotNull.
 */
public final class AppModule_ProviderFirebaseFactory implements Provider<FirebaseApp> {
  private final Provider<Context> contextProvider;

  public AppModule_ProviderFirebaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseApp get() {
    // Nothing is cached, so every call asks the provider for the Context and invokes the module
    // again.
    return providerFirebase(contextProvider.get());
  }

  public static AppModule_ProviderFirebaseFactory create(Provider<Context> contextProvider) {
    // Each call to create returns a new factory wrapping the given Context provider.
    return new AppModule_ProviderFirebaseFactory(contextProvider);
  }

  public static FirebaseApp providerFirebase(Context context) {
    FirebaseApp firebase = AppModule.INSTANCE.providerFirebase(context);
    Preconditions.checkNotNull(firebase);
    return firebase;
  }
}
