/*
 * Provides the DashboardDeviceViewModel key string as a Provider<String>. Both get and the static
 * provide take the literal from DashboardDeviceViewModel_HiltModules.KeyModule and reject a null
 * before returning it. The factory has no state, so create always returns the same instance held
 * in InstanceHolder rather than building a new one.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class DashboardDeviceViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DashboardDeviceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = DashboardDeviceViewModel_HiltModules.KeyModule.provide();
    // Throws if the key is null, so a null never leaves provide.
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  // Holds the single shared factory instance.
  public static final class InstanceHolder {
    private static final DashboardDeviceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DashboardDeviceViewModel_HiltModules_KeyModule_ProvideFactory();

    public static DashboardDeviceViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
