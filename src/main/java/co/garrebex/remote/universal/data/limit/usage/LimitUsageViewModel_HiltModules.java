/*
 * Pairs a ViewModel binding for LimitUsageViewModel with the string key that names it.
 */
package co.garrebex.remote.universal.data.limit.usage;

import androidx.lifecycle.ViewModel;

public final class LimitUsageViewModel_HiltModules {
  private LimitUsageViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(LimitUsageViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // The key text is the class's full name written out by hand, so it must be kept in step with
      // the class.
      return "co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel";
    }
  }
}
