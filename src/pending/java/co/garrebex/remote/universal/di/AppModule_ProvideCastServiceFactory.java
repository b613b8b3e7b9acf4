package co.garrebex.remote.universal.di;

import android.content.Context;

import co.garrebex.remote.universal.cast.CastApi;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import devices.GetKnownDevicesArgs;

import md.a;

/**
 * Supplies CastApi through AppModule.INSTANCE.provideCastService, built from a Context and a
 * ConnectSDKUseCase.
 */
public final class AppModule_ProvideCastServiceFactory implements a<CastApi> {
  private final a<Context> contextProvider;

  private final a<ConnectSDKUseCase> connectSDKUseCaseProvider;

  public AppModule_ProvideCastServiceFactory(a<Context> contextProvider,
      a<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public CastApi get() {
    // Both inputs are read from their providers again on every get() before CastApi is built.
    return provideCastService(contextProvider.get(), connectSDKUseCaseProvider.get());
  }

  public static AppModule_ProvideCastServiceFactory create(a<Context> contextProvider,
      a<ConnectSDKUseCase> connectSDKUseCaseProvider) {
    return new AppModule_ProvideCastServiceFactory(contextProvider, connectSDKUseCaseProvider);
  }

  public static CastApi provideCastService(Context context, ConnectSDKUseCase connectSDKUseCase) {
    CastApi castApi = AppModule.INSTANCE.provideCastService(context, connectSDKUseCase);
    GetKnownDevicesArgs.checkNotNull(castApi);
    return castApi;
  }
}
