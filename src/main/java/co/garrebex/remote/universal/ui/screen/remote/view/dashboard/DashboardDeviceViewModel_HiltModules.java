/*
 * Groups the ViewModel binding for DashboardDeviceViewModel with a KeyModule whose provide returns
 * that class's fully qualified name as the lookup string.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard;

import androidx.lifecycle.ViewModel;

public final class DashboardDeviceViewModel_HiltModules {
  private DashboardDeviceViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(DashboardDeviceViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // Must match DashboardDeviceViewModel's package and name exactly; relocating or renaming the
      // class requires changing this text as well.
      return "co.garrebex.remote.universal.ui.screen.remote.view.dashboard.DashboardDeviceViewModel";
    }
  }
}
