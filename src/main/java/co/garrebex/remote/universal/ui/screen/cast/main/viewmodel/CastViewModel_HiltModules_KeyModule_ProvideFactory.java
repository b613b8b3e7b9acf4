/*
 * Supplies the CastViewModel key string: get() delegates to the static provide(), which reads
 * KeyModule.provide() and rejects null, while create() returns the one factory kept in
 * InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class CastViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static CastViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = CastViewModel_HiltModules.KeyModule.provide();
    // Null check on the provided key
    Preconditions.checkNotNullFromComponent(key);
    // Only reached with a non-null key, as the check throws otherwise.
    return key;
  }

  public static final class InstanceHolder {
    private static final CastViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CastViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
