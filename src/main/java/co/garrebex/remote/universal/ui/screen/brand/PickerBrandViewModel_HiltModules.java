/*
 * Groups two modules for PickerBrandViewModel: BindsModule declares it as a ViewModel through the
 * abstract binds method, and KeyModule returns its fully qualified class name as a key string.
 */
package co.garrebex.remote.universal.ui.screen.brand;

import androidx.lifecycle.ViewModel;

public final class PickerBrandViewModel_HiltModules {
  private PickerBrandViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(PickerBrandViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.brand.PickerBrandViewModel";
    }
  }
}
