/*
 * Supplies PickerBrandViewModel objects, which need no dependencies; create() hands out one shared
 * factory from InstanceHolder, while get() still builds a new view model on every call.
 */
package co.garrebex.remote.universal.ui.screen.brand;

import dagger.internal.Provider;

public final class PickerBrandViewModel_Factory implements Provider {
  @Override
  public PickerBrandViewModel get() {
    return newInstance();
  }

  public static PickerBrandViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PickerBrandViewModel newInstance() {
    return new PickerBrandViewModel();
  }

  /**
   * The nested class is initialised on first access, so INSTANCE is created lazily and only once.
   */
  public static final class InstanceHolder {
    private static final PickerBrandViewModel_Factory INSTANCE = new PickerBrandViewModel_Factory();

    private InstanceHolder() {
    }
  }
}
