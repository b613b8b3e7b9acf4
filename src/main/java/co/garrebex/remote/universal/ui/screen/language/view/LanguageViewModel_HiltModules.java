/*
 * Declares LanguageViewModel as a ViewModel through BindsModule, and through KeyModule gives its
 * fully qualified class name as the string key.
 */
package co.garrebex.remote.universal.ui.screen.language.view;

import androidx.lifecycle.ViewModel;

public final class LanguageViewModel_HiltModules {
  private LanguageViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(LanguageViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // Needs to stay equal to LanguageViewModel's package and class name; moving the class
      // without editing this literal leaves the key mismatched.
      return "co.garrebex.remote.universal.ui.screen.language.view.LanguageViewModel";
    }
  }
}
