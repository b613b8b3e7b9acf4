/*
 * Holds the lookup pieces for DiscoverViewModel. BindsModule declares it as a ViewModel, and
 * KeyModule returns its fully qualified class name as the string key.
 */
package co.garrebex.remote.universal.ui.screen.discover;

import androidx.lifecycle.ViewModel;

public final class DiscoverViewModel_HiltModules {
  private DiscoverViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(DiscoverViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.discover.DiscoverViewModel";
    }
  }
}
