/*
 * Sets App's injected fields from two providers. injectMembers pulls a StateFlow<StorekitState>
 * and a SharePreferenceService, then writes them through static setters that assign App's fields
 * directly.
 */
package co.garrebex.remote.universal.activity;

import co.garrebex.remote.universal.data.global.StorekitState;
import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dagger.MembersInjector;
import dagger.internal.Provider;

import kotlinx.coroutines.flow.StateFlow;

public final class App_MembersInjector implements MembersInjector {
  private final Provider storekitStateFlowProvider;

  private final Provider sharePreferenceServiceProvider;

  public App_MembersInjector(
      Provider storekitStateFlowProvider,
      Provider sharePreferenceServiceProvider) {
    this.storekitStateFlowProvider = storekitStateFlowProvider;
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  public static MembersInjector create(
      Provider storekitStateFlowProvider,
      Provider sharePreferenceServiceProvider) {
    return new App_MembersInjector(storekitStateFlowProvider, sharePreferenceServiceProvider);
  }

  /**
   * Untyped entry from MembersInjector; an argument that is not an App fails the cast with
   * ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((App) instance);
  }

  /**
   * Calls get() on each provider once per injection, store flow first. An unscoped provider
   * therefore yields fresh values every time this runs.
   */
  public void injectMembers(App instance) {
    injectStorekitStateFlow(instance, (StateFlow) storekitStateFlowProvider.get());
    injectSharePreferenceService(instance, (SharePreferenceService) sharePreferenceServiceProvider.get());
  }

  /**
   * Static, so a component can set the field without holding an injector instance; this requires
   * App.storekitStateFlow to be visible within this package.
   */
  public static void injectStorekitStateFlow(App instance,
      StateFlow<StorekitState> storekitStateFlow) {
    instance.storekitStateFlow = storekitStateFlow;
  }

  public static void injectSharePreferenceService(App instance,
      SharePreferenceService sharePreferenceService) {
    instance.sharePreferenceService = sharePreferenceService;
  }
}
