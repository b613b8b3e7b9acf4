/*
 * Binds LimitAdViewModel as a ViewModel and supplies the string key it is registered under.
 */
package co.garrebex.remote.universal.data.limit.ad;

import androidx.lifecycle.ViewModel;

public final class LimitAdViewModel_HiltModules {
  private LimitAdViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(LimitAdViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // This literal equals the class's full name, and it will not change if the class is renamed
      // or moved.
      return "co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel";
    }
  }
}
