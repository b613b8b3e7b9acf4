package co.garrebex.remote.universal.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import ic.a;
import ic.h_2;

import java.util.Objects;
import java.util.Set;

import k3.f_2;

import kc.b_2;

public abstract class Hilt_MainActivity extends AppCompatActivity implements b_2 {
  /**
   * Volatile plus the lock gives double-checked creation: at most one manager, even when threads
   * race.
   */
  private volatile dagger.hilt.android.internal.managers.b_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_MainActivity() {
    _initHiltInternal();
  }

  public Hilt_MainActivity(int contentLayoutId) {
    super(contentLayoutId);
    f();
    _initHiltInternal();
  }

  /**
   * Injection hangs on the context-available callback, which the activity fires during its
   * onCreate, before subclass code can use the fields.
   */
  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return activityComponentManager().generatedComponent();
  }

  public dagger.hilt.android.internal.managers.b_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.b_2(Hilt_MainActivity.this);
  }

  public final dagger.hilt.android.internal.managers.b_2 activityComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  // Exposes the activity component manager through the generic component manager type.
  public b_2 componentManager() {
    return activityComponentManager();
  }

  public void inject() {
    // Guarded so a repeated context-available callback does not inject twice.
    if (!injected) {
      injected = true;
      ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity(((MainActivity) Hilt_MainActivity.this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The default factory is fetched first and must be non-null; the key set and builder come from
    // this activity's component.
    ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
    // The component must expose getHiltInternalFactoryFactory, which ActivityC declares.
    ic.b_2 info = ((a) f_2.o(a.class, this)).getHiltInternalFactoryFactory();
    Objects.requireNonNull(defaultFactory);
    hc.f_2 viewModelComponentBuilder = info.b;
    Set viewModelKeys = info.a;
    return new h_2(viewModelKeys, defaultFactory, viewModelComponentBuilder);
  }
}
