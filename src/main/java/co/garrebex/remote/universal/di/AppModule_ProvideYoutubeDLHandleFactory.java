/*
 * Turns a YoutubeDL obtained from its provider into a YoutubeDLHandler through
 * AppModule.INSTANCE.provideYoutubeDLHandle, so callers receive the handler type instead of the
 * library object.
 */
package co.garrebex.remote.universal.di;

import co.garrebex.remote.universal.util.youtubedll.YoutubeDLHandler;

import com.yausername.youtubedl_android.YoutubeDL;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppModule_ProvideYoutubeDLHandleFactory implements Provider<YoutubeDLHandler> {
  private final Provider<YoutubeDL> youtubeDLProvider;

  public AppModule_ProvideYoutubeDLHandleFactory(Provider<YoutubeDL> youtubeDLProvider) {
    this.youtubeDLProvider = youtubeDLProvider;
  }

  @Override
  public YoutubeDLHandler get() {
    // The YoutubeDL is requested again on every get(), and whether it is the same object each time
    // depends on its binding.
    return provideYoutubeDLHandle(youtubeDLProvider.get());
  }

  public static AppModule_ProvideYoutubeDLHandleFactory create(
      Provider<YoutubeDL> youtubeDLProvider) {
    return new AppModule_ProvideYoutubeDLHandleFactory(youtubeDLProvider);
  }

  public static YoutubeDLHandler provideYoutubeDLHandle(YoutubeDL youtubeDL) {
    YoutubeDLHandler handler = AppModule.INSTANCE.provideYoutubeDLHandle(youtubeDL);
    Preconditions.checkNotNull(handler);
    return handler;
  }
}
