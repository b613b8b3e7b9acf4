/*
 * Builds SubscriptionViewModel objects from three providers: a StorekitManager, a StateFlow of
 * StorekitState and a SharePreferenceService. create stores the providers in a new factory. Each
 * get reads all three in constructor order and passes the results to newInstance, which calls the
 * view model constructor.
 */
package co.garrebex.remote.universal.ui.screen.subscription.viewmodel;

import co.garrebex.remote.universal.data.global.StorekitManager;
import co.garrebex.remote.universal.data.global.StorekitState;
import co.garrebex.remote.universal.di.service.SharePreferenceService;

import kotlinx.coroutines.flow.StateFlow;

import dagger.internal.Provider;

public final class SubscriptionViewModel_Factory implements Provider {
  private final Provider storekitManagerProvider;

  /**
   * Its value is cast to StateFlow<StorekitState>. Generic types are erased, so at run time only
   * the StateFlow part is checked. A flow carrying a different element type would pass this cast
   * and fail only where an element is later used as a StorekitState.
   */
  private final Provider storekitStateProvider;

  private final Provider sharePreferenceServiceProvider;

  public SubscriptionViewModel_Factory(Provider storekitManagerProvider,
      Provider storekitStateProvider,
      Provider sharePreferenceServiceProvider) {
    this.storekitManagerProvider = storekitManagerProvider;
    this.storekitStateProvider = storekitStateProvider;
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // The providers are read in order on every call: the manager, then the state flow, then the
    // preferences.
    return newInstance((StorekitManager) storekitManagerProvider.get(),
        (StateFlow<StorekitState>) storekitStateProvider.get(),
        (SharePreferenceService) sharePreferenceServiceProvider.get());
  }

  public static SubscriptionViewModel_Factory create(
      Provider storekitManagerProvider,
      Provider storekitStateProvider,
      Provider sharePreferenceServiceProvider) {
    return new SubscriptionViewModel_Factory(storekitManagerProvider, storekitStateProvider, sharePreferenceServiceProvider);
  }

  public static SubscriptionViewModel newInstance(StorekitManager storekitManager,
      StateFlow<StorekitState> storekitState, SharePreferenceService sharePreferenceService) {
    return new SubscriptionViewModel(storekitManager, storekitState, sharePreferenceService);
  }
}
