/*
 * Serves the VideoLocalViewModel key string through the Provider interface: get() and provide()
 * both read KeyModule.provide() and reject null. create() returns one shared instance kept in
 * InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class VideoLocalViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static VideoLocalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    String key = VideoLocalViewModel_HiltModules.KeyModule.provide();
    // The provided key must not be null
    Preconditions.checkNotNull(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Built when InstanceHolder is first touched; class initialization runs once, so every
     * create() call returns this same object.
     */
    private static final VideoLocalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VideoLocalViewModel_HiltModules_KeyModule_ProvideFactory();

    public static VideoLocalViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
