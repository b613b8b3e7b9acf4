/*
 * Supplies DeviceHistoryUseCase objects backed by an ObjectBox BoxStore; each get() takes a
 * BoxStore from the wrapped provider and hands it to newInstance, creating a new use case per
 * call.
 */
package co.garrebex.remote.universal.domain.usecase;

import io.objectbox.BoxStore;

import dagger.internal.Provider;

public final class DeviceHistoryUseCase_Factory implements Provider {
  private final Provider boxStoreProvider;

  public DeviceHistoryUseCase_Factory(Provider boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  public static DeviceHistoryUseCase_Factory create(Provider boxStoreProvider) {
    return new DeviceHistoryUseCase_Factory(boxStoreProvider);
  }

  public static DeviceHistoryUseCase newInstance(BoxStore boxStore) {
    return new DeviceHistoryUseCase(boxStore);
  }

  @Override
  public DeviceHistoryUseCase get() {
    // The cast throws ClassCastException if the raw provider yields something other than a
    // BoxStore.
    return newInstance((BoxStore) boxStoreProvider.get());
  }
}
