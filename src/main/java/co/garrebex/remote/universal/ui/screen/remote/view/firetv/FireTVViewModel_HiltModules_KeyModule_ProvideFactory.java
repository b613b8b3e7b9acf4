/*
 * Returns the FireTVViewModel key string through the Provider<String> interface. Both get and the
 * static provide read the literal from FireTVViewModel_HiltModules.KeyModule and run a not-null
 * check before returning it. With no fields to configure, create always yields the single instance
 * stored in InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.firetv;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class FireTVViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static FireTVViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = FireTVViewModel_HiltModules.KeyModule.provide();
    // A null key fails here with an exception instead of being handed back to the caller.
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  // Holds the single shared factory instance.
  public static final class InstanceHolder {
    private static final FireTVViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FireTVViewModel_HiltModules_KeyModule_ProvideFactory();

    public static FireTVViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
