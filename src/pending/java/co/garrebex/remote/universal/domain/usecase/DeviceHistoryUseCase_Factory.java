package co.garrebex.remote.universal.domain.usecase;

import io.objectbox.BoxStore;

import dagger.internal.Provider;

public final class DeviceHistoryUseCase_Factory implements a {
  private final a boxStoreProvider;

  public DeviceHistoryUseCase_Factory(a boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  public static DeviceHistoryUseCase_Factory create(a boxStoreProvider) {
    return new DeviceHistoryUseCase_Factory(boxStoreProvider);
  }

  public static DeviceHistoryUseCase newInstance(BoxStore boxStore) {
    return new DeviceHistoryUseCase(boxStore);
  }

  /**
   * Each call fetches the BoxStore anew and builds a separate DeviceHistoryUseCase, so whether the
   * store is shared depends only on the provider.
   */
  @Override
  public DeviceHistoryUseCase get() {
    return newInstance((BoxStore) boxStoreProvider.get());
  }
}
