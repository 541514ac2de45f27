package com.nj.baijiayun.module_public.helper.videoplay;

import com.nj.baijiayun.module_public.bean.DownloadExtraInfoBean;

/**
 * Read-only view of an item that can be downloaded and later played from its local file.
 */
public interface DownloadPlayInfo {

    DownloadExtraInfoBean getExtraInfo();

    String getVideoId();

    String getDownloadUrl();

    String getFilePath();

    String getFileName();
}
