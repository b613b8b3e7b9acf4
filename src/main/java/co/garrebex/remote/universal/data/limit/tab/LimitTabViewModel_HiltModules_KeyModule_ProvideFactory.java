/*
 * Provider of the LimitTabViewModel key: provide() fetches the literal from KeyModule, and
 * checkNotNull turns a null into an exception before it is returned.
 */
package co.garrebex.remote.universal.data.limit.tab;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class LimitTabViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LimitTabViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the same shared factory each time, which works because the class has no fields.
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = LimitTabViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNull(key);
    return key;
  }

  public static final class InstanceHolder {
    private static final LimitTabViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LimitTabViewModel_HiltModules_KeyModule_ProvideFactory();

    public static LimitTabViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
