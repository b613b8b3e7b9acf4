/*
 * Hands out the CastVideoViewModel key string through a Provider. Both get and the static provide
 * read KeyModule.provide and check the result is non-null before returning it. Because the factory
 * keeps no state, create always returns the one shared instance kept in InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class CastVideoViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static CastVideoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    String key = CastVideoViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromComponent(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * This is built once, when InstanceHolder is first touched through instance(), so nothing is
     * created until create is first called.
     */
    private static final CastVideoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CastVideoViewModel_HiltModules_KeyModule_ProvideFactory();

    public static CastVideoViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
