// Part of the back-end stand-in (see BackendServer): the main module's endpoints (home page,
// classification, user centre, course lists), answered from the store.
package com.nj.baijiayun.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

final class MainRoutes {
    private MainRoutes() {
    }

    static void register(BackendServer s) {
        for (String path : new String[]{"api/app/banner", "api/app/nav", "api/app/homepage", "api/app/courseClassify",
                "api/app/userCenter", "api/app/sign", "api/app/message/unread", "api/app/userInfo"}) {
            s.on(path, Routes::fromStore);
        }
        s.on("api/app/courseList", MainRoutes::courseList);
    }

    /** The stored courses of the asked course type, or of the asked recommend list when it is not 0. */
    static Object courseList(Request request, Store store) throws BackendServer.Refused {
        int courseType = request.param("courseType") == null ? 0 : Integer.parseInt(request.param("courseType"));
        int recommendId = request.param("recommendId") == null ? 0 : Integer.parseInt(request.param("recommendId"));
        JsonArray answer = new JsonArray();
        for (JsonElement e : ((JsonElement) Routes.fromStore(request, store)).getAsJsonArray()) {
            boolean match = recommendId != 0
                    ? e.getAsJsonObject().has("recommendId") && e.getAsJsonObject().get("recommendId").getAsInt() == recommendId
                    : e.getAsJsonObject().get("courseType").getAsInt() == courseType;
            if (match) {
                answer.add(e);
            }
        }
        return answer;
    }
}
