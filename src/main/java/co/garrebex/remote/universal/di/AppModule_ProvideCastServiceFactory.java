/*
 * Yields the CastApi by resolving a Context and a ConnectSDKUseCase and passing them to
 * AppModule.INSTANCE.provideCastService. The factory caches nothing, so each get() repeats the
 * module call.
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.remote.universal.cast.CastApi;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppModule_ProvideCastServiceFactory implements Provider<CastApi> {
  private final Provider<Context> contextProvider;

  private final Provider<ConnectSDKUseCase> connectSDKUseCaseProvider;

  public AppModule_ProvideCastServiceFactory(Provider<Context> contextProvider,
      Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public CastApi get() {
    // Both dependencies are fetched on each call, with the Context fetched first.
    return provideCastService(contextProvider.get(), connectSDKUseCaseProvider.get());
  }

  public static AppModule_ProvideCastServiceFactory create(Provider<Context> contextProvider,
      Provider<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    return new AppModule_ProvideCastServiceFactory(contextProvider, connectSDKUseCaseProvider);
  }

  public static CastApi provideCastService(Context context, ConnectSDKUseCase connectSDKUseCase) {
    CastApi castApi = AppModule.INSTANCE.provideCastService(context, connectSDKUseCase);
    // A null from the module fails here at once as a NullPointerException, not later at the point
    // of use.
    Preconditions.checkNotNull(castApi);
    return castApi;
  }
}
