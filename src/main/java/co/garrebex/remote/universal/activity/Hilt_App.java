/*
 * Base class for App that builds the root Hilt component and injects App's fields at application
 * creation. onCreate calls hiltInternalInject before the platform onCreate. That method casts the
 * root component to App_GeneratedInjector and injects this App once.
 */
package co.garrebex.remote.universal.activity;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_App extends Application implements GeneratedComponentManagerHolder {
  /**
   * The supplier builds the root component with an ApplicationContextModule wrapping this
   * application, so the application object is the Context the component provides.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerApp_HiltComponents_SingletonC.builder().applicationContextModule(new ApplicationContextModule(Hilt_App.this)).build();
    }
  });

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  // Exposes the application component manager through the generic component manager type.
  public GeneratedComponentManager<?> generatedComponentManager() {
    return componentManager();
  }

  /**
   * The injected flag turns repeat calls into no-ops, so App's fields are set only once.
   */
  public void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((App_GeneratedInjector) generatedComponent()).injectApp(((App) Hilt_App.this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }
}
