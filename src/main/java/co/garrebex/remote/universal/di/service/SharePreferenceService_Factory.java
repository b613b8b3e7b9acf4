/*
 * Builds SharePreferenceService objects from a Context held by a wrapped provider; each get()
 * fetches a Context and passes it to newInstance, so every call constructs a new service.
 */
package co.garrebex.remote.universal.di.service;

import android.content.Context;

import dagger.internal.Provider;

public final class SharePreferenceService_Factory implements Provider {
  private final Provider contextProvider;

  public SharePreferenceService_Factory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SharePreferenceService_Factory create(Provider contextProvider) {
    return new SharePreferenceService_Factory(contextProvider);
  }

  public static SharePreferenceService newInstance(Context context) {
    return new SharePreferenceService(context);
  }

  @Override
  public SharePreferenceService get() {
    // The provider is raw-typed, so this cast throws ClassCastException if it yields a
    // non-Context.
    return newInstance((Context) contextProvider.get());
  }
}
