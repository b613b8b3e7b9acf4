/*
 * Holds the two pieces used to look up CastVideoViewModel. BindsModule declares it as a ViewModel,
 * and KeyModule returns its fully qualified class name as the string key.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo;

import androidx.lifecycle.ViewModel;

public final class CastVideoViewModel_HiltModules {
  private CastVideoViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(CastVideoViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel";
    }
  }
}
