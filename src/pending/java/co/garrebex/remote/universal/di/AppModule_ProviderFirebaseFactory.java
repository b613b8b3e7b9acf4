package co.garrebex.remote.universal.di;

import android.content.Context;

import devices.GetKnownDevicesArgs;

import md.a;

import o7.h_2;

/**
 * Returns whatever AppModule.INSTANCE.providerFirebase builds from the Context, after
 * GetKnownDevicesArgs.checkNotNull.
 */
public final class AppModule_ProviderFirebaseFactory implements a<h_2> {
  private final a<Context> contextProvider;

  public AppModule_ProviderFirebaseFactory(a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public h_2 get() {
    return providerFirebase(contextProvider.get());
  }

  public static AppModule_ProviderFirebaseFactory create(a<Context> contextProvider) {
    return new AppModule_ProviderFirebaseFactory(contextProvider);
  }

  public static h_2 providerFirebase(Context context) {
    h_2 firebase = AppModule.INSTANCE.providerFirebase(context);
    GetKnownDevicesArgs.checkNotNull(firebase);
    return firebase;
  }
}
