/*
 * Pairs SettingViewModel with a binding that exposes it as an androidx ViewModel and with a
 * KeyModule whose string key spells out the view model's full class name.
 */
package co.garrebex.remote.universal.ui.screen.setting.viewmodel;

import androidx.lifecycle.ViewModel;

public final class SettingViewModel_HiltModules {
  private SettingViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(SettingViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.setting.viewmodel.SettingViewModel";
    }
  }
}
