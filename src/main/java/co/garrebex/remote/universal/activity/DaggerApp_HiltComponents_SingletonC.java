/*
 * Builds the app's dependency graph as a tree of components. A singleton component is made from an
 * application-context module. Retained-activity components hang under it, activity components
 * under those, and fragment, view, view-model and service components are reached through builder
 * objects that each parent hands out. Each builder collects one or two required inputs, checks
 * them in build(), and passes its parent components down by reference, so children read the
 * parent's provider fields directly. Singleton and retained bindings are cached per component
 * through DoubleCheck, while view-model objects are built anew on each provider call. Every
 * component dispatches through a SwitchingProvider whose integer id selects a switch case.
 */
package co.garrebex.remote.universal.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import co.garrebex.fluttv.ConnectSDK;
import co.garrebex.mlstorekit.MLStoreKit;
import co.garrebex.remote.universal.connectmanager.ConnectSDKApi;
import co.garrebex.remote.universal.data.global.AppInitializer;
import co.garrebex.remote.universal.data.global.AppPremiumManager;
import co.garrebex.remote.universal.data.global.AppPremiumManager_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.data.global.StorekitManager;
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel;
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.data.limit.tab.LimitTabViewModel;
import co.garrebex.remote.universal.data.limit.tab.LimitTabViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel;
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.data.repository.ConnectSDKRepositoryImp;
import co.garrebex.remote.universal.di.AppModule;
import co.garrebex.remote.universal.di.AppModule_ProvideAppInitializerFactory;
import co.garrebex.remote.universal.di.AppModule_ProvideConnectApiFactory;
import co.garrebex.remote.universal.di.AppModule_ProvideConnectSDKRepositoryFactory;
import co.garrebex.remote.universal.di.AppModule_ProvidePremiumFactory;
import co.garrebex.remote.universal.di.AppModule_ProvideSharePreferenceFactory;
import co.garrebex.remote.universal.di.AppModule_ProvideStoreKitFactory;
import co.garrebex.remote.universal.di.AppModule_ProvideStorekitManagerFactory;
import co.garrebex.remote.universal.di.AppModule_ProvideYoutubeDLFactory;
import co.garrebex.remote.universal.di.AppModule_ProvideYoutubeDLHandleFactory;
import co.garrebex.remote.universal.di.AppModule_ProviderConnectSDKFactory;
import co.garrebex.remote.universal.di.DataModule;
import co.garrebex.remote.universal.di.DataModule_ProvideBoxStoreFactory;
import co.garrebex.remote.universal.di.DataModule_ProvideSharePreferenceFactory;
import co.garrebex.remote.universal.di.service.SharePreferenceInterface;
import co.garrebex.remote.universal.di.service.SharePreferenceService;
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository;
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase;
import co.garrebex.remote.universal.domain.usecase.DeviceHistoryUseCase;
import co.garrebex.remote.universal.ui.screen.brand.PickerBrandViewModel;
import co.garrebex.remote.universal.ui.screen.brand.PickerBrandViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.browser.viewmodel.WebBrowserViewModel;
import co.garrebex.remote.universal.ui.screen.browser.viewmodel.WebBrowserViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastViewModel;
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel;
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel;
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction.ActionMediaViewModel;
import co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction.ActionMediaViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel;
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.cast.medialocal.volume.VolumeControlViewModel;
import co.garrebex.remote.universal.ui.screen.cast.medialocal.volume.VolumeControlViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineViewModel;
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel;
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel;
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelViewModel;
import co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.discover.DiscoverViewModel;
import co.garrebex.remote.universal.ui.screen.discover.DiscoverViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.home.HomeViewModel;
import co.garrebex.remote.universal.ui.screen.home.HomeViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.intro.viewmodel.IntroViewModel;
import co.garrebex.remote.universal.ui.screen.intro.viewmodel.IntroViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.language.view.LanguageViewModel;
import co.garrebex.remote.universal.ui.screen.language.view.LanguageViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.remote.view.dashboard.DashboardDeviceViewModel;
import co.garrebex.remote.universal.ui.screen.remote.view.dashboard.DashboardDeviceViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.remote.view.firetv.FireTVViewModel;
import co.garrebex.remote.universal.ui.screen.remote.view.firetv.FireTVViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.remote.view.lg.LGViewModel;
import co.garrebex.remote.universal.ui.screen.remote.view.lg.LGViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.remote.view.roku.RokuViewModel;
import co.garrebex.remote.universal.ui.screen.remote.view.roku.RokuViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.SamSungViewModel;
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.SamSungViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.remote.view.sony.SonyViewModel;
import co.garrebex.remote.universal.ui.screen.remote.view.sony.SonyViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.remote.view.vizio.VizioViewModel;
import co.garrebex.remote.universal.ui.screen.remote.view.vizio.VizioViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.remote.viewmodel.RemoteViewModel;
import co.garrebex.remote.universal.ui.screen.remote.viewmodel.RemoteViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.setting.viewmodel.SettingViewModel;
import co.garrebex.remote.universal.ui.screen.setting.viewmodel.SettingViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.splash.viewmodel.SplashViewModel;
import co.garrebex.remote.universal.ui.screen.splash.viewmodel.SplashViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel;
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.ui.screen.verifycode.VerifyCodeViewModel;
import co.garrebex.remote.universal.ui.screen.verifycode.VerifyCodeViewModel_HiltModules_KeyModule_ProvideFactory;
import co.garrebex.remote.universal.util.youtubedll.YoutubeDLHandler;

