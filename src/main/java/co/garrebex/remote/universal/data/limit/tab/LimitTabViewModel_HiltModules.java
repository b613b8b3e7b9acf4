/*
 * Registers LimitTabViewModel as a ViewModel binding and gives the string key used to look it up.
 */
package co.garrebex.remote.universal.data.limit.tab;

import androidx.lifecycle.ViewModel;

public final class LimitTabViewModel_HiltModules {
  private LimitTabViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(LimitTabViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // The key must equal the class's full name, and as a literal it stays the same if the class
      // moves.
      return "co.garrebex.remote.universal.data.limit.tab.LimitTabViewModel";
    }
  }
}
