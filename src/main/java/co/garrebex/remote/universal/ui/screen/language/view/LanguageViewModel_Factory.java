/*
 * Builds LanguageViewModel instances that depend only on SharePreferenceService. The factory keeps
 * the service provider passed to create or to the constructor, and each get call pulls a service
 * from it and forwards it to newInstance. Callers that already hold a service can call newInstance
 * directly.
 */
package co.garrebex.remote.universal.ui.screen.language.view;

import co.garrebex.remote.universal.di.service.SharePreferenceService;

import dagger.internal.Provider;

public final class LanguageViewModel_Factory implements Provider<LanguageViewModel> {
  private final Provider<SharePreferenceService> sharePreferenceServiceProvider;

  public LanguageViewModel_Factory(
      Provider<SharePreferenceService> sharePreferenceServiceProvider) {
    this.sharePreferenceServiceProvider = sharePreferenceServiceProvider;
  }

  @Override
  public LanguageViewModel get() {
    // The provider is asked again on each call, so the service instance follows that provider's
    // scoping.
    return newInstance(sharePreferenceServiceProvider.get());
  }

  public static LanguageViewModel_Factory create(
      Provider<SharePreferenceService> sharePreferenceServiceProvider) {
    return new LanguageViewModel_Factory(sharePreferenceServiceProvider);
  }

  public static LanguageViewModel newInstance(SharePreferenceService sharePreferenceService) {
    return new LanguageViewModel(sharePreferenceService);
  }
}
