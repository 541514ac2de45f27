/*
 * Builds the addresses the app uses: route paths for the tab and routed pages, and back-end URLs
 * rooted at a base read from a system property. Every back-end URL goes through getBaseUrl, so
 * changing the property at run time changes all URLs built after that.
 */
package com.nj.baijiayun.module_public.config;

/**
 * Addresses of the app's back-end and pages. The API base URL is the setting "app.baseUrl" (a system
 * property, so a run points it at the back-end it starts), ending in "/". Pages opened by a router
 * name live under the app's route scheme.
 */
public final class CourseLiveHelper {
    public static final String BASE_URL_KEY = "app.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8870/";

    private static final String ROUTE_ROOT = "router://app.example/";

    private CourseLiveHelper() {
    }

    /** Path of the bottom-tab page that hosts routed pages. */
    public static String getTabRoutePath() {
        return "/main/tab";
    }

    /** Path of the H5 live-course page, shown only as a bottom tab. */
    public static String getH5TabPath() {
        return "/h5/course_live";
    }

    /** The route that opens the page of a router name ("News", "BookList", ...). */
    public static String getRouterPath(String router) {
        // No slash is added here, so the router name follows straight after the root's own
        // trailing slash.
        return ROUTE_ROOT + router;
    }

    public static String getBaseUrl() {
        // Read on every call rather than cached; a value without a trailing slash gets one, so
        // callers can append relative paths directly.
        String url = System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /** The back-end's page listing a course's comments (parameter "id"). */
    public static String getCommentPageUrl() {
        return getBaseUrl() + "h5/course/comment";
    }
}
