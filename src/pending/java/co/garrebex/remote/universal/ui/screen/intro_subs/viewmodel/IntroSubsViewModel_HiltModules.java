/*
 * Groups two nested holders for IntroSubsViewModel: BindsModule maps the view model to the
 * ViewModel type, and KeyModule returns its fully qualified class name as the string key.
 */
package co.garrebex.remote.universal.ui.screen.intro_subs.viewmodel;

import androidx.lifecycle.ViewModel;

public final class IntroSubsViewModel_HiltModules {
  private IntroSubsViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(IntroSubsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.intro_subs.viewmodel.IntroSubsViewModel";
    }
  }
}
