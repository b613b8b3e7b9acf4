/*
 * Provider of CastService. get() reads a Context and a ConnectSDKUseCase from their providers and
 * passes them to the CastService constructor, so every get() call builds a new instance.
 */
package co.garrebex.remote.universal.cast;

import android.content.Context;

import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

import dagger.internal.Provider;

public final class CastService_Factory implements Provider {
  private final Provider contextProvider;

  private final Provider connectSDKUseCaseProvider;

  public CastService_Factory(Provider contextProvider,
      Provider connectSDKUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
  }

  @Override
  public CastService get() {
    // The providers are raw, so these casts are the only type checks; the context provider is read
    // first.
    return newInstance((Context) contextProvider.get(), (ConnectSDKUseCase) connectSDKUseCaseProvider.get());
  }

  public static CastService_Factory create(Provider contextProvider,
      Provider connectSDKUseCaseProvider) {
    return new CastService_Factory(contextProvider, connectSDKUseCaseProvider);
  }

  /**
   * Static construction path, usable without a factory instance when both arguments are already at
   * hand.
   */
  public static CastService newInstance(Context context, ConnectSDKUseCase connectSDKUseCase) {
    return new CastService(context, connectSDKUseCase);
  }
}
