/*
 * Creates VerifyCodeViewModel objects, which take no dependencies. The factory therefore has no
 * fields, and create returns one shared instance from InstanceHolder. Each get still builds a new
 * view model through newInstance.
 */
package co.garrebex.remote.universal.ui.screen.verifycode;

import dagger.internal.Provider;

public final class VerifyCodeViewModel_Factory implements Provider {
  @Override
  public VerifyCodeViewModel get() {
    return newInstance();
  }

  public static VerifyCodeViewModel_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static VerifyCodeViewModel newInstance() {
    return new VerifyCodeViewModel();
  }

  public static final class InstanceHolder {
    /**
     * Set once during InstanceHolder's class initialization, on the first create call.
     */
    private static final VerifyCodeViewModel_Factory INSTANCE = new VerifyCodeViewModel_Factory();

    public static VerifyCodeViewModel_Factory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
