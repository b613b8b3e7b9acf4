/*
 * Supplies the IntroViewModel key string through the Provider<String> interface. Both get and the
 * static provide return the value from IntroViewModel_HiltModules.KeyModule after a not-null
 * check. The factory keeps no state, so create always hands back the single instance held in
 * InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.intro.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class IntroViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static IntroViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = IntroViewModel_HiltModules.KeyModule.provide();
    // Guards the provides contract: a null key raises an exception here rather than reaching the
    // caller.
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  // Holds the single shared factory instance.
  public static final class InstanceHolder {
    private static final IntroViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IntroViewModel_HiltModules_KeyModule_ProvideFactory();

    public static IntroViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
