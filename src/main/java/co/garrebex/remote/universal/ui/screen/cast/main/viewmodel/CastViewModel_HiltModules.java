/*
 * Holds two modules for CastViewModel: BindsModule declares it as a ViewModel via the abstract
 * binds method, and KeyModule returns its fully qualified class name as a key string.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.viewmodel;

import androidx.lifecycle.ViewModel;

public final class CastViewModel_HiltModules {
  private CastViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(CastViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastViewModel";
    }
  }
}
