/*
 * Provides the AppPremiumManager key string from KeyModule as an injectable value, through one
 * shared factory instance.
 */
package co.garrebex.remote.universal.data.global;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppPremiumManager_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static AppPremiumManager_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = AppPremiumManager_HiltModules.KeyModule.provide();
    // Throws if the module returned null, so callers never receive a null key.
    Preconditions.checkNotNullFromComponent(key);
    return key;
  }

  /**
   * The holder class defers creating INSTANCE until create first touches it.
   */
  public static final class InstanceHolder {
    private static final AppPremiumManager_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppPremiumManager_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
