package co.garrebex.remote.universal.activity;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.h_2;
import dagger.hilt.android.internal.managers.i_2;

import jc.a;

import kc.b_2;

public abstract class Hilt_App extends Application implements b_2 {
  /**
   * The singleton component is built inside get(), with this Application wrapped as its context.
   */
  private final h_2 componentManager = new h_2(new i_2() {
    @Override
    public Object get() {
      return DaggerApp_HiltComponents_SingletonC.builder().applicationContextModule(new a(Hilt_App.this)).build();
    }
  });

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final h_2 componentManager() {
    return componentManager;
  }

  // Exposes the application component manager through the generic component manager type.
  public b_2 generatedComponentManager() {
    return componentManager();
  }

  /**
   * The injected flag keeps injection to at most one run, however often this is called.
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
    // Injection comes before super.onCreate, so the fields are already set when a subclass's
    // onCreate continues.
    hiltInternalInject();
    super.onCreate();
  }
}
