/*
 * Builds SettingViewModel objects from a SharePreferenceService provider and a StorekitManager
 * provider. create wraps both providers in a new factory. Each get reads one value from each
 * provider and forwards them to newInstance, which calls the view model constructor in that same
 * order.
 */
package co.garrebex.remote.universal.ui.screen.setting.viewmodel;

import co.garrebex.remote.universal.data.global.StorekitManager;
import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dagger.internal.Provider;

public final class SettingViewModel_Factory implements Provider {
  /**
   * A raw Provider; its result is cast to SharePreferenceService in get, so a mismatched type
   * surfaces as ClassCastException at that point.
   */
  private final Provider sharePreferenceServiceProvider;

  private final Provider storekitManagerProvider;

  public SettingViewModel_Factory(Provider sharePreferenceServiceProvider,
      Provider storekitManagerProvider) {
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
    this.storekitManagerProvider = storekitManagerProvider;
  }

  @Override
  public SettingViewModel get() {
    // The preferences provider is read before the storekit provider on every call; neither result
    // is cached by this factory.
    return newInstance((SharePreferenceService) sharePreferenceServiceProvider.get(),
        (StorekitManager) storekitManagerProvider.get());
  }

  public static SettingViewModel_Factory create(
      Provider sharePreferenceServiceProvider,
      Provider storekitManagerProvider) {
    return new SettingViewModel_Factory(sharePreferenceServiceProvider, storekitManagerProvider);
  }

  public static SettingViewModel newInstance(SharePreferenceService sharePreferenceService,
      StorekitManager storekitManager) {
    return new SettingViewModel(sharePreferenceService, storekitManager);
  }
}
