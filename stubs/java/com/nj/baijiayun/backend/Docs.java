// Part of the back-end stand-in (see BackendServer): the document server of the group-class rooms.
// Keeps each uploaded file (multipart part "attachment") and transcodes documents in two steps:
// every progress query moves a document on by 50 %; a file that is empty or locked (PDF with
// /Encrypt) fails to transcode. A transcoded document reports the size and picture of its pages,
// which the stand-in renders 1280 x 720 (the playback's whiteboard picture).
package com.nj.baijiayun.backend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

final class Docs {
    private static final AtomicLong nextFileId = new AtomicLong(5000);
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Docs() {
    }

    /** Stores the file; answers fileId, name, fext and, for pictures, url, width and height. */
    static Object upload(Request request, Store store) throws BackendServer.Refused {
        String type = request.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new BackendServer.Refused(400, "multipart body expected");
        String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "");
        String all = new String(request.raw, StandardCharsets.ISO_8859_1);
        String fileName = null;
        byte[] content = null;
        String kind = "doc";
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            if ("attachment".equals(name)) {
                fileName = new String(between(headers, "filename=\"", "\"").getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8);
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if ("type".equals(name)) {
                kind = value;
            }
        }
        if (fileName == null) throw new BackendServer.Refused(400, "no file");
        String fileId = String.valueOf(nextFileId.incrementAndGet());
        int dot = fileName.lastIndexOf('.');
        JsonObject file = new JsonObject();
        file.addProperty("fileId", Long.parseLong(fileId));
        file.addProperty("name", fileName);
        file.addProperty("fext", dot < 0 ? "" : fileName.substring(dot));
        if ("image".equals(kind)) {
            files.put(fileId, content);
            file.addProperty("url", "http://" + request.header("Host") + "/api/doc/file?fid=" + fileId);
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
                file.addProperty("width", image == null ? 0 : image.getWidth());
                file.addProperty("height", image == null ? 0 : image.getHeight());
            } catch (IOException e) {
                throw new BackendServer.Refused(400, "unreadable picture");
            }
        }
        JsonObject transfer = new JsonObject();
        transfer.addProperty("fid", fileId);
        transfer.addProperty("progress", 0);
        String text = new String(content, StandardCharsets.ISO_8859_1);
        transfer.addProperty("errorType", content.length == 0 ? 10010 : text.contains("/Encrypt") ? 10011 : 0);
        store.put("doc:" + fileId, transfer);
        return file;
    }

    /** An uploaded picture ("fid"), as it is. */
    static Object file(Request request, Store store) throws BackendServer.Refused {
        byte[] content = files.get(String.valueOf(request.param("fid")));
        if (content == null) throw new BackendServer.Refused(404, "no such file");
        return content;
    }

    /** Answers fid, progress (below 0: failed), errorType and, once done, the page size of an uploaded document. */
    static Object transferProgress(Request request, Store store) throws BackendServer.Refused {
        String fid = request.param("fid");
        if (fid == null || store.get("doc:" + fid) == null) throw new BackendServer.Refused(404, "no such file");
        JsonObject transfer = store.get("doc:" + fid).getAsJsonObject().deepCopy();
        if (transfer.get("errorType").getAsInt() != 0) {
            transfer.addProperty("progress", -1);
        } else {
            transfer.addProperty("progress", Math.min(100, transfer.get("progress").getAsInt() + 50));
            if (transfer.get("progress").getAsInt() == 100) {
                transfer.addProperty("width", 1280);
                transfer.addProperty("height", 720);
                transfer.addProperty("url", "http://" + request.header("Host") + "/pb/pages/wb.png");
            }
        }
        store.put("doc:" + fid, transfer);
        return transfer;
    }

    private static String between(String text, String start, String end) {
        int s = text.indexOf(start);
        if (s < 0) return null;
        s += start.length();
        int e = text.indexOf(end, s);
        return e < 0 ? null : text.substring(s, e);
    }
}