import com.yausername.youtubedl_android.YoutubeDL;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.objectbox.BoxStore;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlinx.coroutines.flow.StateFlow;

/**
 * The raw Provider fields and the unchecked (T) casts in every switch are what these suppressions
 * cover.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DaggerApp_HiltComponents_SingletonC {
  // The outer class is never instantiated. It only groups the nested builders and components, and
  // builder() is the only way in.
  private DaggerApp_HiltComponents_SingletonC() {
  }

  // Each call returns a fresh Builder with no state shared with any other builder, so separate
  // callers can build separate singleton graphs.
  public static Builder builder() {
    return new Builder();
  }

  // applicationContextModule is the only field kept. The other module setters check their argument
  // for null and then drop it, because the factories they stand for are called statically from the
  // switch cases below.
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * A null argument throws NullPointerException from requireNonNull. A non-null one has no
     * effect, since every AppModule binding is reached through static factory calls such as
     * AppModule_ProvideSharePreferenceFactory.provideSharePreference.
     */
    @Deprecated
    public Builder appModule(AppModule appModule) {
      Objects.requireNonNull(appModule);
      return this;
    }

    /**
     * A null module fails here with NullPointerException rather than later in build(). Calling
     * this twice keeps only the last module passed.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Objects.requireNonNull(applicationContextModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder dataModule(DataModule dataModule) {
      Objects.requireNonNull(dataModule);
      return this;
    }

    /**
     * In Java, throwing a null reference raises NullPointerException. Any call fails, whatever the
     * argument, so no caller can chain through this setter.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      // Always throws.
      throw null;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder hiltWrapper_WorkerFactoryModule(
        HiltWrapper_WorkerFactoryModule hiltWrapper_WorkerFactoryModule) {
      Objects.requireNonNull(hiltWrapper_WorkerFactoryModule);
      return this;
    }

    /**
     * Each build() makes a new SingletonCImpl with its own provider fields, so two calls give two
     * unrelated graphs. The stored module is passed to Preconditions.checkBuilderRequirement with its class before construction.
     * If applicationContextModule(...) was never called, the field is still null at that point.
     */
    public App_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // A retained component needs one input, the SavedStateHandleHolder. The builder carries the
  // singleton parent it came from, so the new component reads that parent's cached providers.
  public static final class ActivityRetainedCBuilder implements App_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // requireNonNull makes a null holder fail at once in the setter. The check in build() only
      // catches a holder that was never set.
      this.savedStateHandleHolder = Objects.requireNonNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityRetainedC build() {
      // Each build makes a new ActivityRetainedCImpl, and with it a new cached
      // RetainedLifecycleImpl that is separate from those of any other retained component.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // ActivityRetainedCImpl.activityComponentBuilder hands these out, carrying both ancestors so the
  // activity component can pass them further down to fragments, views and view models.
  public static final class ActivityCBuilder implements App_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Objects.requireNonNull(activity);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityC build() {
      // The Activity is only handed to Preconditions.checkBuilderRequirement and the constructor. ActivityCImpl keeps no field
      // for it.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // ActivityCImpl.fragmentComponentBuilder creates this builder with all three ancestors already
  // set. Only the Fragment has to be supplied before build().
  public static final class FragmentCBuilder implements App_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Objects.requireNonNull(fragment);
      return this;
    }

    @Override
    public App_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Made by FragmentCImpl.viewWithFragmentComponentBuilder. Four ancestors are fixed at creation,
  // and only the View is left to supply.
  public static final class ViewWithFragmentCBuilder implements App_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Objects.requireNonNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Unlike ViewWithFragmentCBuilder, this carries no fragment component. It comes from
  // ActivityCImpl.viewComponentBuilder for views attached straight to an activity.
  public static final class ViewCBuilder implements App_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Objects.requireNonNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // A view-model component hangs under the retained component, not under an activity. Its only
  // parents are the singleton and retained components, so no activity or fragment object can reach
  // a view model through this graph.
  public static final class ViewModelCBuilder implements App_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Objects.requireNonNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
      return this;
    }

    /**
     * Both savedStateHandle and viewModelLifecycle must have been set. Each is passed to Preconditions.checkBuilderRequirement
     * with its class before ViewModelCImpl is created.
     */
    @Override
    public App_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // A service component has only the singleton component as its parent. It sits outside the
  // activity branch of the tree.
  public static final class ServiceCBuilder implements App_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Objects.requireNonNull(service);
      return this;
    }

    @Override
    public App_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Holds references to all four ancestors and declares no bindings of its own, so it adds no
  // objects beyond what its parents provide.
  public static final class ViewWithFragmentCImpl extends App_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    /**
     * The self-reference follows the same pattern as the other components, which pass their own
     * instance into the builders and providers they create.
     */
    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  // Holds its three ancestors and adds no bindings. Its two overrides hand work to the activity
  // component or create the next builder down.
  public static final class FragmentCImpl extends App_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * This delegates to the activity component. Each call therefore still builds a fresh factory
     * with a fresh ViewModelCBuilder, and the fragment adds nothing to the view-model graph.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes this fragment component as the fourth ancestor, so views made here sit under this
     * fragment.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // Holds its three ancestors and adds no bindings of its own.
  public static final class ViewCImpl extends App_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }
  }

  // Serves as the hub for everything below an activity. It hands out builders for fragments, views
  // and view models, and it exposes the view-model key set and factory.
  public static final class ActivityCImpl extends App_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Delegates to the private helper, which returns the instance. The public method returns
     * nothing.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * Every call builds a new InternalFactoryFactory, rebuilding the key set and creating a fresh
     * ViewModelCBuilder tied to this activity's retained component.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Builds a new map on every call. Six keys are held in locals and 26 more in otherKeys, and
     * the merged array gives 32 keys whose order matches the ids 0 to 31 used by
     * SwitchingProvider.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      String actionMediaKey = ActionMediaViewModel_HiltModules_KeyModule_ProvideFactory.provide();
      String appPremiumKey = AppPremiumManager_HiltModules_KeyModule_ProvideFactory.provide();
      String audioLocalKey = AudioLocalViewModel_HiltModules_KeyModule_ProvideFactory.provide();
      String castImageOnlineKey = CastImageOnlineViewModel_HiltModules_KeyModule_ProvideFactory.provide();
      String castVideoKey = CastVideoViewModel_HiltModules_KeyModule_ProvideFactory.provide();
      String castKey = CastViewModel_HiltModules_KeyModule_ProvideFactory.provide();
      String[] otherKeys = {ChannelViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          DashboardDeviceViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          DiscoverViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          FireTVViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          HomeViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          IPTVViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          ImageLocalViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          IntroViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          LGViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          LanguageViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          LimitAdViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          LimitTabViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          LimitUsageViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          PickerBrandViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          RemoteViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          RokuViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          SamSungViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          SettingViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          SonyViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          SplashViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          VerifyCodeViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          VideoLocalViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          VizioViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          VolumeControlViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
          WebBrowserViewModel_HiltModules_KeyModule_ProvideFactory.provide()};
      // Six keys kept in locals plus 26 in otherKeys make 32 (6 + 26 = 32). If otherKeys changes
      // length, several values must change together: the array size, the arraycopy length and both
      // ImmutableSet and the map built from it. If otherKeys is shorter than 26, arraycopy throws
      // IndexOutOfBoundsException. If it is longer, the extra keys are silently left out.
      String[] keys = new String[32];
      keys[0] = actionMediaKey;
      keys[1] = appPremiumKey;
      keys[2] = audioLocalKey;
      keys[3] = castImageOnlineKey;
      keys[4] = castVideoKey;
      keys[5] = castKey;
      System.arraycopy(otherKeys, 0, keys, 6, 26);
      // ImmutableSet.copyOf drops duplicate strings. If two provide() calls returned the same key,
      // the map would have 31 entries and raise no error. Maps.toMap then maps each key to true,
      // and LazyClassKeyMap wraps the result so it can be looked up by Class.
      return LazyClassKeyMap.of(Maps.toMap(ImmutableSet.copyOf(keys), key -> true));
    }

    /**
     * Each call returns a new builder, so each view-model component built from it is separate. It
     * still shares the same singleton and retained parents.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * The service comes from the singleton component's cached provider, so MainActivity receives
     * the same SharePreferenceService instance that App and the view models get from that graph.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectSharePreferenceService(instance, (SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get());
      return instance;
    }
  }

  // One instance is made per ViewModelCBuilder.build(). It keeps 32 SwitchingProvider fields, one
  // per entry in getHiltViewModelMap, and none of them caches what it creates.
  public static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Each raw Provider field stays null until initialize assigns it. Nothing reads these fields
     * before the constructor finishes.
     */
    private Provider actionMediaViewModelProvider;

    private Provider appPremiumManagerProvider;

    private Provider audioLocalViewModelProvider;

    private Provider castImageOnlineViewModelProvider;

    private Provider castVideoViewModelProvider;

    private Provider castViewModelProvider;

    private Provider channelViewModelProvider;

    private Provider dashboardDeviceViewModelProvider;

    private Provider discoverViewModelProvider;

    private Provider fireTVViewModelProvider;

    private Provider homeViewModelProvider;

    private Provider iPTVViewModelProvider;

    private Provider imageLocalViewModelProvider;

    private Provider introViewModelProvider;

    private Provider lGViewModelProvider;

    private Provider languageViewModelProvider;

    private Provider limitAdViewModelProvider;

    private Provider limitTabViewModelProvider;

    private Provider limitUsageViewModelProvider;

    private Provider pickerBrandViewModelProvider;

    private Provider remoteViewModelProvider;

    private Provider rokuViewModelProvider;

    private Provider samSungViewModelProvider;

    private Provider settingViewModelProvider;

    private Provider sonyViewModelProvider;

    private Provider splashViewModelProvider;

    private Provider subscriptionViewModelProvider;

    private Provider verifyCodeViewModelProvider;

    private Provider videoLocalViewModelProvider;

    private Provider vizioViewModelProvider;

    private Provider volumeControlViewModelProvider;

    private Provider webBrowserViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // initialize runs after both parent fields are assigned, because it passes the fields, not
      // the parameters, to each SwitchingProvider. If it ran first, every provider would capture
      // null parents.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Each field gets the id it is listed at, counting from 0, and that id picks the matching
      // case in SwitchingProvider.get.
      this.actionMediaViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.appPremiumManagerProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.audioLocalViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.castImageOnlineViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.castVideoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.castViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.channelViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.dashboardDeviceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.discoverViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.fireTVViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.iPTVViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.imageLocalViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.introViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.lGViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.languageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.limitAdViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.limitTabViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.limitUsageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.pickerBrandViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.remoteViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.rokuViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.samSungViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.settingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.sonyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.splashViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.subscriptionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.verifyCodeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.videoLocalViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.vizioViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.volumeControlViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.webBrowserViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // The map holds 32 entries, one per provider field, and the 32 here matches that count.
      // Adding a ViewModel needs all of these together: a new field, id 32 in initialize and in
      // the switch, a new line below, and raising that number.
      ImmutableMap.Builder keySetBuilder = ImmutableMap.builderWithExpectedSize(32);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction.ActionMediaViewModel", actionMediaViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.data.global.AppPremiumManager", appPremiumManagerProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel", audioLocalViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineViewModel", castImageOnlineViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel", castVideoViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastViewModel", castViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelViewModel", channelViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.remote.view.dashboard.DashboardDeviceViewModel", dashboardDeviceViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.discover.DiscoverViewModel", discoverViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.remote.view.firetv.FireTVViewModel", fireTVViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.home.HomeViewModel", homeViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel", iPTVViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel", imageLocalViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.intro.viewmodel.IntroViewModel", introViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.remote.view.lg.LGViewModel", lGViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.language.view.LanguageViewModel", languageViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel", limitAdViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.data.limit.tab.LimitTabViewModel", limitTabViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel", limitUsageViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.brand.PickerBrandViewModel", pickerBrandViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.remote.viewmodel.RemoteViewModel", remoteViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.remote.view.roku.RokuViewModel", rokuViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.remote.view.samsung.SamSungViewModel", samSungViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.setting.viewmodel.SettingViewModel", settingViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.remote.view.sony.SonyViewModel", sonyViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.splash.viewmodel.SplashViewModel", splashViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel", subscriptionViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.verifycode.VerifyCodeViewModel", verifyCodeViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel", videoLocalViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.remote.view.vizio.VizioViewModel", vizioViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.cast.medialocal.volume.VolumeControlViewModel", volumeControlViewModelProvider);
      keySetBuilder.put("co.garrebex.remote.universal.ui.screen.browser.viewmodel.WebBrowserViewModel", webBrowserViewModelProvider);
      // buildOrThrow throws IllegalArgumentException if any key string were put twice. The map is
      // then wrapped by LazyClassKeyMap so lookups can go by Class.
      return LazyClassKeyMap.of(keySetBuilder.buildOrThrow());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // An empty map means no view model in this graph is created with assisted arguments. Every
      // entry is served through getHiltViewModelMap instead.
      return ImmutableMap.of();
    }

    /**
     * Stores all three parent references and the id, but get() reads only singletonCImpl. The
     * dependencies of every view model come from the singleton scope.
     */
    public static final class SwitchingProvider<T> implements Provider {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The id must match both the id given to this field's provider in initialize and its place
        // in getHiltViewModelMap. Ids 0 to 31 follow the case-sensitive order of simple class
        // names. That is why IPTVViewModel comes before ImageLocalViewModel and LGViewModel comes
        // before LanguageViewModel. Each call builds a new object. These providers are not passed
        // through DoubleCheck.provider as the singleton ones are. Their dependencies come from singletonCImpl
        // fields, so every ViewModel in one graph reads the same provider fields.
        switch (id) {
          case 0: // co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction.ActionMediaViewModel
          return (T) new ActionMediaViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          // AppPremiumManager is built fresh on each call, like the view models around it. It
          // wraps the one cached StorekitManager, so two managers from this provider share that
          // StorekitManager.
          case 1: // co.garrebex.remote.universal.data.global.AppPremiumManager
          return (T) new AppPremiumManager((StorekitManager) singletonCImpl.provideStorekitManagerProvider.get());

          case 2: // co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel
          return (T) new AudioLocalViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 3: // co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineViewModel
          return (T) new CastImageOnlineViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get(), (SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get());

          case 4: // co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel
          return (T) new CastVideoViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get(), (YoutubeDLHandler) singletonCImpl.provideYoutubeDLHandleProvider.get(), (SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get());

          case 5: // co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastViewModel
          return (T) new CastViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get(), (SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get());

          case 6: // co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelViewModel
          // ChannelViewModel reads provideSharePreferenceProvider2, which is the
          // SharePreferenceInterface binding from DataModule. Most other cases read the
          // SharePreferenceService binding from AppModule instead.
          return (T) new ChannelViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get(), (SharePreferenceInterface) singletonCImpl.provideSharePreferenceProvider2.get());

          case 7: // co.garrebex.remote.universal.ui.screen.remote.view.dashboard.DashboardDeviceViewModel
          return (T) new DashboardDeviceViewModel((DeviceHistoryUseCase) singletonCImpl.deviceHistoryUseCaseProvider.get());

          case 8: // co.garrebex.remote.universal.ui.screen.discover.DiscoverViewModel
          return (T) new DiscoverViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get(), (SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get(), (DeviceHistoryUseCase) singletonCImpl.deviceHistoryUseCaseProvider.get());

          case 9: // co.garrebex.remote.universal.ui.screen.remote.view.firetv.FireTVViewModel
          return (T) new FireTVViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 10: // co.garrebex.remote.universal.ui.screen.home.HomeViewModel
          return (T) new HomeViewModel((SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get(), (ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 11: // co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel
          return (T) new IPTVViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 12: // co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel
          return (T) new ImageLocalViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 13: // co.garrebex.remote.universal.ui.screen.intro.viewmodel.IntroViewModel
          // This case and cases 19 and 27 take no arguments, so they reach no singleton provider,
          // and the singleton's lazy dependencies are not started.
          return (T) new IntroViewModel();

          case 14: // co.garrebex.remote.universal.ui.screen.remote.view.lg.LGViewModel
          return (T) new LGViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 15: // co.garrebex.remote.universal.ui.screen.language.view.LanguageViewModel
          return (T) new LanguageViewModel((SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get());

          case 16: // co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel
          return (T) new LimitAdViewModel((SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get());

          case 17: // co.garrebex.remote.universal.data.limit.tab.LimitTabViewModel
          return (T) new LimitTabViewModel((SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get());

          case 18: // co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
          return (T) new LimitUsageViewModel((SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get());

          case 19: // co.garrebex.remote.universal.ui.screen.brand.PickerBrandViewModel
          return (T) new PickerBrandViewModel();

          case 20: // co.garrebex.remote.universal.ui.screen.remote.viewmodel.RemoteViewModel
          return (T) new RemoteViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get(), (SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get());

          case 21: // co.garrebex.remote.universal.ui.screen.remote.view.roku.RokuViewModel
          return (T) new RokuViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 22: // co.garrebex.remote.universal.ui.screen.remote.view.samsung.SamSungViewModel
          return (T) new SamSungViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 23: // co.garrebex.remote.universal.ui.screen.setting.viewmodel.SettingViewModel
          return (T) new SettingViewModel((SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get(), (StorekitManager) singletonCImpl.provideStorekitManagerProvider.get());

          case 24: // co.garrebex.remote.universal.ui.screen.remote.view.sony.SonyViewModel
          return (T) new SonyViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 25: // co.garrebex.remote.universal.ui.screen.splash.viewmodel.SplashViewModel
          // SplashViewModel reads the AppInitializer provider. The first time it runs, that
          // creates the StorekitManager and SharePreferenceInterface singletons as well, through
          // case 14 of the singleton SwitchingProvider.
          return (T) new SplashViewModel((SharePreferenceInterface) singletonCImpl.provideSharePreferenceProvider2.get(), (AppInitializer) singletonCImpl.provideAppInitializerProvider.get());

          case 26: // co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel
          // The premium StateFlow comes from case 0 of the singleton provider, which is itself
          // built from the same cached StorekitManager passed as the first argument.
          return (T) new SubscriptionViewModel((StorekitManager) singletonCImpl.provideStorekitManagerProvider.get(), (StateFlow) singletonCImpl.providePremiumProvider.get(), (SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get());

          case 27: // co.garrebex.remote.universal.ui.screen.verifycode.VerifyCodeViewModel
          return (T) new VerifyCodeViewModel();

          case 28: // co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel
          return (T) new VideoLocalViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 29: // co.garrebex.remote.universal.ui.screen.remote.view.vizio.VizioViewModel
          return (T) new VizioViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 30: // co.garrebex.remote.universal.ui.screen.cast.medialocal.volume.VolumeControlViewModel
          return (T) new VolumeControlViewModel((ConnectSDKUseCase) singletonCImpl.connectSDKUseCaseProvider.get());

          case 31: // co.garrebex.remote.universal.ui.screen.browser.viewmodel.WebBrowserViewModel
          return (T) new WebBrowserViewModel((YoutubeDLHandler) singletonCImpl.provideYoutubeDLHandleProvider.get());

          // Any id outside 0 to 31 ends here. Only the ids set in initialize reach get(), so this
          // case marks a mismatch between initialize and the switch.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // There is one retained component per ActivityRetainedCBuilder.build(). Activities and view
  // models built under it share its one cached RetainedLifecycleImpl.
  public static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // As in ViewModelCImpl, the parent field is assigned first, because initialize passes the
      // field to the SwitchingProvider.
      initialize(savedStateHandleHolderParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // The only binding at this level is case 0, a new RetainedLifecycleImpl. It is passed through DoubleCheck.provider like
      // the singleton bindings, and getActivityRetainedLifecycle casts it to ActivityRetainedLifecycle.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<RetainedLifecycleImpl>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Because the provider is wrapped by DoubleCheck, repeated calls on one retained component
      // return the same RetainedLifecycleImpl instance, cast here to ActivityRetainedLifecycle.
      return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call gives a new builder bound to this retained component. Every activity component
      // built from it therefore shares this component's cached lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * This switch has only case 0. Any other id reaches the AssertionError default.
     */
    public static final class SwitchingProvider<T> implements Provider {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // RetainedLifecycleImpl
          return (T) new RetainedLifecycleImpl();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Keeps only the singleton parent and exposes no bindings or injection methods, so a service
  // gets nothing from this component beyond what the singleton provides elsewhere.
  public static final class ServiceCImpl extends App_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }
  }

  // Root of the graph. Its 15 provider fields are each wrapped by DoubleCheck, so every binding is
  // created at most once per SingletonCImpl and shared by all components beneath it.
  public static final class SingletonCImpl extends App_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * This field and the other provider fields below are assigned only in initialize. Each holds a
     * DoubleCheck whose first get() runs the matching switch case and caches the result.
     */
    private Provider provideSharePreferenceProvider;

    private Provider provideStoreKitProvider;

    private Provider provideStorekitManagerProvider;

    private Provider providePremiumProvider;

    private Provider providerConnectSDKProvider;

    private Provider provideConnectApiProvider;

    private Provider connectSDKRepositoryImpProvider;

    private Provider provideConnectSDKRepositoryProvider;

    private Provider connectSDKUseCaseProvider;

    private Provider provideYoutubeDLProvider;

    private Provider provideYoutubeDLHandleProvider;

    /**
     * This is a separate cached binding from provideSharePreferenceProvider. It has its own
     * DataModule factory and a SharePreferenceInterface type, and nothing shown ties its object to
     * the SharePreferenceService one.
     */
    private Provider provideSharePreferenceProvider2;

    private Provider provideBoxStoreProvider;

    private Provider deviceHistoryUseCaseProvider;

    private Provider provideAppInitializerProvider;

    /**
     * The module is stored before initialize runs. Providers read the module's context only
     * when their get() runs, never while the component is being built.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Each provider that a case depends on is assigned earlier in this method than the provider
      // that depends on it. Cases read fields only when get() runs, and nothing here calls get(),
      // so every field is set before any lookup.
      this.provideSharePreferenceProvider = DoubleCheck.provider(new SwitchingProvider<SharePreferenceService>(singletonCImpl, 2));
      this.provideStoreKitProvider = DoubleCheck.provider(new SwitchingProvider<MLStoreKit>(singletonCImpl, 3));
      this.provideStorekitManagerProvider = DoubleCheck.provider(new SwitchingProvider<StorekitManager>(singletonCImpl, 1));
      // Ids are fixed per binding and do not follow field order. This field is assigned fourth but
      // uses id 0, so the id, not the position, picks the switch case.
      this.providePremiumProvider = DoubleCheck.provider(new SwitchingProvider<StateFlow>(singletonCImpl, 0));
      this.providerConnectSDKProvider = DoubleCheck.provider(new SwitchingProvider<ConnectSDK>(singletonCImpl, 8));
      this.provideConnectApiProvider = DoubleCheck.provider(new SwitchingProvider<ConnectSDKApi>(singletonCImpl, 7));
      this.connectSDKRepositoryImpProvider = DoubleCheck.provider(new SwitchingProvider<ConnectSDKRepositoryImp>(singletonCImpl, 6));
      this.provideConnectSDKRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ConnectSDKRepository>(singletonCImpl, 5));
      this.connectSDKUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<ConnectSDKUseCase>(singletonCImpl, 4));
      // Assigned before provideYoutubeDLHandleProvider, which calls into it from case 9 the first
      // time a YoutubeDLHandler is requested.
      this.provideYoutubeDLProvider = DoubleCheck.provider(new SwitchingProvider<YoutubeDL>(singletonCImpl, 10));
      this.provideYoutubeDLHandleProvider = DoubleCheck.provider(new SwitchingProvider<YoutubeDLHandler>(singletonCImpl, 9));
      this.provideSharePreferenceProvider2 = DoubleCheck.provider(new SwitchingProvider<SharePreferenceInterface>(singletonCImpl, 11));
      // Assigned before deviceHistoryUseCaseProvider, whose case 12 reads it.
      // DashboardDeviceViewModel and DiscoverViewModel share the one BoxStore through that use
      // case.
      this.provideBoxStoreProvider = DoubleCheck.provider(new SwitchingProvider<BoxStore>(singletonCImpl, 13));
      this.deviceHistoryUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<DeviceHistoryUseCase>(singletonCImpl, 12));
      this.provideAppInitializerProvider = DoubleCheck.provider(new SwitchingProvider<AppInitializer>(singletonCImpl, 14));
    }

    @Override
    public void injectApp(App app) {
      injectApp2(app);
    }

    /**
     * Returns an empty immutable set, so this component contributes no entries to that flag set.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    /**
     * Each call returns a new builder bound to this singleton. Every retained component made from
     * it shares the cached singletons above.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Gives a new builder per call, which needs a Service before build().
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Trace for the first injection: providePremiumProvider.get() runs case 0, which runs case 1,
     * which creates SharePreferenceService (case 2) and MLStoreKit (case 3). By the second line,
     * SharePreferenceService is already cached, so the same instance is returned.
     */
    private App injectApp2(App instance) {
      App_MembersInjector.injectStorekitStateFlow(instance, (StateFlow) providePremiumProvider.get());
      App_MembersInjector.injectSharePreferenceService(instance, (SharePreferenceService) provideSharePreferenceProvider.get());
      return instance;
    }

    /**
     * The singleton switch uses ids 0 to 14. Because each field wraps its SwitchingProvider in
     * DoubleCheck, each case body runs at most once per SingletonCImpl, even with concurrent first
     * calls.
     */
    public static final class SwitchingProvider<T> implements Provider {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // kotlinx.coroutines.flow.StateFlow
          // The StateFlow is derived from the cached StorekitManager, so App,
          // SubscriptionViewModel and any other reader see the same flow instance from one graph.
          return (T) AppModule_ProvidePremiumFactory.providePremium((StorekitManager) singletonCImpl.provideStorekitManagerProvider.get());

          case 1: { // co.garrebex.remote.universal.data.global.StorekitManager
            // The Context comes from the module given to Builder.applicationContextModule and is
            // read again on every get() of this case. It passes through Preconditions.checkNotNullFromComponent before the factory
            // receives it.
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromComponent(context);
            return (T) AppModule_ProvideStorekitManagerFactory.provideStorekitManager(context, (SharePreferenceService) singletonCImpl.provideSharePreferenceProvider.get(), (MLStoreKit) singletonCImpl.provideStoreKitProvider.get());
          }

          case 2: { // co.garrebex.remote.universal.di.service.SharePreferenceService
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromComponent(context);
            return (T) AppModule_ProvideSharePreferenceFactory.provideSharePreference(context);
          }

          case 3: { // co.garrebex.mlstorekit.MLStoreKit
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromComponent(context);
            return (T) AppModule_ProvideStoreKitFactory.provideStoreKit(context);
          }

          // A first call builds the whole connection chain depth-first: case 4 asks case 5, then
          // 6, then 7, then 8. ConnectSDK is created first, then ConnectSDKApi, the repository
          // implementation, the repository and finally the use case, and each step is cached for
          // later callers.
          case 4: // co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
          return (T) new ConnectSDKUseCase((ConnectSDKRepository) singletonCImpl.provideConnectSDKRepositoryProvider.get());

          case 5: // co.garrebex.remote.universal.domain.repository.ConnectSDKRepository
          // The repository binding runs the implementation through an AppModule factory, so
          // callers of ConnectSDKRepository never ask for ConnectSDKRepositoryImp themselves.
          return (T) AppModule_ProvideConnectSDKRepositoryFactory.provideConnectSDKRepository((ConnectSDKRepositoryImp) singletonCImpl.connectSDKRepositoryImpProvider.get());

          case 6: // co.garrebex.remote.universal.data.repository.ConnectSDKRepositoryImp
          return (T) new ConnectSDKRepositoryImp((ConnectSDKApi) singletonCImpl.provideConnectApiProvider.get());

          case 7: { // co.garrebex.remote.universal.connectmanager.ConnectSDKApi
            // ConnectSDK is fetched before the Context is read, so on a first call the ConnectSDK
            // singleton, with its own context check in case 8, is fully built before this one's
            // check runs.
            ConnectSDK connectSDK = (ConnectSDK) singletonCImpl.providerConnectSDKProvider.get();
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromComponent(context);
            return (T) AppModule_ProvideConnectApiFactory.provideConnectApi(connectSDK, context);
          }

          case 8: { // co.garrebex.fluttv.ConnectSDK
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromComponent(context);
            return (T) AppModule_ProviderConnectSDKFactory.providerConnectSDK(context);
          }

          case 9: // co.garrebex.remote.universal.util.youtubedll.YoutubeDLHandler
          // The handler wraps the cached YoutubeDL from case 10. CastVideoViewModel and
          // WebBrowserViewModel therefore share one handler over one YoutubeDL.
          return (T) AppModule_ProvideYoutubeDLHandleFactory.provideYoutubeDLHandle((YoutubeDL) singletonCImpl.provideYoutubeDLProvider.get());

          case 10: { // com.yausername.youtubedl_android.YoutubeDL
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromComponent(context);
            return (T) AppModule_ProvideYoutubeDLFactory.provideYoutubeDL(context);
          }

          case 11: { // co.garrebex.remote.universal.di.service.SharePreferenceInterface
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromComponent(context);
            return (T) DataModule_ProvideSharePreferenceFactory.provideSharePreference(context);
          }

          case 12: // co.garrebex.remote.universal.domain.usecase.DeviceHistoryUseCase
          // BoxStore comes from case 13 and is cached, so each read of DeviceHistoryUseCase
          // returns the same use case over the same store.
          return (T) new DeviceHistoryUseCase((BoxStore) singletonCImpl.provideBoxStoreProvider.get());

          case 13: { // io.objectbox.BoxStore
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromComponent(context);
            return (T) DataModule_ProvideBoxStoreFactory.provideBoxStore(context);
          }

          case 14: { // co.garrebex.remote.universal.data.global.AppInitializer
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromComponent(context);
            // AppInitializer needs the cached StorekitManager and the DataModule
            // SharePreferenceInterface. Its first get() may therefore trigger cases 1, 2, 3 and 11
            // before this factory runs.
            return (T) AppModule_ProvideAppInitializerFactory.provideAppInitializer(context, (StorekitManager) singletonCImpl.provideStorekitManagerProvider.get(), (SharePreferenceInterface) singletonCImpl.provideSharePreferenceProvider2.get());
          }

          // Reached only by an id not set in initialize, that is, anything outside 0 to 14.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
