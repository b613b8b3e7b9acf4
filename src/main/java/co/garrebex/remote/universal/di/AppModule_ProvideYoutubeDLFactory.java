/*
 * Hands out the YoutubeDL that AppModule.INSTANCE.provideYoutubeDL returns for the given Context,
 * and checks it for null before it leaves.
 */
package co.garrebex.remote.universal.di;

import android.content.Context;

import com.yausername.youtubedl_android.YoutubeDL;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class AppModule_ProvideYoutubeDLFactory implements Provider<YoutubeDL> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideYoutubeDLFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public YoutubeDL get() {
    return provideYoutubeDL(contextProvider.get());
  }

  public static AppModule_ProvideYoutubeDLFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideYoutubeDLFactory(contextProvider);
  }

  public static YoutubeDL provideYoutubeDL(Context context) {
    YoutubeDL youtubeDL = AppModule.INSTANCE.provideYoutubeDL(context);
    // The YoutubeDLHandler factory takes this value as its input, so a null is caught here, before
    // it reaches that factory.
    Preconditions.checkNotNull(youtubeDL);
    return youtubeDL;
  }
}
