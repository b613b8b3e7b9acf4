/*
 * Pairs SubscriptionViewModel with a binding that exposes it as an androidx ViewModel and with a
 * KeyModule whose string key spells out the view model's full package and class name.
 */
package co.garrebex.remote.universal.ui.screen.subscription.viewmodel;

import androidx.lifecycle.ViewModel;

public final class SubscriptionViewModel_HiltModules {
  private SubscriptionViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(SubscriptionViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel";
    }
  }
}
