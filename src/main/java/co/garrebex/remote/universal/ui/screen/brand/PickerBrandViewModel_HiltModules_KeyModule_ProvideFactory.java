/*
 * Supplies the PickerBrandViewModel key string: get() and the static provide() both read
 * KeyModule.provide() and check that it is non-null, and create() returns one shared factory held
 * in InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.brand;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class PickerBrandViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static PickerBrandViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = PickerBrandViewModel_HiltModules.KeyModule.provide();
    // Null check on the provided key
    Preconditions.checkNotNullFromComponent(key);
    // Reached only with a non-null key, since the check above throws otherwise.
    return key;
  }

  public static final class InstanceHolder {
    private static final PickerBrandViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PickerBrandViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
