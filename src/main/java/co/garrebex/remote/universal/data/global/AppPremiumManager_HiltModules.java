/*
 * Holds two binding modules that register AppPremiumManager as a ViewModel, keyed by its fully
 * qualified class name.
 */
package co.garrebex.remote.universal.data.global;

import androidx.lifecycle.ViewModel;

public final class AppPremiumManager_HiltModules {
  private AppPremiumManager_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AppPremiumManager vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "co.garrebex.remote.universal.data.global.AppPremiumManager";
    }
  }
}
