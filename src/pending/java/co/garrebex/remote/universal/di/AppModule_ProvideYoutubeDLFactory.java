package co.garrebex.remote.universal.di;

import android.content.Context;

import com.yausername.youtubedl_android.YoutubeDL;

import devices.GetKnownDevicesArgs;

import md.a;

/**
 * Supplies the YoutubeDL object built from a Context. AppModule_ProvideYoutubeDLHandleFactory
 * turns it into a YoutubeDLHandler.
 */
public final class AppModule_ProvideYoutubeDLFactory implements a<YoutubeDL> {
  private final a<Context> contextProvider;

  public AppModule_ProvideYoutubeDLFactory(a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public YoutubeDL get() {
    return provideYoutubeDL(contextProvider.get());
  }

  public static AppModule_ProvideYoutubeDLFactory create(a<Context> contextProvider) {
    return new AppModule_ProvideYoutubeDLFactory(contextProvider);
  }

  public static YoutubeDL provideYoutubeDL(Context context) {
    YoutubeDL youtubeDL = AppModule.INSTANCE.provideYoutubeDL(context);
    GetKnownDevicesArgs.checkNotNull(youtubeDL);
    return youtubeDL;
  }
}
