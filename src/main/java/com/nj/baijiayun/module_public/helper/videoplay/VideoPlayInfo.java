package com.nj.baijiayun.module_public.helper.videoplay;

/**
 * Read-only view of an item that can be played; the play id and token are what a play request is
 * built from.
 */
public interface VideoPlayInfo {
    String getTitle();

    int getType();

    int getStatus();

    String getPlayId();

    String getToken();
}
