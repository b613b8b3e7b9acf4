/*
 * Hands out the RemoteViewModel key string through a Provider. get delegates to the static
 * provide. create always returns the single instance held by InstanceHolder, since the factory has
 * no fields.
 */
package co.garrebex.remote.universal.ui.screen.remote.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class RemoteViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static RemoteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  /**
   * This returns the same string as KeyModule.provide, after passing it to Preconditions.checkNotNullFromComponent.
   */
  public static String provide() {
    String key = RemoteViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromComponent(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Set when InstanceHolder is first initialized, so the instance is created on the first create
     * call. JVM class initialization makes that creation happen once, even across threads.
     */
    private static final RemoteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RemoteViewModel_HiltModules_KeyModule_ProvideFactory();

    public static RemoteViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
