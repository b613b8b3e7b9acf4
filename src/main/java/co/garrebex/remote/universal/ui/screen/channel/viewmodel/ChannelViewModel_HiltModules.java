/*
 * Holds the lookup pieces for ChannelViewModel. BindsModule declares it as a ViewModel, and
 * KeyModule returns its fully qualified class name as the string key.
 */
package co.garrebex.remote.universal.ui.screen.channel.viewmodel;

import androidx.lifecycle.ViewModel;

public final class ChannelViewModel_HiltModules {
  private ChannelViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(ChannelViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelViewModel";
    }
  }
}
