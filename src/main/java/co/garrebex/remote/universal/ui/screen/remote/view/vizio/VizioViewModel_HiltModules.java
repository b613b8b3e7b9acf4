/*
 * Pairs a binding of VizioViewModel as a ViewModel with a string key that identifies it.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.vizio;

import androidx.lifecycle.ViewModel;

public final class VizioViewModel_HiltModules {
  private VizioViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(VizioViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      // The key equals VizioViewModel's fully qualified class name.
      return "co.garrebex.remote.universal.ui.screen.remote.view.vizio.VizioViewModel";
    }
  }
}
