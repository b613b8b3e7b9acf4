package co.garrebex.remote.universal.activity;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.internal.managers.j_2;

import fc.c_2;
import fc.d_2;
import fc.e;
import fc.f_2;
import fc.g;

import ic.b_2;
import ic.i_2;

import java.util.Map;
import java.util.Set;

import kc.a;

/**
 * Holds the Hilt component hierarchy; the private constructor keeps it from being instantiated.
 */
public final class App_HiltComponents {
  private App_HiltComponents() {
  }

  /**
   * Each BuilderModule method takes a component Builder and returns it as the wider type that
   * Builder extends.
   */
  public interface ServiceCBuilderModule {
    hc.d_2 bind(ServiceC.Builder builder);
  }

  public interface ActivityRetainedCBuilderModule {
    hc.b_2 bind(ActivityRetainedC.Builder builder);
  }

  public interface ViewModelCBuilderModule {
    hc.f_2 bind(ViewModelC.Builder builder);
  }

  public interface ActivityCBuilderModule {
    hc.a bind(ActivityC.Builder builder);
  }

  public interface ViewCBuilderModule {
    hc.e bind(ViewC.Builder builder);
  }

  public interface FragmentCBuilderModule {
    hc.c_2 bind(FragmentC.Builder builder);
  }

  public interface ViewWithFragmentCBuilderModule {
    hc.g bind(ViewWithFragmentC.Builder builder);
  }

  public abstract static class ServiceC implements d_2,
      a {
    public interface Builder extends hc.d_2 {
      d_2 build();

      hc.d_2 service(Service service);
    }
  }

  /**
   * Besides its own builder, a fragment component hands out the builder for views created inside
   * that fragment.
   */
  public abstract static class FragmentC implements c_2,
      a {
    public abstract b_2 getHiltInternalFactoryFactory();

    public interface Builder extends hc.c_2 {
      c_2 build();

      hc.c_2 fragment(Fragment fragment);
    }

    public abstract hc.g viewWithFragmentComponentBuilder();
  }

  public abstract static class ViewWithFragmentC implements g,
      a {
    public interface Builder extends hc.g {
      g build();

      hc.g view(View view);
    }
  }

  public abstract static class ViewC implements e,
      a {
    public interface Builder extends hc.e {
      e build();

      hc.e view(View view);
    }
  }

  /**
   * The view-model maps are raw Maps, so callers must cast what they read from them.
   */
  public abstract static class ViewModelC implements f_2,
      ic.g,
      a {
    public interface Builder extends hc.f_2 {
      @Override
      hc.f_2 savedStateHandle(SavedStateHandle handle);

      @Override
      hc.f_2 viewModelLifecycle(ec.b_2 viewModelLifecycle);

      @Override
      f_2 build();
    }

    @Override
    public abstract Map getHiltViewModelMap();

    @Override
    public abstract Map getHiltViewModelAssistedMap();
  }

  /**
   * Implements MainActivity_GeneratedInjector, which Hilt_MainActivity.inject relies on when it
   * casts its component.
   */
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      fc.a,
      ic.a,
      i_2,
      a {
    @Override
    public abstract b_2 getHiltInternalFactoryFactory();

    @Override
    public abstract Set getViewModelKeys();

    @Override
    public abstract hc.f_2 getViewModelComponentBuilder();

    public interface Builder extends hc.a {
      @Override
      fc.a build();

      @Override
      hc.a activity(Activity activity);
    }

    public abstract hc.c_2 fragmentComponentBuilder();

    public abstract hc.e viewComponentBuilder();
  }

  /**
   * Its Builder takes the saved-state holder, and the component builds the activity components
   * below it.
   */
  public abstract static class ActivityRetainedC implements fc.b_2,
      dagger.hilt.android.internal.managers.a,
      dagger.hilt.android.internal.managers.f_2,
      a {
    @Override
    public abstract hc.a activityComponentBuilder();

    @Override
    public abstract ec.a getActivityRetainedLifecycle();

    public interface Builder extends hc.b_2 {
      @Override
      fc.b_2 build();

      @Override
      hc.b_2 savedStateHandleHolder(j_2 savedStateHandleHolder);
    }
  }

  /**
   * Root component; it implements App_GeneratedInjector, which Hilt_App.hiltInternalInject relies
   * on when it casts generatedComponent().
   */
  public abstract static class SingletonC implements App_GeneratedInjector,
      dagger.hilt.android.internal.managers.d_2,
      a {
    @Override
    public abstract hc.b_2 retainedComponentBuilder();

    public abstract hc.d_2 serviceComponentBuilder();

    public abstract Set getDisableFragmentGetContextFix();
  }
}
