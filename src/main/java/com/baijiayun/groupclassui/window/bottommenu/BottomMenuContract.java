/*
 * Splits the room's menu bar into a passive View, which only shows states and hints, and a
 * Presenter, which takes the bar's taps and talks to the room. The View's show methods cover the
 * own mic and camera, hands-up and speak applies, cloud recording, and the chat and user-list
 * toggles. The Presenter's methods are the bar's actions, each turning a tap into a room request
 * or a router event.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;
import com.baijiayun.livecore.models.LPCloudRecordModel;

/**
 * The room's menu bar (bottom bar, or left bar in one-to-one rooms) and its presenter.
 */
public interface BottomMenuContract {
    interface View extends BaseView<Presenter> {
        void showStudentView();

        void showTeacherView();

        void showAssistantView();

        void showMicStatus(boolean open);

        void showCameraStatus(boolean open);

        /**
         * Count of students in the hands-up list and the name of the one to remind about.
         */
        void showHandsUpRemind(int studentHandsUpCount, String studentName);

        void hideHandsUpCount();

        void showSpeakApplyCountExceed();

        /**
         * The presenter passes the elapsed and the total wait of the apply, in milliseconds.
         */
        void showSpeakApplyCountDown(int time, int totalTime);

        void showSpeakApplyTimeout();

        void showSpeakApplyWaitingTeacherAgree();

        void showSpeakApplyClassStartError();

        void showSpeakApplyAgreed();

        void showSpeakOpenByTeacher();

        void showSpeakApplyDisagreed();

        void showSpeakApplyCanceled();

        void showSpeakApplyForbid();

        void showChatWindowShowingStatus(boolean isShowing);

        void showUserListWindowShowingStatus(boolean isShowing);

        void showGalleryModel(boolean isGalleryModel);

        void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel model);

        void showCloudRecordControlPanel();

        void hideControlPanel();

        void showPanelButtonPaused();

        void showPanelButtonContinue();

        void showCloudRecordHint();

        void showShortTermClassAlreadyHasPlayback();

        void showChatWindowRedPoint(boolean displayRedPoint);

        void showCloudRecordRestartDialog();

        void showForbidHandsUpStatus(boolean isForbid);
    }

    interface Presenter extends BasePresenter {
        void navigateToGalleryMode();

        void changeRecordStatus();

        void changeForbidHandsUpStatus();

        void speakApply();

        void navigateToUserList();

        void navigateToChat();

        void quickMuteAllStudentMic(boolean mute);

        void navigateToEyeCare(boolean enable);

        /**
         * Lets the view decide which recording controls to offer from the last known state.
         */
        CloudRecordStatus getCloudRecordStatus();

        void pauseCloudRecord();

        void continueCloudRecord();

        void stopCloudRecord();

        void startNewCloudRecord();

        void exit();
    }
}
