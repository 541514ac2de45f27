// Part of the back-end stand-in (see BackendServer): every endpoint, one handler per path, registered
// here. Other areas add their endpoints to register().
package com.nj.baijiayun.backend;

public final class Routes {
    private Routes() {
    }

    static void register(BackendServer s) {
        // app shell and main screen
        s.on("api/app/config", Routes::fromStore);
        s.on("api/app/bottom_nav", Routes::fromStore);
        MainRoutes.register(s);
        // live course-ware page pictures
        s.on("api/doc/page", DocRoutes::page);
    }

    /** Answers the store's value under the path; a pending "fail:<path>" count answers 503 first. */
    static Object fromStore(Request request, Store store) throws BackendServer.Refused {
        String key = request.path;
        if (store.takeFailure(key) > 0) {
            throw new BackendServer.Refused(503, "busy");
        }
        return store.get(key);
    }
}
