/*
 * Supplies the VerifyCodeViewModel key through a Provider. get delegates to the static provide,
 * which passes the KeyModule string through a null check. create always returns the single
 * instance from InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.verifycode;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class VerifyCodeViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static VerifyCodeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = VerifyCodeViewModel_HiltModules.KeyModule.provide();
    // The key comes from a string literal, so this check always passes with the shown KeyModule.
    Preconditions.checkNotNullFromComponent(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Created during InstanceHolder's class initialization, which runs once, on the first
     * getInstance call.
     */
    private static final VerifyCodeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VerifyCodeViewModel_HiltModules_KeyModule_ProvideFactory();

    public static VerifyCodeViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
