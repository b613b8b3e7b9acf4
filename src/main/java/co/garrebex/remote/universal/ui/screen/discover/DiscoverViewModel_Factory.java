/*
 * Builds DiscoverViewModel instances. The constructor or create stores three providers: the
 * connect use case, the preference service and the device history use case. Each get call pulls
 * one value from each, casts them, and passes them to newInstance, which forwards them to the view
 * model constructor in that order.
 */
package co.garrebex.remote.universal.ui.screen.discover;

import co.garrebex.remote.universal.di.service.SharePreferenceService;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;
import co.garrebex.remote.universal.domain.usecase.DeviceHistoryUseCase;

import dagger.internal.Provider;

public final class DiscoverViewModel_Factory implements Provider {
  private final Provider connectSDKUseCaseProvider;

  private final Provider sharePreferenceServiceProvider;

  private final Provider historyUseCaseProvider;

  public DiscoverViewModel_Factory(Provider connectSDKUseCaseProvider,
      Provider sharePreferenceServiceProvider,
      Provider historyUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
    this.historyUseCaseProvider = historyUseCaseProvider;
  }

  @Override
  public DiscoverViewModel get() {
    // The argument order here matches create and the constructor. If two providers are passed in
    // swapped positions, the cast on the first mismatched value throws ClassCastException. Each
    // call queries the providers again, so whether dependencies are shared is up to them.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get(),
        (SharePreferenceService) sharePreferenceServiceProvider.get(),
        (DeviceHistoryUseCase) historyUseCaseProvider.get());
  }

  public static DiscoverViewModel_Factory create(
      Provider connectSDKUseCaseProvider,
      Provider sharePreferenceServiceProvider,
      Provider historyUseCaseProvider) {
    return new DiscoverViewModel_Factory(connectSDKUseCaseProvider, sharePreferenceServiceProvider, historyUseCaseProvider);
  }

  public static DiscoverViewModel newInstance(ConnectSDKUseCase connectSDKUseCase,
      SharePreferenceService sharePreferenceService, DeviceHistoryUseCase historyUseCase) {
    return new DiscoverViewModel(connectSDKUseCase, sharePreferenceService, historyUseCase);
  }
}
