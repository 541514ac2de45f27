package com.nj.baijiayun.module_public.helper.videoplay.bean;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.helper.videoplay.PlayTokenRequest;

/**
 * The play-info answer: the room tokens of a lesson with its video (token and video id).
 */
public class VideoPlayResponse extends BaseResponse<PlayTokenRequest> {
}
