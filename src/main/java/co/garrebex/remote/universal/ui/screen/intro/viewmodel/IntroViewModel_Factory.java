/*
 * Builds IntroViewModel instances, which take no dependencies. Since the factory has no fields,
 * create always returns the one instance kept in InstanceHolder, while each get call still
 * constructs a new IntroViewModel through newInstance.
 */
package co.garrebex.remote.universal.ui.screen.intro.viewmodel;

import dagger.internal.Provider;

public final class IntroViewModel_Factory implements Provider<IntroViewModel> {
  @Override
  public IntroViewModel get() {
    // Every call yields a distinct view model, even though the factory itself is shared.
    return newInstance();
  }

  public static IntroViewModel_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static IntroViewModel newInstance() {
    return new IntroViewModel();
  }

  // Holds the single shared factory instance.
  public static final class InstanceHolder {
    private static final IntroViewModel_Factory INSTANCE = new IntroViewModel_Factory();

    public static IntroViewModel_Factory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
