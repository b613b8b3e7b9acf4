/*
 * Pairs two modules for WebBrowserViewModel: BindsModule declares it as a ViewModel via the
 * abstract binds method, and KeyModule returns its fully qualified class name as the key string.
 */
package co.garrebex.remote.universal.ui.screen.browser.viewmodel;

import androidx.lifecycle.ViewModel;

public final class WebBrowserViewModel_HiltModules {
  private WebBrowserViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(WebBrowserViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "co.garrebex.remote.universal.ui.screen.browser.viewmodel.WebBrowserViewModel";
    }
  }
}
