/*
 * Creates LimitUsageViewModel objects by passing the SharePreferenceService taken from its
 * provider into the view model constructor.
 */
package co.garrebex.remote.universal.data.limit.usage;

import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dagger.internal.Provider;

public final class LimitUsageViewModel_Factory implements Provider<LimitUsageViewModel> {
  private final Provider<SharePreferenceService> localStorageProvider;

  public LimitUsageViewModel_Factory(Provider<SharePreferenceService> localStorageProvider) {
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public LimitUsageViewModel get() {
    // The provider is asked on each call, and each call produces a new view model.
    return newInstance(localStorageProvider.get());
  }

  public static LimitUsageViewModel_Factory create(
      Provider<SharePreferenceService> localStorageProvider) {
    return new LimitUsageViewModel_Factory(localStorageProvider);
  }

  /**
   * Can be called directly when a service is already at hand, bypassing the provider.
   */
  public static LimitUsageViewModel newInstance(SharePreferenceService localStorage) {
    return new LimitUsageViewModel(localStorage);
  }
}
