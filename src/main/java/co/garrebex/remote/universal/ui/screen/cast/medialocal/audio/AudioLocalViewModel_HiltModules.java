/*
 * Holds two modules for AudioLocalViewModel: BindsModule declares it as a ViewModel through the
 * abstract binds method, and KeyModule returns its fully qualified class name as a key string.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio;

import androidx.lifecycle.ViewModel;

public final class AudioLocalViewModel_HiltModules {
  private AudioLocalViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AudioLocalViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel";
    }
  }
}
