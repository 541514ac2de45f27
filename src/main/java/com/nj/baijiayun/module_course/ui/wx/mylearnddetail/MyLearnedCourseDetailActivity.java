/*
 * Shows a course the user owns. initView wires the embedded player, the outline list and the
 * buttons to the presenter, then asks it to load. The presenter answers through the
 * MyLearnedCourseDetailView methods here: setInfo fills the list, playVideo starts the player, and
 * the set and hide methods change the buttons. Every outline tap passes
 * tryCheckClickItemReturnHintMsg first, so a refused course never reaches the presenter's play
 * calls. The player exists from initView until onDestroy releases it.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.BJYVideoPlayer;
import com.baijiayun.videoplayer.widget.BJYVideoView;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.bean.wx.MyLearnedDetailWrapperBean;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;
import com.nj.baijiayun.module_public.config.CourseLiveHelper;
import com.nj.baijiayun.processor.Module_courseMyLearnedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen of a course the user has (route "/course/learned_detail", extras "courseId" and
 * "courseType"): its outline to play section by section (recorded lessons in the embedded player,
 * live lessons in their room), comment, hide and QR code.
 */
@Route(path = "/course/learned_detail")
public class MyLearnedCourseDetailActivity extends BaseAppActivity<MyLearnedCourseDetailBasePresenter> implements MyLearnedCourseDetailView {
    /** The route's parameters: a route URI's query arrives as these (int) extras. */
    @Autowired(name = "courseId")
    int routeCourseId;
    @Autowired(name = "courseType")
    int routeCourseType;
    int mCourseId;
    int mCourseType;

    private Module_courseMyLearnedAdapter adapter;
    private BJYVideoPlayer player;

    public MyLearnedCourseDetailBasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.course_activity_learned_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        hideToolBar();
        // The player is created before the list and its listeners, so playVideo and getPlayer can
        // always rely on it from here on.
        player = new BJYVideoPlayer();
        ((BJYVideoView) findViewById(R.id.video_view)).initPlayer(player);

        RecyclerView rv = findViewById(R.id.rv_outline);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Module_courseMyLearnedAdapter(this);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((holder, position, view, item) -> {
            // Rows that are not sections, such as the course row at position 0, do nothing. For a
            // section, a refused study shows its hint and stops here.
            if (!(item instanceof SectionBean) || tryCheckClickItemReturnHintMsg(true)) {
                return;
            }
            SectionBean section = (SectionBean) item;
            int id = view.getId();
            // Either playback button goes to openChapter, with isMinClass true only for the
            // small-class button. A tap elsewhere on the row plays a recorded course's section in
            // place with its download item, or enters a live section through watchChapter with
            // isMinClass false.
            if (id == R.id.btn_big_class_playback || id == R.id.btn_small_class_playback) {
                mPresenter.openChapter(section.getId(), id == R.id.btn_small_class_playback);
            } else if (mPresenter.isRecordedCourse()) {
                mPresenter.playChapter(section.getId(), section.getDownloadItem());
            } else {
                mPresenter.watchChapter(section.getId(), false);
            }
        });
        findViewById(R.id.btn_comment).setOnClickListener(v -> mPresenter.showCommentDialog());
        findViewById(R.id.btn_hide).setOnClickListener(v -> mPresenter.switchCourseHide());
        findViewById(R.id.btn_qr_code).setOnClickListener(v -> mPresenter.showQrCodeDialog());
        findViewById(R.id.btn_course_detail).setOnClickListener(v -> mPresenter.goCourseDetail());
        findViewById(R.id.btn_next).setOnClickListener(v -> mPresenter.playNextSection());
        // Tapping the page-state view retries the same load that starts the screen below.
        findViewById(R.id.tv_page_state).setOnClickListener(v -> mPresenter.loadLearnedDetail());
        mPresenter.loadLearnedDetail();
    }

    /**
     * Whether study is refused now (course not loaded, not studyable, expired or limited); when
     * showHint, the reason is shown.
     */
    public boolean tryCheckClickItemReturnHintMsg(boolean showHint) {
        String hint = null;
        // The checks run in this order, so only the first matching reason is shown. A course that
        // cannot be studied never reports expiry or limit, even when those also hold.
        if (mPresenter.cannotStudy()) {
            hint = "当前课程暂不能学习";
        } else if (mPresenter.isCourseInvalid()) {
            hint = "课程已过期";
        } else if (mPresenter.isCourseLimit()) {
            hint = "课程已被限制学习";
        }
        if (hint != null && showHint) {
            showToastMsg(hint);
        }
        return hint != null;
    }

    @Override
    public void setInfo(MyLearnedDetailWrapperBean courseBean) {
        ((TextView) findViewById(R.id.tv_course_title)).setText(courseBean.getCourse().getTitle());
        // The tag is true only when the outline has at least one entry and its first entry is a
        // section. An empty outline gives false without calling get(0).
        adapter.setTag(!courseBean.getResult().isEmpty() && courseBean.getResult().get(0) instanceof SectionBean);
        // The course's own row (its validity) heads the outline.
        List<Object> rows = new ArrayList<>();
        rows.add(courseBean.getCourse());
        rows.addAll(courseBean.getResult());
        // Passing true replaces the old rows. Example: a result of [s1, s2] gives rows [course,
        // s1, s2], so each section's adapter position is one past its index in getResult().
        adapter.addAll(rows, true);
    }

    @Override
    public void switchNextRefreshUi() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void playVideo(DownloadModel download) {
        // A downloaded section plays from its local file path, starting at position 0.
        player.setupOnlineVideo(download.targetFilePath, 0);
        player.play();
        ((TextView) findViewById(R.id.tv_playing)).setText(download.targetFilePath);
    }

    @Override
    public void playVideo(String token, String videoId) {
        // The stream URL is the live helper's base URL plus the play path, with the token as its
        // query. The playing label shows the video id, not the URL.
        player.setupOnlineVideo(CourseLiveHelper.getBaseUrl() + "api/app/play/video?token=" + token, 0);
        player.play();
        ((TextView) findViewById(R.id.tv_playing)).setText(videoId);
    }

    public BJYVideoPlayer getPlayer() {
        return player;
    }

    @Override
    public void setCommentBtnText(boolean isComment) {
        ((TextView) findViewById(R.id.btn_comment)).setText(isComment ? "已评价" : "评价");
    }

    @Override
    public void setQrCodeUi(String url) {
        // A null or empty url hides the QR button; any other value shows it.
        findViewById(R.id.btn_qr_code).setVisibility(url == null || url.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setCourseHideStatus(boolean isHide) {
        ((TextView) findViewById(R.id.btn_hide)).setText(isHide ? "取消隐藏" : "隐藏课程");
    }

    @Override
    public void hideCourseItemVisible(boolean isValid) {
        findViewById(R.id.btn_hide).setVisibility(isValid ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
