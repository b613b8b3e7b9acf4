/*
 * Serves the LimitUsageViewModel key string through the Provider interface, and create() hands
 * back one lazily built shared factory.
 */
package co.garrebex.remote.universal.data.limit.usage;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class LimitUsageViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LimitUsageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = LimitUsageViewModel_HiltModules.KeyModule.provide();
    // Throws rather than passing on a null key, so callers can rely on getting a non-null string.
    Preconditions.checkNotNull(key);
    return key;
  }

  public static final class InstanceHolder {
    private static final LimitUsageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LimitUsageViewModel_HiltModules_KeyModule_ProvideFactory();

    public static LimitUsageViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
