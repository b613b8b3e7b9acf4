package co.garrebex.remote.universal.activity;

import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dc.a;

/**
 * Sets MainActivity's one injected field, calling the provider's get() on every injectMembers.
 */
public final class MainActivity_MembersInjector implements a {
  private final md.a sharePreferenceServiceProvider;

  public MainActivity_MembersInjector(
      md.a sharePreferenceServiceProvider) {
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  public static a create(
      md.a sharePreferenceServiceProvider) {
    return new MainActivity_MembersInjector(sharePreferenceServiceProvider);
  }

  /**
   * An argument that is not a MainActivity fails with ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((MainActivity) instance);
  }

  public void injectMembers(MainActivity instance) {
    injectSharePreferenceService(instance, (SharePreferenceService) sharePreferenceServiceProvider.get());
  }

  /**
   * Assigns the field directly, so it needs at least package access.
   */
  public static void injectSharePreferenceService(MainActivity instance,
      SharePreferenceService sharePreferenceService) {
    instance.sharePreferenceService = sharePreferenceService;
  }
}
