package co.garrebex.remote.universal.ui.screen.remote.view.dashboard;

import co.garrebex.remote.universal.domain.usecase.DeviceHistoryUseCase;

import inject.InstanceProvider;

/**
 * This factory holds a provider, so create() returns a new factory on each call rather than a
 * shared one.
 */
public final class DashboardDeviceViewModel_Factory implements InstanceProvider<DashboardDeviceViewModel> {
  private final InstanceProvider<DeviceHistoryUseCase> deviceHistoryUseCaseProvider;

  public DashboardDeviceViewModel_Factory(
      InstanceProvider<DeviceHistoryUseCase> deviceHistoryUseCaseProvider) {
    this.deviceHistoryUseCaseProvider = deviceHistoryUseCaseProvider;
  }

  @Override
  public DashboardDeviceViewModel get() {
    // Resolves the history use case on every call, and each call returns a separate
    // DashboardDeviceViewModel.
    return newInstance(deviceHistoryUseCaseProvider.get());
  }

  public static DashboardDeviceViewModel_Factory create(
      InstanceProvider<DeviceHistoryUseCase> deviceHistoryUseCaseProvider) {
    return new DashboardDeviceViewModel_Factory(deviceHistoryUseCaseProvider);
  }

  public static DashboardDeviceViewModel newInstance(
      DeviceHistoryUseCase deviceHistoryUseCase) {
    return new DashboardDeviceViewModel(deviceHistoryUseCase);
  }
}
