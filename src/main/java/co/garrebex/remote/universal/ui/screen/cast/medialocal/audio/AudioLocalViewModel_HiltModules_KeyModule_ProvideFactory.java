/*
 * Supplies the AudioLocalViewModel key: get() and the static provide() both return
 * KeyModule.provide() once it passes a non-null check, and create() returns the single shared
 * factory from InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AudioLocalViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static AudioLocalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = AudioLocalViewModel_HiltModules.KeyModule.provide();
    // Null check on the provided key
    Preconditions.checkNotNullFromComponent(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Built lazily when create() first uses InstanceHolder, and only once because of class
     * initialisation.
     */
    private static final AudioLocalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AudioLocalViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
