package co.garrebex.remote.universal.data.limit.usage;

import co.garrebex.remote.universal.di.service.SharePreferenceService;

import md.a;

/**
 * Builds LimitUsageViewModel from the SharePreferenceService read from localStorageProvider.
 */
public final class LimitUsageViewModel_Factory implements a<LimitUsageViewModel> {
  private final a<SharePreferenceService> localStorageProvider;

  public LimitUsageViewModel_Factory(a<SharePreferenceService> localStorageProvider) {
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public LimitUsageViewModel get() {
    // Every get() constructs a fresh LimitUsageViewModel. There is no caching at this level.
    return newInstance(localStorageProvider.get());
  }

  public static LimitUsageViewModel_Factory create(
      a<SharePreferenceService> localStorageProvider) {
    return new LimitUsageViewModel_Factory(localStorageProvider);
  }

  public static LimitUsageViewModel newInstance(SharePreferenceService localStorage) {
    return new LimitUsageViewModel(localStorage);
  }
}
