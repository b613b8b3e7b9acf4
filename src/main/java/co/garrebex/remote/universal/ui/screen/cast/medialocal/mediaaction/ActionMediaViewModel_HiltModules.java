/*
 * Links ActionMediaViewModel to two holders: one binds it to the ViewModel type, the other returns
 * its class name for use as a key.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction;

import androidx.lifecycle.ViewModel;

public final class ActionMediaViewModel_HiltModules {
  private ActionMediaViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ActionMediaViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The literal spells out the view model's full class name, so it must change if that class
     * moves or is renamed.
     */
    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction.ActionMediaViewModel";
    }
  }
}
