/*
 * Groups two nested holders for AudioLocalViewModelV2: BindsModule maps the view model to the
 * ViewModel type, and KeyModule supplies its fully qualified class name as a string key.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio;

import androidx.lifecycle.ViewModel;

public final class AudioLocalViewModelV2_HiltModules {
  private AudioLocalViewModelV2_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AudioLocalViewModelV2 vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModelV2";
    }
  }
}
