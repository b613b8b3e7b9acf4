/*
 * Pairs RemoteViewModel with two pieces. BindsModule exposes it under the androidx ViewModel type,
 * and KeyModule returns a string key that spells out the view model's full package and class name.
 */
package co.garrebex.remote.universal.ui.screen.remote.viewmodel;

import androidx.lifecycle.ViewModel;

public final class RemoteViewModel_HiltModules {
  private RemoteViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(RemoteViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.remote.viewmodel.RemoteViewModel";
    }
  }
}
