/*
 * Supplies LimitTabViewModel instances, each built around the SharePreferenceService that its
 * injected provider yields when get() runs.
 */
package co.garrebex.remote.universal.data.limit.tab;

import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dagger.internal.Provider;

public final class LimitTabViewModel_Factory implements Provider<LimitTabViewModel> {
  private final Provider<SharePreferenceService> sharePreferenceServiceProvider;

  public LimitTabViewModel_Factory(
      Provider<SharePreferenceService> sharePreferenceServiceProvider) {
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  @Override
  public LimitTabViewModel get() {
    // Every get() resolves the service again and returns a new view model, because this factory
    // keeps no instance.
    return newInstance(sharePreferenceServiceProvider.get());
  }

  public static LimitTabViewModel_Factory create(
      Provider<SharePreferenceService> sharePreferenceServiceProvider) {
    return new LimitTabViewModel_Factory(sharePreferenceServiceProvider);
  }

  /**
   * Static entry point that skips the provider, for callers that already hold the service.
   */
  public static LimitTabViewModel newInstance(SharePreferenceService sharePreferenceService) {
    return new LimitTabViewModel(sharePreferenceService);
  }
}
