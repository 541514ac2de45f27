/*
 * Exposes the section and chapter titles and ids of a downloadable item and converts it to
 * download extra info.
 */
package com.nj.baijiayun.module_public.helper.videoplay;

import com.nj.baijiayun.module_public.bean.DownloadExtraInfoBean;

public interface DownloadPlayInfo {
    DownloadExtraInfoBean toDownloadExtraInfo();

    String getSectionTitle();

    String getChapterTitle();

    String getSectionIdString();

    String getChapterIdString();
}
