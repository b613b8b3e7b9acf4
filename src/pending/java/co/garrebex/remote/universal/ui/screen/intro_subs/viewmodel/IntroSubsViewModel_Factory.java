/*
 * Builds IntroSubsViewModel instances for dependency injection, giving each one a StorekitManager
 * taken from the provider supplied at construction.
 */
package co.garrebex.remote.universal.ui.screen.intro_subs.viewmodel;

import co.garrebex.remote.universal.data.global.StorekitManager;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class IntroSubsViewModel_Factory implements Provider<IntroSubsViewModel> {
  private final Provider<StorekitManager> storekitManagerProvider;

  // The provider is stored but not called, so no manager is fetched until get runs.
  public IntroSubsViewModel_Factory(Provider<StorekitManager> storekitManagerProvider) {
    this.storekitManagerProvider = storekitManagerProvider;
  }

  @Override
  public IntroSubsViewModel get() {
    // The manager is requested on each call, not held from construction, so
    // storekitManagerProvider decides whether it is shared.
    return newInstance(storekitManagerProvider.get());
  }

  public static IntroSubsViewModel_Factory create(Provider<StorekitManager> storekitManagerProvider) {
    return new IntroSubsViewModel_Factory(storekitManagerProvider);
  }

  // Builds the view model straight from a manager, without a provider; get also goes through here,
  // so both paths construct it the same way.
  public static IntroSubsViewModel newInstance(StorekitManager storekitManager) {
    return new IntroSubsViewModel(storekitManager);
  }
}
