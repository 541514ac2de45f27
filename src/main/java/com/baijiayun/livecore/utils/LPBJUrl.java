/*
 * Splits a URL string into scheme, host, port and path with java.net.URI. parse never throws; for
 * null or malformed input the fields stay null and the port -1, so callers must check the parts.
 */
package com.baijiayun.livecore.utils;

import java.net.URI;

/**
 * A parsed URL; an unparsable one gives an instance whose parts are null.
 */
public class LPBJUrl {
    public String scheme;
    public String host;
    public int port = -1;
    public String path;

    public static LPBJUrl parse(String url) {
        LPBJUrl result = new LPBJUrl();
        if (url == null) {
            return result;
        }
        try {
            // A string without a scheme can still parse, leaving scheme and host null while path
            // is set.
            URI uri = new URI(url);
            result.scheme = uri.getScheme();
            result.host = uri.getHost();
            result.port = uri.getPort();
            result.path = uri.getPath();
        } catch (Exception ignored) {
            // left empty
        }
        return result;
    }

    public String getHost() {
        return host;
    }

    public String getScheme() {
        return scheme;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }
}
