/*
 * Builds LimitAdViewModel instances for the dependency graph: on every get() it pulls a
 * SharePreferenceService from the injected provider and passes it to the view model's constructor.
 */
package co.garrebex.remote.universal.data.limit.ad;

import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dagger.internal.Provider;

public final class LimitAdViewModel_Factory implements Provider<LimitAdViewModel> {
  private final Provider<SharePreferenceService> localStorageProvider;

  public LimitAdViewModel_Factory(Provider<SharePreferenceService> localStorageProvider) {
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public LimitAdViewModel get() {
    // Nothing is cached here, so each call fetches the service again and builds a new view model.
    return newInstance(localStorageProvider.get());
  }

  public static LimitAdViewModel_Factory create(
      Provider<SharePreferenceService> localStorageProvider) {
    return new LimitAdViewModel_Factory(localStorageProvider);
  }

  public static LimitAdViewModel newInstance(SharePreferenceService localStorage) {
    return new LimitAdViewModel(localStorage);
  }
}
