// Part of the back-end stand-in (see BackendServer): the page pictures of the live course-ware.
package com.nj.baijiayun.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

final class DocRoutes {
    private DocRoutes() {
    }

    /**
     * api/doc/page?doc_id=d1&page=0: the picture of a page of a document the store knows (its
     * "api/doc/page" maps document ids to their page picture files); a pending
     * "fail:api/doc/page" count answers 503 first.
     */
    static Object page(Request request, Store store) throws BackendServer.Refused {
        if (store.takeFailure(request.path) > 0) {
            throw new BackendServer.Refused(503, "busy");
        }
        JsonElement docs = store.get(request.path);
        String docId = request.param("doc_id");
        JsonElement doc = docs == null || docId == null ? null : docs.getAsJsonObject().get(docId);
        int page;
        try {
            page = Integer.parseInt(request.param("page"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Refused(400, "page is required");
        }
        if (doc == null || page < 0 || page >= doc.getAsJsonArray().size()) {
            throw new BackendServer.Refused(404, "no such page");
        }
        JsonArray files = doc.getAsJsonArray();
        try {
            return Files.readAllBytes(Paths.get(files.get(page).getAsString()));
        } catch (IOException e) {
            throw new BackendServer.Refused(404, "no such page");
        }
    }
}
