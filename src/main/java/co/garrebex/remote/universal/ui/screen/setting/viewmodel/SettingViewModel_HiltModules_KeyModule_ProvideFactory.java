/*
 * Supplies the SettingViewModel key through a Provider. get and the static provide return the same
 * string, and create always returns the one stateless instance kept in InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.setting.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class SettingViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static SettingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = SettingViewModel_HiltModules.KeyModule.provide();
    // KeyModule.provide returns a string literal, so this null check always passes with the shown
    // key.
    Preconditions.checkNotNullFromComponent(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Created during InstanceHolder's class initialization, which the JVM runs once, on the first
     * getInstance call.
     */
    private static final SettingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingViewModel_HiltModules_KeyModule_ProvideFactory();

    public static SettingViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
