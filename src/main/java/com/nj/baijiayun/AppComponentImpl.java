/*
 * Wires dagger-android injection by hand. The Builder insists on an Application, and
 * inject(BjyApp) gives the application a DispatchingAndroidInjector over a map from screen class
 * to subcomponent builder provider. When a screen is injected, its builder is seeded and built,
 * then the subcomponent's inject sets the screen's fragment injector and hands over presenters.
 * MainActivity and LoginActivity get a fragment injector from their own second map; the others get
 * an empty one. Presenters come from factories over the two providers this component shares.
 */
package com.nj.baijiayun;

import android.app.Application;

import com.nj.baijiayun.module_course.CourseDetailModule;
import com.nj.baijiayun.module_course.CourseDetailSubcomponent;
import com.nj.baijiayun.module_course.MyLearnedCourseDetailSubcomponent;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.CourseDetailModelFactory;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.CourseDetailPresenterFactory;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.CourseIdFactory;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.CourseTypeFactory;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivity;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivityMembersInjector;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailPresenterFactory;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.MainActivitySubcomponent;
import com.nj.baijiayun.module_main.SelectCourseActivitySubcomponent;
import com.nj.baijiayun.module_main.di.ClassifyFragmentInjector;
import com.nj.baijiayun.module_main.di.CourseFragmentInjector;
import com.nj.baijiayun.module_main.di.HomeFragmentInjector;
import com.nj.baijiayun.module_main.di.MineFragmentInjector;
import com.nj.baijiayun.module_main.fragment.ClassifyFragment;
import com.nj.baijiayun.module_main.fragment.CourseFragment;
import com.nj.baijiayun.module_main.fragment.HomeFragment;
import com.nj.baijiayun.module_main.fragment.MineFragment;
import com.nj.baijiayun.module_main.model.HomeModel;
import com.nj.baijiayun.module_main.presenter.HomePresenterFactory;
import com.nj.baijiayun.module_main.presenter.UserCenterPresenterFactory;
import com.nj.baijiayun.module_main.presenter.UserCenterPresenterFactoryWithInjection;
import com.nj.baijiayun.module_main.ui.SelectCourseActivity;
import com.nj.baijiayun.module_common.base.BaseMvpFragment_MembersInjector;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.di.AccountApiProvider;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.base.BaseAppActivity_MembersInjector;
import com.nj.baijiayun.module_public.BindPhoneActivitySubcomponent;
import com.nj.baijiayun.module_public.ForgetPwdActivitySubcomponent;
import com.nj.baijiayun.module_public.LoginActivitySubcomponent;
import com.nj.baijiayun.module_public.SetPwdActivitySubcomponent;
import com.nj.baijiayun.module_public.di.fragment.PublicEntrySubcomponent;
import com.nj.baijiayun.module_public.di.fragment.PublicSubEntrySubcomponent;
import com.nj.baijiayun.module_public.fragment.LoginByCodeFragment;
import com.nj.baijiayun.module_public.fragment.LoginByPwdFragment;
import com.nj.baijiayun.module_public.mvp.presenter.LoginPresenterFactory;
import com.nj.baijiayun.module_public.mvp.presenter.PwdLoginPresenterImplFactory;
import com.nj.baijiayun.module_public.mvp.presenter.ResetPasswordPresenterFactory;
import com.nj.baijiayun.module_public.ui.BindPhoneActivity;
import com.nj.baijiayun.module_public.ui.ForgetPwdActivity;
import com.nj.baijiayun.module_public.ui.LoginActivity;
import com.nj.baijiayun.module_public.ui.SetPwdActivity;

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
    /**
     * A new HomeModel on each get, since the constructor reference runs every time the provider is
     * asked.
     */
    private final Provider<HomeModel> homeModelProvider = HomeModel::new;
    /**
     * One AccountApiProvider instance shared by every presenter factory below; what each get
     * returns is up to that class.
     */
    private final Provider<AccountApi> accountApiProvider = new AccountApiProvider();

    private AppComponentImpl(Application application) {
        this.application = application;
    }

    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Holds the Application until build; each build makes a new component around it.
     */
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
                // Building without an Application fails at once: builder().build() throws an
                // IllegalStateException naming android.app.Application.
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
        // The second argument is the string-keyed map, left empty, so lookups go by class only.
        return DispatchingAndroidInjector_Factory.newInstance(map, Collections.emptyMap());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map, Class<?> target, Provider provider) {
        // The raw Provider parameter lets providers of different builder types share one map; the
        // unchecked put is why the warnings are suppressed.
        map.put(target, provider);
    }

    /** The screens' subcomponent builders, by screen class. */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectors() {
        // A fresh map on each call, so every inject builds its own set of providers; lookups go by
        // class, so the insertion order changes nothing.
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>();
        bind(map, MainActivity.class, new MainBuilderProvider(this));
        bind(map, SelectCourseActivity.class, new MainModuleBuilderProvider(this));
        bind(map, WxCourseDetailActivity.class, new CourseDetailBuilderProvider(this));
        bind(map, MyLearnedCourseDetailActivity.class,
                (Provider<MyLearnedCourseDetailSubcomponent.Builder>) MyLearnedCourseDetailSubcomponentBuilder::new);
        bind(map, LoginActivity.class, new PublicBuilderProvider(this));
        bind(map, BindPhoneActivity.class, new PublicActivityBuilderProvider(this));
        bind(map, ForgetPwdActivity.class, new PublicSubBuilderProvider(this));
        bind(map, SetPwdActivity.class, new PublicVBuilderProvider(this));
        return map;
    }

    @Override
    public void inject(BjyApp app) {
        // Each call builds a new activity map and dispatcher and sets it as the application's
        // injector.
        DaggerApplication_MembersInjector.injectAndroidInjector(app, dispatching(activityInjectors()));
    }

    final class MainActivitySubcomponentBuilder extends MainActivitySubcomponent.Builder {
        private MainActivity seed;

        @Override
        public void seedInstance(MainActivity instance) {
            // The activity is kept only for the check in build; the subcomponent receives it again
            // as the argument of inject.
            seed = instance;
        }

        @Override
        public MainActivitySubcomponent build() {
            // A builder that was never seeded fails here instead of handing out a subcomponent.
            if (seed == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            }
            // A new MainModule per build; as an inner class, it and its fragment builders reach
            // this component's shared providers.
            return new MainModule();
        }
    }

    /** MainActivity's subcomponent: injects the activity's fragment injector. */
    final class MainModule implements MainActivitySubcomponent {
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectors() {
            Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>();
            // A fragment class missing from this map has no builder in MainActivity's injector.
            bind(map, HomeFragment.class, new MainRootBuilderProvider(this));
            bind(map, ClassifyFragment.class, new MainIndexBuilderProvider(this));
            bind(map, MineFragment.class, new MainPageBuilderProvider(this));
            bind(map, CourseFragment.class, new MainCourseBuilderProvider(this));
            return map;
        }

        @Override
        public void inject(MainActivity instance) {
            // MainActivity receives its fragment injector through the DaggerAppCompatActivity
            // members injector, unlike the BaseAppActivity screens.
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatching(fragmentInjectors()));
        }

        final class HomeFragmentInjectorBuilder extends HomeFragmentInjector.Builder {
            private HomeFragment seed;

            @Override
            public void seedInstance(HomeFragment instance) {
                // Each fragment builder keeps its seed only for the same check in build as the
                // activity builders.
                seed = instance;
            }

            @Override
            public HomeFragmentInjector build() {
                if (seed == null) {
                    throw new IllegalStateException(HomeFragment.class.getCanonicalName() + " must be set");
                }
                // A new home presenter per injected fragment, built over the shared HomeModel and
                // account providers.
                return f -> BaseMvpFragment_MembersInjector.injectPresenter(f,
                        HomePresenterFactory.newInstance(homeModelProvider, accountApiProvider));
            }
        }

        final class ClassifyFragmentInjectorBuilder extends ClassifyFragmentInjector.Builder {
            private ClassifyFragment seed;

            @Override
            public void seedInstance(ClassifyFragment instance) {
                seed = instance;
            }

            @Override
            public ClassifyFragmentInjector build() {
                if (seed == null) {
                    throw new IllegalStateException(ClassifyFragment.class.getCanonicalName() + " must be set");
                }
                // The classify fragment's presenter gets only the HomeModel provider.
                return f -> BaseMvpFragment_MembersInjector.injectPresenter(f, UserCenterPresenterFactory.newInstance(homeModelProvider));
            }
        }

        final class MineFragmentInjectorBuilder extends MineFragmentInjector.Builder {
            private MineFragment seed;

            @Override
            public void seedInstance(MineFragment instance) {
                seed = instance;
            }

            @Override
            public MineFragmentInjector build() {
                if (seed == null) {
                    throw new IllegalStateException(MineFragment.class.getCanonicalName() + " must be set");
                }
                // The mine fragment uses the variant of the user-center presenter that also takes
                // the account API.
                return f -> BaseMvpFragment_MembersInjector.injectPresenter(f,
                        UserCenterPresenterFactoryWithInjection.newInstance(homeModelProvider, accountApiProvider));
            }
        }

        final class CourseFragmentInjectorBuilder extends CourseFragmentInjector.Builder {
            private CourseFragment seed;

            @Override
            public void seedInstance(CourseFragment instance) {
                seed = instance;
            }

            @Override
            public CourseFragmentInjector build() {
                if (seed == null) {
                    throw new IllegalStateException(CourseFragment.class.getCanonicalName() + " must be set");
                }
                return f -> {
                    // CourseFragment has no injected members of its own.
                };
            }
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

    final class CourseDetailSubcomponentBuilder extends CourseDetailSubcomponent.Builder {
        private WxCourseDetailActivity seed;

        @Override
        public void seedInstance(WxCourseDetailActivity instance) {
            seed = instance;
        }

        @Override
        public CourseDetailSubcomponent build() {
            if (seed == null) {
                throw new IllegalStateException(WxCourseDetailActivity.class.getCanonicalName() + " must be set");
            }
            // The course id and type are read from the activity through CourseDetailModule each
            // time their provider is asked, not once here.
            return a -> {
                Provider<Integer> id = () -> CourseDetailModule.provideCourseId(a);
                Provider<Integer> type = () -> CourseDetailModule.provideCourseType(a);
                // Sets an injector with no fragment builders before the presenters are handed
                // over.
                injectNoFragments(a);
                BaseAppActivity_MembersInjector.injectMPresenter(a,
                        CourseDetailModelFactory.newInstance(CourseDetailModule::provideCourseApi, CourseDetailModule::provideAccountApi, id, type));
                // The outline presenter shares the id provider with the main presenter, so both
                // read the same activity.
                a.setOutlinePresenter(CourseDetailPresenterFactory.newInstance(CourseDetailModule::provideCourseApi, CourseDetailModule::provideAccountApi, id));
            };
        }
    }

    final class MyLearnedCourseDetailSubcomponentBuilder extends MyLearnedCourseDetailSubcomponent.Builder {
        private MyLearnedCourseDetailActivity seed;

        @Override
        public void seedInstance(MyLearnedCourseDetailActivity instance) {
            seed = instance;
        }

        @Override
        public MyLearnedCourseDetailSubcomponent build() {
            if (seed == null) {
                throw new IllegalStateException(MyLearnedCourseDetailActivity.class.getCanonicalName() + " must be set");
            }
            return a -> {
                // Here the id and type come from CourseIdFactory and CourseTypeFactory, over a
                // provider that returns this activity.
                Provider<Integer> id = CourseIdFactory.create(() -> a);
                Provider<Integer> type = CourseTypeFactory.create(() -> a);
                // The members injector gets the same id and type providers as the presenter below.
                new MyLearnedCourseDetailActivityMembersInjector(id, type).injectMembers(a);
                injectNoFragments(a);
                // The presenter takes the course API from CourseDetailModule, the same source the
                // course detail screen uses.
                BaseAppActivity_MembersInjector.injectMPresenter(a, MyLearnedCourseDetailPresenterFactory.newInstance(id, type, CourseDetailModule::provideCourseApi));
            };
        }
    }

    private static void injectNoFragments(BaseAppActivity<?> a) {
        // An injector over an empty map, so the activity's injector holds no fragment builders.
        BaseAppActivity_MembersInjector.injectAndroidInjector(a, dispatching(Collections.emptyMap()));
    }

    final class LoginActivitySubcomponentBuilder extends LoginActivitySubcomponent.Builder {
        private LoginActivity seed;

        @Override
        public void seedInstance(LoginActivity instance) {
            seed = instance;
        }

        @Override
        public LoginActivitySubcomponent build() {
            if (seed == null) {
                throw new IllegalStateException(LoginActivity.class.getCanonicalName() + " must be set");
            }
            // A new login subcomponent per build, holding its own fragment map.
            return new PublicModule();
        }
    }

    /** LoginActivity's subcomponent: the code login and password login fragments with their presenters. */
    final class PublicModule implements LoginActivitySubcomponent {
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectors() {
            Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>();
            // Code login and password login each get their own builder provider.
            bind(map, LoginByCodeFragment.class, new PublicEntryBuilderProvider(this));
            bind(map, LoginByPwdFragment.class, new PublicEntryBuilderProvider2(this));
            return map;
        }

        @Override
        public void inject(LoginActivity instance) {
            // Unlike MainActivity, the injector is set through BaseAppActivity's members injector.
            BaseAppActivity_MembersInjector.injectAndroidInjector(instance, dispatching(fragmentInjectors()));
        }

        final class PublicEntrySubcomponentBuilder extends PublicEntrySubcomponent.Builder {
            private LoginByCodeFragment seed;

            @Override
            public void seedInstance(LoginByCodeFragment instance) {
                seed = instance;
            }

            @Override
            public PublicEntrySubcomponent build() {
                if (seed == null) {
                    throw new IllegalStateException(LoginByCodeFragment.class.getCanonicalName() + " must be set");
                }
                // The code-login presenter is built over the shared account provider.
                return f -> BaseMvpFragment_MembersInjector.injectPresenter(f, LoginPresenterFactory.newInstance(accountApiProvider));
            }
        }

        final class PublicSubEntrySubcomponentBuilder extends PublicSubEntrySubcomponent.Builder {
            private LoginByPwdFragment seed;

            @Override
            public void seedInstance(LoginByPwdFragment instance) {
                seed = instance;
            }

            @Override
            public PublicSubEntrySubcomponent build() {
                if (seed == null) {
                    throw new IllegalStateException(LoginByPwdFragment.class.getCanonicalName() + " must be set");
                }
                // The password-login presenter is built over the same account provider.
                return f -> BaseMvpFragment_MembersInjector.injectPresenter(f, PwdLoginPresenterImplFactory.newInstance(accountApiProvider));
            }
        }
    }

    final class BindPhoneActivitySubcomponentBuilder extends BindPhoneActivitySubcomponent.Builder {
        private BindPhoneActivity seed;

        @Override
        public void seedInstance(BindPhoneActivity instance) {
            seed = instance;
        }

        @Override
        public BindPhoneActivitySubcomponent build() {
            if (seed == null) {
                throw new IllegalStateException(BindPhoneActivity.class.getCanonicalName() + " must be set");
            }
            // The method reference fits the subcomponent's single inject method, so bind phone
            // gets the empty fragment injector and nothing else.
            return AppComponentImpl::injectNoFragments;
        }
    }

    final class ForgetPwdActivitySubcomponentBuilder extends ForgetPwdActivitySubcomponent.Builder {
        private ForgetPwdActivity seed;

        @Override
        public void seedInstance(ForgetPwdActivity instance) {
            seed = instance;
        }

        @Override
        public ForgetPwdActivitySubcomponent build() {
            if (seed == null) {
                throw new IllegalStateException(ForgetPwdActivity.class.getCanonicalName() + " must be set");
            }
            return a -> {
                // The empty fragment injector goes first, then the reset-password presenter over
                // the shared account provider.
                injectNoFragments(a);
                BaseAppActivity_MembersInjector.injectMPresenter(a, ResetPasswordPresenterFactory.newInstance(accountApiProvider));
            };
        }
    }

    final class SetPwdActivitySubcomponentBuilder extends SetPwdActivitySubcomponent.Builder {
        private SetPwdActivity seed;

        @Override
        public void seedInstance(SetPwdActivity instance) {
            seed = instance;
        }

        @Override
        public SetPwdActivitySubcomponent build() {
            if (seed == null) {
                throw new IllegalStateException(SetPwdActivity.class.getCanonicalName() + " must be set");
            }
            // As with bind phone, set password gets only the empty fragment injector.
            return AppComponentImpl::injectNoFragments;
        }
    }
}
