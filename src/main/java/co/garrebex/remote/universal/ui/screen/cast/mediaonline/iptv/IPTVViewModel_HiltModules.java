/*
 * Holds the lookup pieces for IPTVViewModel. BindsModule declares it as a ViewModel, and KeyModule
 * returns its fully qualified class name as the string key.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv;

import androidx.lifecycle.ViewModel;

public final class IPTVViewModel_HiltModules {
  private IPTVViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(IPTVViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel";
    }
  }
}
