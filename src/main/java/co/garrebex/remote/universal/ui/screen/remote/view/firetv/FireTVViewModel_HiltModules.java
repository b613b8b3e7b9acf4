/*
 * Declares FireTVViewModel as a ViewModel in BindsModule, while KeyModule returns its fully
 * qualified class name as the string key for that binding.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.firetv;

import androidx.lifecycle.ViewModel;

public final class FireTVViewModel_HiltModules {
  private FireTVViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(FireTVViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // Stays valid only while FireTVViewModel keeps this exact package and name; moving or
      // renaming the class means editing this literal.
      return "co.garrebex.remote.universal.ui.screen.remote.view.firetv.FireTVViewModel";
    }
  }
}
