package co.garrebex.remote.universal.cast;

import android.content.Context;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class CastService_Factory implements a {
  private final a contextProvider;

  private final a connectSDKUseCaseProvider;

  public CastService_Factory(a contextProvider,
      a connectSDKUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  /**
   * Never caches: every call builds a new CastService from whatever the providers return then.
   */
  @Override
  public CastService get() {
    return newInstance((Context) contextProvider.get(), (ConnectSDKUseCase) connectSDKUseCaseProvider.get());
  }

  public static CastService_Factory create(a contextProvider,
      a connectSDKUseCaseProvider) {
    return new CastService_Factory(contextProvider, connectSDKUseCaseProvider);
  }

  /**
   * Takes the dependencies directly and skips the providers.
   */
  public static CastService newInstance(Context context, ConnectSDKUseCase connectSDKUseCase) {
    return new CastService(context, connectSDKUseCase);
  }
}
