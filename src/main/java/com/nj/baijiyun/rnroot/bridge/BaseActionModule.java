/*
 * Bridge module, registered to JS as "WLBaseActionModule", that turns JS calls into native work.
 * nativeAction dispatches on an action string to the app action service; a few results are sent
 * back as events through the RN service. nativeActionSync returns some of the same values
 * directly. Other methods handle navigation, with the argument map flattened to a query string,
 * and start QQ or WeChat login through a callback adapter that emits "authorLogin". Further
 * methods finish the tracked current activity and read or write string pairs in the shared
 * BridgeInfoStore. Services are fetched from ReactNativeManager on every call, so they must be set
 * up before JS calls in.
 */
package com.nj.baijiyun.rnroot.bridge;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.nj.baijiayun.rn_interface.services.ILoginService;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;
import com.nj.baijiyun.rnroot.ActivityTracker;
import com.nj.baijiyun.rnroot.ReactUtils;

public class BaseActionModule extends ReactContextBaseJavaModule {


    private Context context;
    // ------------------------以下为避免方法名和字符串硬连接，保证方法名唯一性-----------------------------------------------------
    //公开课开放课播放地址接口
    private static final String PLAY_PUBLIC_OPEN_COURSE = "public_open_course";
    //头部banner点击
    private static final String HOME_BANNER = "HOME_BANNER";
    //首页导航点击
    private static final String HOME_NAV = "HOME_NAV";
    //首页频道更多点击
    private static final String HOME_CHANNEL_MORE = "HOME_CHANNEL_MORE";
    //首页个人服务点击
    private static final String HOME_PERSON_SERVER = "HOME_PERSON_SERVER";
    //切换护眼模式开关
    private static final String SWITCH_EYE_PROTECT = "switch_eye_protect";
    //设置清除缓存
    private static final String CLEAR_CACHE = "CLEAR_CACHE";
    //设置检测更新
    private static final String CHECK_UPDATE = "CHECK_UPDATE";
    //设置去评分
    private static final String GO_2SCORE = "GO_2SCORE";
    //获取缓存大小
    private static final String GET_CACHE_SIZE = "GET_CACHE_SIZE";
    //获取版本号
    private static final String GET_VERSION_NAME = "GET_VERSION_NAME";
    private static final String ADD_SHOPPING_CART_ACTION = "addToShoppingCart";
    // RN 加载显示隐藏dialog
    private static final String SHOW_OR_CLOSE_LOADING_DIALOG = "SHOW_OR_CLOSE_LOADING_DIALOG";
    // 获取App名称
    private static final String GET_APP_NAME = "GET_APP_NAME";

    /**
     * Action values mix upper and lower case, and a String switch matches with equals, so JS must
     * send them exactly as written here.
     */
    private static final String MAIN_TAB_SWITCH = "MAIN_TAB_SWITCH";
    // ------------------------以上为避免方法名和字符串硬连接-----------------------------------------------------

    private int index = 0;

