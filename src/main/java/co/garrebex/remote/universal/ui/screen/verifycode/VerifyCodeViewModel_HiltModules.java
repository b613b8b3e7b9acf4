/*
 * Pairs VerifyCodeViewModel with a binding that exposes it as an androidx ViewModel and with a
 * KeyModule whose string key spells out the view model's full class name.
 */
package co.garrebex.remote.universal.ui.screen.verifycode;

import androidx.lifecycle.ViewModel;

public final class VerifyCodeViewModel_HiltModules {
  private VerifyCodeViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(VerifyCodeViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.verifycode.VerifyCodeViewModel";
    }
  }
}
