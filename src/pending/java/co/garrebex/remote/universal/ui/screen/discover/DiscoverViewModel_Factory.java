package co.garrebex.remote.universal.ui.screen.discover;

import co.garrebex.remote.universal.di.service.SharePreferenceService;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;
import co.garrebex.remote.universal.domain.usecase.DeviceHistoryUseCase;

import dagger.internal.Provider;

/**
 * Builds a new DiscoverViewModel on every get() call. It reads each of the three providers again
 * each time.
 */
public final class DiscoverViewModel_Factory implements a {
  private final a connectSDKUseCaseProvider;

  private final a sharePreferenceServiceProvider;

  private final a historyUseCaseProvider;

  /**
   * Order is connect use case, preferences, then history. All three share one type, so a swapped
   * pair compiles but throws ClassCastException at get().
   */
  public DiscoverViewModel_Factory(a connectSDKUseCaseProvider,
      a sharePreferenceServiceProvider,
      a historyUseCaseProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
    this.historyUseCaseProvider = historyUseCaseProvider;
  }

  @Override
  public DiscoverViewModel get() {
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get(),
        (SharePreferenceService) sharePreferenceServiceProvider.get(),
        (DeviceHistoryUseCase) historyUseCaseProvider.get());
  }

  public static DiscoverViewModel_Factory create(
      a connectSDKUseCaseProvider,
      a sharePreferenceServiceProvider,
      a historyUseCaseProvider) {
    return new DiscoverViewModel_Factory(connectSDKUseCaseProvider, sharePreferenceServiceProvider, historyUseCaseProvider);
  }

  public static DiscoverViewModel newInstance(ConnectSDKUseCase connectSDKUseCase,
      SharePreferenceService sharePreferenceService, DeviceHistoryUseCase historyUseCase) {
    return new DiscoverViewModel(connectSDKUseCase, sharePreferenceService, historyUseCase);
  }
}
