/*
 * Wraps a one-to-one token wrapper into a play token request for a live room. The request gets a
 * single token data entry, carrying the wrapper's token, room id and sub type, plus the wrapper
 * itself.
 */
package com.nj.baijiayun.module_public.helper.videoplay;

import com.nj.baijiayun.basic.utils.StringUtils;

public class PlayTokenBuilder {
    public static PlayTokenRequest toTokenRequest(OneToOneTokenWrapper oneToOneTokenWrapper) {
        PlayTokenRequest playTokenRequest = new PlayTokenRequest();
        BjyTokenData bjyTokenData = new BjyTokenData();
        // live rooms without a sub type fall back to "zhibo"
        bjyTokenData.setSub_type(StringUtils.isEmpty((CharSequence) oneToOneTokenWrapper.getSubType()) ? "zhibo" : oneToOneTokenWrapper.getSubType());
        bjyTokenData.setToken(oneToOneTokenWrapper.getToken());
        bjyTokenData.setTypeLive();
        bjyTokenData.setRoom_id(oneToOneTokenWrapper.getRoom_id());
        // Adds the new token data and the wrapper that produced it to the request's two lists, one
        // entry each.
        playTokenRequest.getTokenDataList().add(bjyTokenData);
        playTokenRequest.getWrapperList().add(oneToOneTokenWrapper);
        return playTokenRequest;
    }

}
