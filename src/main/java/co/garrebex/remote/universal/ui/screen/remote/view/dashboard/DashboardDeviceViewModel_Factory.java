/*
 * Builds DashboardDeviceViewModel instances around a DeviceHistoryUseCase. The factory stores the
 * use-case provider given to create or to the constructor, and each get call draws one use case
 * from that provider and passes it to newInstance. The static newInstance serves callers that
 * already hold a use case and need no provider.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard;

import co.garrebex.remote.universal.domain.usecase.DeviceHistoryUseCase;

import dagger.internal.Provider;

public final class DashboardDeviceViewModel_Factory implements Provider<DashboardDeviceViewModel> {
  private final Provider<DeviceHistoryUseCase> deviceHistoryUseCaseProvider;

  public DashboardDeviceViewModel_Factory(
      Provider<DeviceHistoryUseCase> deviceHistoryUseCaseProvider) {
    this.deviceHistoryUseCaseProvider = deviceHistoryUseCaseProvider;
  }

  @Override
  public DashboardDeviceViewModel get() {
    // Each call asks the provider again, so whether dashboards share one use case depends on the
    // provider's scoping.
    return newInstance(deviceHistoryUseCaseProvider.get());
  }

  public static DashboardDeviceViewModel_Factory create(
      Provider<DeviceHistoryUseCase> deviceHistoryUseCaseProvider) {
    return new DashboardDeviceViewModel_Factory(deviceHistoryUseCaseProvider);
  }

  public static DashboardDeviceViewModel newInstance(
      DeviceHistoryUseCase deviceHistoryUseCase) {
    return new DashboardDeviceViewModel(deviceHistoryUseCase);
  }
}
