package com.nj.baijiayun;

import android.app.Application;

import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.MainActivitySubcomponent;
import com.nj.baijiayun.module_main.SelectCourseActivitySubcomponent;
import com.nj.baijiayun.module_main.ui.SelectCourseActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

/**
 * The app's root component, written in the form the generated one takes: the builder takes the
 * Application; inject fills the application's injector with one subcomponent builder provider per
 * screen; each screen's subcomponent ("module") does the same for its fragments.
 */
public final class AppComponentImpl implements AppComponent {
    private final Application application;

    private AppComponentImpl(Application application) {
        this.application = application;
    }

    public static AppComponent.Builder builder() {
        return new Builder();
    }

    private static final class Builder implements AppComponent.Builder {
        private Application application;

        @Override
        public AppComponent.Builder application(Application app) {
            this.application = app;
            return this;
        }

        @Override
        public AppComponent build() {
            if (application == null) {
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            }
            return new AppComponentImpl(application);
        }
    }

    Application application() {
        return application;
    }

    /** An injector that finds each target's subcomponent builder in the map. */
    static DispatchingAndroidInjector<Object> dispatching(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map) {
        return DispatchingAndroidInjector_Factory.newInstance(map, Collections.emptyMap());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map, Class<?> target, Provider provider) {
        map.put(target, provider);
    }

    /** The screens' subcomponent builders, by screen class. */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectors() {
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>();
        bind(map, MainActivity.class, new MainBuilderProvider(this));
        bind(map, SelectCourseActivity.class, new MainModuleBuilderProvider(this));
        return map;
    }

    @Override
    public void inject(BjyApp app) {
        DaggerApplication_MembersInjector.injectAndroidInjector(app, dispatching(activityInjectors()));
    }

    final class MainActivitySubcomponentBuilder extends MainActivitySubcomponent.Builder {
        private MainActivity seed;

        @Override
        public void seedInstance(MainActivity instance) {
            seed = instance;
        }

        @Override
        public MainActivitySubcomponent build() {
            if (seed == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            }
            return new MainModule();
        }
    }

    /** MainActivity's subcomponent: injects the activity's fragment injector. */
    final class MainModule implements MainActivitySubcomponent {
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectors() {
            return new LinkedHashMap<>();
        }

        @Override
        public void inject(MainActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatching(fragmentInjectors()));
        }
    }

    final class SelectCourseActivitySubcomponentBuilder extends SelectCourseActivitySubcomponent.Builder {
        private SelectCourseActivity seed;

        @Override
        public void seedInstance(SelectCourseActivity instance) {
            seed = instance;
        }

        @Override
        public SelectCourseActivitySubcomponent build() {
            if (seed == null) {
                throw new IllegalStateException(SelectCourseActivity.class.getCanonicalName() + " must be set");
            }
            return instance -> {
                // SelectCourseActivity has no injected members of its own.
            };
        }
    }
}
