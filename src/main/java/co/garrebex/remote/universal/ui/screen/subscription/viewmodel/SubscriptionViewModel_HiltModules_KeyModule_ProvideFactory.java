/*
 * Supplies the SubscriptionViewModel key through a Provider. get and the static provide both
 * return the KeyModule string after a null check. create always returns the one stateless instance
 * kept by InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.subscription.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = SubscriptionViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromComponent(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Initialized with InstanceHolder's class, so the instance is made once, on the first create
     * call.
     */
    private static final SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory();

    public static SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
