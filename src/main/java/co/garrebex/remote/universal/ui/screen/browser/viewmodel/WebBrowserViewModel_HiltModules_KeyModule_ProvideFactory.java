/*
 * Supplies the WebBrowserViewModel key: both get() and the static provide() return
 * KeyModule.provide() after a non-null check, and create() hands back the single factory held in
 * InstanceHolder.
 */
package co.garrebex.remote.universal.ui.screen.browser.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class WebBrowserViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static WebBrowserViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = WebBrowserViewModel_HiltModules.KeyModule.provide();
    // Null check on the provided key
    Preconditions.checkNotNullFromComponent(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first touched, which is on the first create() call; class
     * initialisation makes this happen only once.
     */
    private static final WebBrowserViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WebBrowserViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
