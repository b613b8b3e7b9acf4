/*
 * Declares the abstract shape of the application's tree of Hilt components and their builders,
 * plus one-method interfaces that bind each nested Builder to its generic Hilt builder type. The
 * builder accessors define the tree. SingletonC hands out ActivityRetainedC and ServiceC builders.
 * ActivityRetainedC hands out ActivityC builders. ActivityC hands out ViewModelC, FragmentC and
 * ViewC builders, and FragmentC hands out ViewWithFragmentC builders. Each child builder takes the
 * object that component is tied to, such as a service, activity, fragment, view or saved-state
 * holder. SingletonC and ActivityC also implement the injector interfaces that Hilt_App and
 * Hilt_MainActivity cast their components to.
 */
package co.garrebex.remote.universal.activity;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Map;
import java.util.Set;

public final class App_HiltComponents {
  /**
   * The private constructor leaves the class as a namespace that is never instantiated.
   */
  private App_HiltComponents() {
  }

  /**
   * Each BuilderModule interface lets a component's nested Builder be supplied wherever the
   * generic Hilt builder type is asked for. Code that only knows, for example,
   * ServiceComponentBuilder then receives this tree's concrete builder.
   */
  public interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  public interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  public interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  public interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  public interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  public interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  public interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * A component tied to one Service, built by passing that Service to its builder; it is reached
   * from SingletonC.serviceComponentBuilder().
   */
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    public interface Builder extends ServiceComponentBuilder {
      ServiceComponent build();

      ServiceComponentBuilder service(Service service);
    }
  }

  public abstract static class FragmentC implements FragmentComponent,
      GeneratedComponent {
    /**
     * Same role as ActivityC's method of this name, but resolved from a fragment's component
     * rather than an activity's.
     */
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public interface Builder extends FragmentComponentBuilder {
      FragmentComponent build();

      FragmentComponentBuilder fragment(Fragment fragment);
    }

    /**
     * Only FragmentC exposes this builder, so a ViewWithFragmentC can be opened only beneath a
     * fragment's component.
     */
    public abstract ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();
  }

  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    public interface Builder extends ViewWithFragmentComponentBuilder {
      ViewWithFragmentComponent build();

      ViewWithFragmentComponentBuilder view(View view);
    }
  }

  /**
   * ViewC is reached only from ActivityC.viewComponentBuilder(), so it sits under an activity
   * component and not under a fragment.
   */
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    public interface Builder extends ViewComponentBuilder {
      ViewComponent build();

      ViewComponentBuilder view(View view);
    }
  }

  /**
   * ViewModelC is opened from ActivityC.getViewModelComponentBuilder(). It takes a
   * SavedStateHandle and a ViewModelLifecycle, and serves the maps that HiltViewModelFactory reads
   * to create view models.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    public interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);

      @Override
      ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle);

      @Override
      ViewModelComponent build();
    }

    /**
     * Raw Map, so its keys and values are unchecked at compile time; HiltViewModelFactory looks
     * view-model providers up in it.
     */
    @Override
    public abstract Map getHiltViewModelMap();

    /**
     * Counterpart map for view models that are created with assisted arguments.
     */
    @Override
    public abstract Map getHiltViewModelAssistedMap();
  }

  /**
   * Because ActivityC implements MainActivity_GeneratedInjector, Hilt_MainActivity.inject() can
   * cast the activity component to that type. It is also the entry point the activity's default
   * ViewModel factory reads.
   */
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      GeneratedComponent {
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    @Override
    public abstract Map getViewModelKeys();

    /**
     * Hands the ViewModelC builder to the ViewModel factory, so each Hilt view model gets a child
     * component of this activity's component.
     */
    @Override
    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    public interface Builder extends ActivityComponentBuilder {
      @Override
      ActivityComponent build();

      @Override
      ActivityComponentBuilder activity(Activity activity);
    }

    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    public abstract ViewComponentBuilder viewComponentBuilder();
  }

  /**
   * Retained component built from a SavedStateHandleHolder; it is the only component shown that
   * hands out ActivityC builders.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();

    @Override
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    public interface Builder extends ActivityRetainedComponentBuilder {
      @Override
      ActivityRetainedComponent build();

      @Override
      ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder);
    }
  }

  /**
   * SingletonC implements App_GeneratedInjector, so Hilt_App.hiltInternalInject() can cast the
   * root component and inject App. It is the root from which both the retained and the service
   * builders start.
   */
  public abstract static class SingletonC implements App_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      GeneratedComponent {
    @Override
    public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();

    public abstract ServiceComponentBuilder serviceComponentBuilder();

    public abstract Set getDisableFragmentGetContextFix();
  }
}
