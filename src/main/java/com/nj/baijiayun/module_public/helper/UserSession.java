/*
 * Keeps the signed-in user's tokens, the user as JSON, a pending login and a first-login flag in
 * one private SharedPreferences file, reached through a single instance. A login either goes
 * straight in through login or saveLogin, or first waits under pending_login until
 * onCollectInfoSuccess promotes it. saveUserInfo and both updateUserInfo methods store the user
 * and post it on EventBus for its observers. isLogin looks only at the "token" key, so clear()
 * signs the user out.
 */
package com.nj.baijiayun.module_public.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.nj.baijiayun.basic.utils.AppContext;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_common.util.GsonHolder;
import com.nj.baijiayun.module_public.bean.UserInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The signed-in user's tokens, kept in the app's preferences (start-path part: what the request
 * header provider reads).
 */
public final class UserSession {
    private static final String PREFS = "user_session";
    private static final UserSession INSTANCE = new UserSession();

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns null without touching preferences when no application context is set yet, so an
     * early reader sees a signed-out session instead of failing.
     */
    private String read(String key) {
        return AppContext.get() == null ? null : prefs().getString(key, null);
    }

    public String getToken() {
        return read("token");
    }

    public String getImgToken() {
        return read("img_token");
    }

    public String getUnionId() {
        return read("unionid");
    }

    public String getAccessToken() {
        return read("access_token");
    }

    /** The stored user, or null when nobody is signed in. */
    public UserInfoBean getUserInfo() {
        // The user is kept as Gson JSON under "user_info" and decoded again on every call, so each
        // call returns a new object.
        String json = read("user_info");
        return json == null ? null : GsonHolder.getGson().fromJson(json, UserInfoBean.class);
    }

    public boolean isLogin() {
        // Only the token counts: a stored user without a token, or a login that is still pending,
        // reads as signed out.
        return getToken() != null;
    }

    /** Stores the tokens of a login (null leaves a token out). */
    public void saveTokens(String token, String imgToken, String unionId, String accessToken) {
        // apply() updates the in-memory values at once and writes the file in the background, so
        // later reads in this process already see the new tokens.
        prefs().edit().putString("token", token).putString("img_token", imgToken)
                .putString("unionid", unionId).putString("access_token", accessToken).apply();
    }

    /** Starts a session for the user that React Native signed in, and tells the user's observers. */
    public void login(UserInfoBean user) {
        // Stores first and posts afterwards, so an observer that reads the session when told
        // already finds the new user and token.
        saveLogin(user);
        EventBus.post(UserInfoBean.class, user);
    }

    /** Stores the user's info and tells the user's observers. */
    public void saveUserInfo(UserInfoBean user) {
        prefs().edit().putString("user_info", GsonHolder.getGson().toJson(user)).apply();
        EventBus.post(UserInfoBean.class, user);
    }

    public void updateUserInfo(UserInfoBean user) {
        saveUserInfo(user);
    }

    public void clear() {
        // Removes every key in this file alike: tokens, user, pending login and the first-login
        // flag.
        prefs().edit().clear().apply();
    }

    /** Whether the login that was just made is the user's first one. */
    public void setFirstLogin(boolean firstLogin) {
        prefs().edit().putBoolean("first_login", firstLogin).apply();
    }

    public boolean isFirstLogin() {
        // False when no application context is set yet, or when the flag was never saved.
        return AppContext.get() != null && prefs().getBoolean("first_login", false);
    }

    /** Keeps a login that still waits for the user's details; the user is not signed in yet. */
    public void savePendingLogin(UserInfoBean bean) {
        prefs().edit().putString("pending_login", GsonHolder.getGson().toJson(bean)).apply();
    }

    /** The login kept while the user's details are collected, or null. */
    public UserInfoBean getPendingLogin() {
        String json = read("pending_login");
        return json == null ? null : GsonHolder.getGson().fromJson(json, UserInfoBean.class);
    }

    /** Signs the user in: the login's token and the user as the stored user. */
    public void saveLogin(Object bean) {
        // Round-trips bean through Gson so any object with matching fields can be read as a
        // UserInfoBean to get its login token; the JSON of bean itself is what becomes the stored
        // user, and removing pending_login in the same edit keeps a login from being both pending
        // and signed in.
        UserInfoBean user = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(bean), UserInfoBean.class);
        prefs().edit().putString("token", user.getLoginToken())
                .putString("user_info", GsonHolder.getGson().toJson(bean))
                .remove("pending_login").apply();
    }

    /** The details were collected: the pending login becomes the signed-in one. */
    public void onCollectInfoSuccess() {
        String pending = read("pending_login");
        if (pending != null) {
            // Does nothing when no login is pending, e.g. when it was already promoted or the
            // preferences were cleared.
            saveLogin(GsonHolder.getGson().fromJson(pending, UserInfoBean.class));
        }
    }

    /** Whether the signed-in user has passed the real-name check (an ID number is on record). */
    public boolean isCertified() {
        UserInfoBean user = getUserInfo();
        // An empty ID number counts the same as none.
        return user != null && user.getAuthNum() != null && !user.getAuthNum().isEmpty();
    }

    /** Asks the back-end for the signed-in user's info and stores what it answers. */
    public void updateUserInfo() {
        // The request runs on the io scheduler and its answer is handled on the main thread.
        HttpClientManager.getInstance().getClient().create(AccountApi.class).getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Only a successful answer with data replaces the stored user and notifies
                    // EventBus; other answers and errors, which reach the empty error handler,
                    // leave the stored user as it was.
                    if (res.isSuccess() && res.getData() != null) {
                        updateUserInfo(res.getData());
                    }
                }, e -> {
                });
    }
}
