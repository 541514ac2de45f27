/*
 * Describes one bottom tab with its title, router, kind, the icon addresses for the selected and
 * unselected states, and a web URL or H5 path. MainActivity matches tabs by router and builds
 * their titles and icons through MainDataLoader.
 */
package com.nj.baijiayun.module_main.bean;

/**
 * One bottom tab of the home screen: an in-app page (router), a web link or an H5 page.
 */
public class HomeBottomTabBean {
    /** Kinds of tab: in-app page, web link, H5 page. */
    public static final int TYPE_APP = 1;
    public static final int TYPE_WEB = 2;
    public static final int TYPE_H5 = 3;

    private String title;
    private String router;
    private int type;
    private String selectIcon;
    private String unSelectIcon;
    private String webUrl;
    private String h5Path;

    public String getTitle() {
        return title;
    }

    public String getRouter() {
        return router;
    }

    public String getSelectIcon() {
        return selectIcon;
    }

    public String getUnSelectIcon() {
        return unSelectIcon;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getH5Path() {
        return h5Path;
    }

    /**
     * isAppInnerRouter and isWebUrlLink compare type with TYPE_APP and TYPE_WEB, so an unset type
     * of 0 makes both checks false.
     */
    public boolean isAppInnerRouter() {
        return type == TYPE_APP;
    }

    public boolean isWebUrlLink() {
        return type == TYPE_WEB;
    }
}
