/*
 * Builds ChannelViewModel instances. The constructor or create stores two providers, and each get
 * call pulls one value from each, casts them, and passes them to newInstance in constructor order.
 * The preference dependency is typed as SharePreferenceInterface, so any implementation of that
 * interface is accepted.
 */
package co.garrebex.remote.universal.ui.screen.channel.viewmodel;

import dagger.internal.Provider;

import co.garrebex.remote.universal.di.service.SharePreferenceInterface;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;

public final class ChannelViewModel_Factory implements Provider {
  private final Provider connectSDKUseCaseProvider;

  private final Provider sharePreferenceServiceProvider;

  public ChannelViewModel_Factory(Provider connectSDKUseCaseProvider,
      Provider sharePreferenceServiceProvider) {
    this.connectSDKUseCaseProvider = connectSDKUseCaseProvider;
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  @Override
  public ChannelViewModel get() {
    // Both providers are asked again on each call. A provider whose value does not match the cast
    // type throws ClassCastException here rather than when the view model is built.
    return newInstance((ConnectSDKUseCase) connectSDKUseCaseProvider.get(),
        (SharePreferenceInterface) sharePreferenceServiceProvider.get());
  }

  public static ChannelViewModel_Factory create(
      Provider connectSDKUseCaseProvider,
      Provider sharePreferenceServiceProvider) {
    return new ChannelViewModel_Factory(connectSDKUseCaseProvider, sharePreferenceServiceProvider);
  }

  public static ChannelViewModel newInstance(ConnectSDKUseCase connectSDKUseCase,
      SharePreferenceInterface sharePreferenceService) {
    return new ChannelViewModel(connectSDKUseCase, sharePreferenceService);
  }
}
