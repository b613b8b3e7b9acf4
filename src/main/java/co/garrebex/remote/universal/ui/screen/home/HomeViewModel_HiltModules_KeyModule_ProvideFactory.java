/*
 * Exposes the HomeViewModel key string as a Provider<String>. Both get and the static provide read
 * the literal from HomeViewModel_HiltModules.KeyModule and pass it through a not-null check.
 * Because the factory carries no state, create always returns the same instance from
 * InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.home;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class HomeViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HomeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = HomeViewModel_HiltModules.KeyModule.provide();
    // A null key would throw here instead of being returned to the caller.
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  // Holds the single shared factory instance.
  public static final class InstanceHolder {
    private static final HomeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HomeViewModel_HiltModules_KeyModule_ProvideFactory();

    public static HomeViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
