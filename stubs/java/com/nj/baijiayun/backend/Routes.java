// Part of the back-end stand-in (see BackendServer): every endpoint, one handler per path, registered
// here. Other areas add their endpoints to register().
package com.nj.baijiayun.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Base64;

public final class Routes {
    private Routes() {
    }

    static void register(BackendServer s) {
        // app shell and main screen
        s.on("api/app/config", Routes::fromStore);
        s.on("api/app/bottom_nav", Routes::bottomNav);
        s.on("icons/tab.png", Routes::tabIcon);
        // module_course: course detail, outline, buying, learned course, playing
        CourseRoutes.register(s);
        // module_main: home, classify, user centre, course list
        MainRoutes.register(s);
        // live course-ware page pictures
        s.on("api/doc/page", DocRoutes::page);
        // downloads (module_download)
        s.on("api/app/myDownload", DownloadRoutes::myDownload);
        s.on("api/app/version", Routes::fromStore);
        s.on("api/app/play/token", Routes::playToken);
        // module_public: account, public config, share, certification
        PublicRoutes.register(s);
        // room documents (group-class courseware)
        s.on("api/doc/upload", Docs::upload);
        s.on("api/doc/transfer_progress", Docs::transferProgress);
        s.on("api/doc/file", Docs::file);
    }

    /** The room tokens of a course ("course_id"), from the store's "play_tokens" by course id. */
    static Object playToken(Request request, Store store) throws BackendServer.Refused {
        JsonElement tokens = (JsonElement) fromStore(request, store);
        JsonElement course = tokens == null ? null : tokens.getAsJsonObject().get(request.param("course_id"));
        if (course == null) {
            throw new BackendServer.Refused(404, "no such course");
        }
        for (JsonElement data : course.getAsJsonObject().getAsJsonArray("tokenDataList")) {
            if ("playback".equals(data.getAsJsonObject().get("type").getAsString())) {
                CourseRoutes.playbackFiles(request, data.getAsJsonObject());
            }
        }
        return course;
    }

    /** The stored tabs; their icons, pictures of this server ("http://127.0.0.1:9/pb/..."), under its address. */
    static Object bottomNav(Request request, Store store) throws BackendServer.Refused {
        return JsonParser.parseString(String.valueOf(fromStore(request, store))
                .replace("http://127.0.0.1:9/", "http://" + request.header("Host") + "/"));
    }

    /** A tab icon of this server: a square of the colour the tab data names ("color", RRGGBB), as a PNG picture. */
    static Object tabIcon(Request request, Store store) {
        BufferedImage icon = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = icon.createGraphics();
        g.setColor(new Color(Integer.parseInt(request.param("color"), 16)));
        g.fillRect(0, 0, 24, 24);
        return Base64.getDecoder().decode(PublicRoutes.encode(icon));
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
