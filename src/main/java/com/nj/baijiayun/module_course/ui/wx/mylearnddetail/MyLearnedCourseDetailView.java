/*
 * Screen callbacks that the presenter and its subscribers drive. The two playVideo overloads
 * separate local playback of a downloaded model from online playback by token and video id.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import com.baijiayun.download.DownloadModel;
import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_course.bean.wx.MyLearnedDetailWrapperBean;

public interface MyLearnedCourseDetailView extends BaseView {
    void setInfo(MyLearnedDetailWrapperBean courseBean);

    void switchNextRefreshUi();

    void playVideo(DownloadModel download);

    void setCommentBtnText(boolean isComment);

    void playVideo(String token, String videoId);

    void setQrCodeUi(String url);

    void setCourseHideStatus(boolean isHide);

    void hideCourseItemVisible(boolean isValid);
}
