/*
 * Exposes the IntroSubsViewModel key string as a Provider by delegating to KeyModule.provide.
 * create() returns one shared instance that the nested holder class builds on first use.
 */
package co.garrebex.remote.universal.ui.screen.intro_subs.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class IntroSubsViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static IntroSubsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = IntroSubsViewModel_HiltModules.KeyModule.provide();
    // A null key is rejected here, so neither get() nor provide() passes a null string onward.
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  public static final class InstanceHolder {
    private static final IntroSubsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IntroSubsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
