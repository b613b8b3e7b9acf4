/*
 * Supplies AppPremiumManager objects, each built with a StorekitManager taken from the single
 * wrapped provider when get is called.
 */
package co.garrebex.remote.universal.data.global;

import dagger.internal.Provider;

public final class AppPremiumManager_Factory implements Provider {
  private final Provider storekitManagerProvider;

  public AppPremiumManager_Factory(Provider storekitManagerProvider) {
    this.storekitManagerProvider = storekitManagerProvider;
  }

  @Override
  public AppPremiumManager get() {
    // A new AppPremiumManager is returned on every get; nothing here caches it.
    return newInstance((StorekitManager) storekitManagerProvider.get());
  }

  public static AppPremiumManager_Factory create(
      Provider storekitManagerProvider) {
    return new AppPremiumManager_Factory(storekitManagerProvider);
  }

  public static AppPremiumManager newInstance(StorekitManager storekitManager) {
    return new AppPremiumManager(storekitManager);
  }
}
