/*
 * Hands out the IPTVViewModel key string through a Provider. Both get and the static provide read
 * KeyModule.provide and reject a null result before returning it. create returns the single
 * stateless instance kept in InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class IPTVViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static IPTVViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    String key = IPTVViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromComponent(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * This is set up once, on the first call to instance(), and reused by every later create call.
     */
    private static final IPTVViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IPTVViewModel_HiltModules_KeyModule_ProvideFactory();

    public static IPTVViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
