/*
 * Supplies WebBrowserViewModel objects built around a YoutubeDLHandler; create() wraps the handler
 * provider, and each get() draws a handler from it and constructs a new view model via
 * newInstance.
 */
package co.garrebex.remote.universal.ui.screen.browser.viewmodel;

import co.garrebex.remote.universal.util.youtubedll.YoutubeDLHandler;

import dagger.internal.Provider;

public final class WebBrowserViewModel_Factory implements Provider {
  private final Provider youtubeDLHandleProvider;

  public WebBrowserViewModel_Factory(Provider youtubeDLHandleProvider) {
    this.youtubeDLHandleProvider = youtubeDLHandleProvider;
  }

  public static WebBrowserViewModel_Factory create(Provider youtubeDLHandleProvider) {
    return new WebBrowserViewModel_Factory(youtubeDLHandleProvider);
  }

  public static WebBrowserViewModel newInstance(YoutubeDLHandler youtubeDLHandle) {
    return new WebBrowserViewModel(youtubeDLHandle);
  }

  @Override
  public WebBrowserViewModel get() {
    // A handler is requested afresh on each call; whether it is shared depends on the wrapped
    // provider.
    return newInstance((YoutubeDLHandler) youtubeDLHandleProvider.get());
  }
}
