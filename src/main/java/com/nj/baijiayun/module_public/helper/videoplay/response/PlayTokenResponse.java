/*
 * Typed server response whose data payload is a play token request.
 */
package com.nj.baijiayun.module_public.helper.videoplay.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.helper.videoplay.PlayTokenRequest;

public class PlayTokenResponse extends BaseResponse<PlayTokenRequest> {
}
