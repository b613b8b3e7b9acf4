/*
 * Wraps the LanguageViewModel key in a Provider<String>. Both get and the static provide fetch the
 * literal from LanguageViewModel_HiltModules.KeyModule and check that it is not null before
 * returning it. Because the factory holds no fields, create always returns the one instance kept
 * in InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.language.view;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class LanguageViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LanguageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = LanguageViewModel_HiltModules.KeyModule.provide();
    // Turns a null key into an immediate exception instead of letting it travel on.
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  // Holds the single shared factory instance.
  public static final class InstanceHolder {
    private static final LanguageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LanguageViewModel_HiltModules_KeyModule_ProvideFactory();

    public static LanguageViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
