/*
 * Injects MainActivity's SharePreferenceService. injectMembers takes one value from the provider
 * and assigns it straight to the activity's field through the static setter.
 */
package co.garrebex.remote.universal.activity;

import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector {
  private final Provider sharePreferenceServiceProvider;

  public MainActivity_MembersInjector(
      Provider sharePreferenceServiceProvider) {
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  public static MembersInjector create(
      Provider sharePreferenceServiceProvider) {
    return new MainActivity_MembersInjector(sharePreferenceServiceProvider);
  }

  /**
   * An argument that is not a MainActivity fails the cast with ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((MainActivity) instance);
  }

  public void injectMembers(MainActivity instance) {
    injectSharePreferenceService(instance, (SharePreferenceService) sharePreferenceServiceProvider.get());
  }

  /**
   * Writes the field directly, so MainActivity.sharePreferenceService must be visible within this
   * package.
   */
  public static void injectSharePreferenceService(MainActivity instance,
      SharePreferenceService sharePreferenceService) {
    instance.sharePreferenceService = sharePreferenceService;
  }
}
