/*
 * Supplies the RokuViewModel key string as a Dagger Provider. Both get() and the static provide()
 * delegate to KeyModule.provide(), while create() returns a single shared factory.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class RokuViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RokuViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    String key = RokuViewModel_HiltModules.KeyModule.provide();
    // Throws if the key is null, so a null key never reaches callers.
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Built once, when InstanceHolder is first loaded, then returned by every create() call.
     */
    private static final RokuViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RokuViewModel_HiltModules_KeyModule_ProvideFactory();

    public static RokuViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
