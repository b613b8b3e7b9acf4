/*
 * Exposes the LimitAdViewModel key string as a Provider by delegating to KeyModule.provide and
 * rejecting a null result. One shared, stateless instance serves every create() call.
 */
package co.garrebex.remote.universal.data.limit.ad;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class LimitAdViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LimitAdViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = LimitAdViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNull(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Holder idiom: the JVM sets this field once, on the first getInstance call, so no locking is
     * needed.
     */
    private static final LimitAdViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LimitAdViewModel_HiltModules_KeyModule_ProvideFactory();

    public static LimitAdViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