    public BaseActionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "WLBaseActionModule";
    }

    /**
     * 调用原生的动作
     *
     * @param action 动作
     */
    @ReactMethod
    public void nativeAction(String action, ReadableMap value) {
        // A null action throws NullPointerException in the switch, and an unknown action matches
        // no case and does nothing. Only some cases read value, so it may be null for actions such
        // as HOME_PERSON_SERVER or CLEAR_CACHE.
        switch (action) {
            case PLAY_PUBLIC_OPEN_COURSE:
                // Needs a non-null map; getInt fails if "id" is absent or not numeric.
                int id = value.getInt("id");
                ReactNativeManager.getAppActionService().openCourseDetail(id);
                break;
            case HOME_NAV:
                // The three HOME_* routing cases pass only the map's "data" string, or null when
                // the map itself is null.
                ReactNativeManager.getAppActionService().openRouter(getDataFromReadMap(value));
                break;
            case HOME_CHANNEL_MORE:
                ReactNativeManager.getAppActionService().fetchCourse(getDataFromReadMap(value));
                break;
            case HOME_BANNER:
                ReactNativeManager.getAppActionService().routerAction(getDataFromReadMap(value));
                break;
            case HOME_PERSON_SERVER:
                ReactNativeManager.getAppActionService().onHomePersonServerClick();
                break;
            case SWITCH_EYE_PROTECT: {
                boolean isOpen = value.getBoolean("isOn");
                ReactNativeManager.getAppActionService().toggleProtectedEyes(isOpen);
                break;
            }
            // 设置页面原生方法统一打开方式
            case CLEAR_CACHE: {
                ReactNativeManager.getAppActionService().clearCache();
                break;
            }
            case CHECK_UPDATE: {
                ReactNativeManager.getAppActionService().checkRnUpdate();
                break;
            }
            case GO_2SCORE: {
                ReactNativeManager.getAppActionService().openAppMarket();
                break;
            }
            case GET_CACHE_SIZE: {
                // Any return value is discarded here; nothing in this branch sends the size back
                // to JS.
                ReactNativeManager.getAppActionService().getCacheSize();
                break;
            }
            case GET_VERSION_NAME: {
                String versionNumber = ReactNativeManager.getAppActionService().getVersionName();
                // The reply goes back asynchronously as an event named GET_VERSION_NAME, so JS
                // must listen for that name; nativeActionSync returns the same value directly.
                ReactNativeManager.getRnService().sendEvent(GET_VERSION_NAME, versionNumber);
                break;
            }
            case SHOW_OR_CLOSE_LOADING_DIALOG: {
                String msg = value.getString("msg");
                // Both "msg" and "isShow" are read from value, so the map must be non-null and
                // contain a boolean "isShow".
                boolean isShow = value.getBoolean("isShow");
                ReactNativeManager.getAppActionService().toggleSplashLoadingDialog(msg, isShow);
                break;
            }
            case MAIN_TAB_SWITCH: {
                ReactNativeManager.getAppActionService().homeRefresh(value.getString("event"));
                break;
            }
            case GET_APP_NAME: {
                ReactNativeManager.getRnService().sendEvent(GET_APP_NAME, ReactNativeManager.getAppActionService().getAppName());
                break;
            }
        }
    }

    /**
     * 获取data数据
     */
    public static String getDataFromReadMap(ReadableMap value) {
        // A null map gives null, and the routing cases pass that null on to the action service
        // unchanged.
        if (value == null) {
            return null;
        }
        return value.getString("data");

    }

    /**
     * 调用原生的动作(可获得返回值)
     *
     * @param action 动作
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String nativeActionSync(String action, ReadableMap value) {

        // Blocks the JS thread until the service returns; any action other than the two below
        // returns an empty string.
        switch (action) {
            case GET_VERSION_NAME:
                //获取版本号
                return ReactNativeManager.getAppActionService().getVersionName();
            case GET_APP_NAME:
                //获取App名称
                return ReactNativeManager.getAppActionService().getAppName();
        }
        return "";
    }

    @ReactMethod
    public void addNativeAction(String action) {

    }

    /**
     * 调用原生，关闭当前页面
     */
    @ReactMethod
    public void nativeBack() {
        // Requires ActivityTracker to hold a current activity; once every tracked activity is gone
        // it is null and this call throws NullPointerException.
        ActivityTracker.getInstance().getCurrentActivity().finish();
    }

    @ReactMethod
    public void rnLoadSuccess() {
        // rn界面加载完成
        if (ReactNativeManager.getRnConfigService().onRnLoadSuccess() != null) {
            // The getter is called twice, once for the null test and once to invoke, so both calls
            // must yield the same non-null callback.
            ReactNativeManager.getRnConfigService().onRnLoadSuccess().onSuccess();
        }
    }

    @ReactMethod
    public void saveInfo(String info) {
        // The raw string from JS is handed over as is; saveTmpInfo below passes its string to
        // updateUserInfo instead.
        ReactNativeManager.getLoginService().login(info);
    }

    @ReactMethod
    public void saveTmpInfo(String info) {
        ReactNativeManager.getLoginService().updateUserInfo(info);
    }

    @ReactMethod
    public void toPageTest() {

    }

    @ReactMethod
    public void toPage(String pageKey, ReadableMap readableMap) {
        // Example: toPage("detail", {id: 5}) sends "id=5", and a null map sends "".
        String data = ReactUtils.toQueryString(readableMap);
        ReactNativeManager.getRouterService().navigateNative(pageKey, data);
    }

    @ReactMethod
    public void toWeb(String url, ReadableMap readableMap) {
        String data = ReactUtils.toQueryString(readableMap);

        ReactNativeManager.getRouterService().navigatePath(url, data);
    }

    @ReactMethod
    public void toRN(String pageKey, ReadableMap readableMap) {
        String data = ReactUtils.toQueryString(readableMap);
        ReactNativeManager.getRouterService().navigate(pageKey, data);
    }

    @ReactMethod
    public void authorLogin(int which) {

        ILoginService loginService = ReactNativeManager.getLoginService();

        // A new adapter is installed before each login so the result reaches JS as an
        // "authorLogin" event; which == 1 selects QQ and any other value selects WeChat.
        loginService.setLoginCallback(new LoginCallbackAdapter(this));
        if (which == 1) {

            loginService.loginByQQ();
        } else {
            loginService.loginByWechat();
        }

    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getInfo(String key) {

        // Returns null for a key that setInfo has never stored.
        return BridgeInfoStore.getInstance().getInfos().get(key);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getNativeAccountInfo() {

        return ReactNativeManager.getLoginService().getUserInfo();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void logout() {
        ReactNativeManager.getLoginService().logout();
    }


    @ReactMethod
    public void showToast(String message) {
        Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @ReactMethod
    public void setInfo(String key, String value) {

        // The pair lives in the process-wide singleton, so it outlasts this module, and any later
        // module instance can read it through getInfo.
        BridgeInfoStore.getInstance().putInfo(key, value);
    }
}
