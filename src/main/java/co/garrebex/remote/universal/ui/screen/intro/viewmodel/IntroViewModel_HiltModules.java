/*
 * Pairs a binding of IntroViewModel to the ViewModel type with a KeyModule whose provide returns
 * the view model's fully qualified class name as its key.
 */
package co.garrebex.remote.universal.ui.screen.intro.viewmodel;

import androidx.lifecycle.ViewModel;

public final class IntroViewModel_HiltModules {
  private IntroViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(IntroViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // This literal has to match IntroViewModel's real package and name, so moving or renaming
      // the class means changing it too.
      return "co.garrebex.remote.universal.ui.screen.intro.viewmodel.IntroViewModel";
    }
  }
}
