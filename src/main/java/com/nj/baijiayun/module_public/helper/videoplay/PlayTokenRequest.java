package com.nj.baijiayun.module_public.helper.videoplay;

import java.util.ArrayList;
import java.util.List;

/**
 * The play-token answer: the room tokens to open.
 */
public class PlayTokenRequest {
    private List<BjyTokenData> tokenDataList;

    public List<BjyTokenData> getTokenDataList() {
        if (tokenDataList == null) {
            tokenDataList = new ArrayList<>();
        }
        return tokenDataList;
    }
}
