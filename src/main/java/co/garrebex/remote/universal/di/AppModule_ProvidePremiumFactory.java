/*
 * Exposes a StateFlow of StorekitState, obtained from a StorekitManager through
 * AppModule.INSTANCE.providePremium. Consumers inject the flow rather than the manager, and the
 * factory fetches the manager from its provider on each get().
 */
package co.garrebex.remote.universal.di;

import co.garrebex.remote.universal.data.global.StorekitManager;
import co.garrebex.remote.universal.data.global.StorekitState;

import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.StateFlow;

import dagger.internal.Provider;

public final class AppModule_ProvidePremiumFactory implements Provider<StateFlow<StorekitState>> {
  private final Provider<StorekitManager> storekitManagerProvider;

  public AppModule_ProvidePremiumFactory(Provider<StorekitManager> storekitManagerProvider) {
    this.storekitManagerProvider = storekitManagerProvider;
  }

  @Override
  public StateFlow<StorekitState> get() {
    return providePremium(storekitManagerProvider.get());
  }

  public static AppModule_ProvidePremiumFactory create(
      Provider<StorekitManager> storekitManagerProvider) {
    return new AppModule_ProvidePremiumFactory(storekitManagerProvider);
  }

  /**
   * A StateFlow always holds a current value, so injected consumers can read the state at once and
   * collect later updates.
   */
  public static StateFlow<StorekitState> providePremium(StorekitManager storekitManager) {
    StateFlow<StorekitState> premium = AppModule.INSTANCE.providePremium(storekitManager);
    Preconditions.checkNotNull(premium);
    return premium;
  }
}
