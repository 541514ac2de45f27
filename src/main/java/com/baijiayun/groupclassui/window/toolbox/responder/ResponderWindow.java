/*
 * Runs one race at a time, with status as the state. start subscribes to the room's participant
 * stream and to a timer of PREPARE_SECONDS plus ANSWER_SECONDS, then asks the room to start with
 * the prepare time. The first participant seen while PUBLISHING wins, the timer firing first means
 * nobody answered, and revoke cancels the race. Each of these paths checks for PUBLISHING and
 * disposes both subscriptions through finish, so only one outcome is reported per race.
 */
package com.baijiayun.groupclassui.window.toolbox.responder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.toolbox.ToolWindowViews;
import com.baijiayun.livecore.utils.LPRxUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The teacher's buzzer race: starts a race for the room, takes the first student who presses as
 * the winner (nobody after the answer time), or revokes it; then closes.
 */
public class ResponderWindow extends BaseWindow {
    public enum ResponderStatus {
        READY, PUBLISHING, ROBBED, NOBODY, REVOKED
    }

    static final int PREPARE_SECONDS = 3;
    static final int ANSWER_SECONDS = 10;

    private TextView statusText;
    private ResponderStatus status;
    private Disposable participate;
    private Disposable timeout;

    public ResponderWindow(Context context) {
        super(context);
        // statusText is null if onCreateView has not run, and changeStatus then only records the
        // state.
        changeStatus(ResponderStatus.READY, "");
    }

    @Override
    protected View onCreateView(Context context) {
        ToolWindowViews views = new ToolWindowViews(context, context.getString(R.string.gc_responder_title));
        statusText = views.addText(R.id.gc_responder_status, "");
        views.addButton(R.id.gc_responder_start, context.getString(R.string.gc_responder_start), v -> start());
        views.addButton(R.id.gc_responder_revoke, context.getString(R.string.gc_responder_revoke), v -> revoke());
        views.addButton(R.id.gc_tool_close, context.getString(R.string.gc_tool_close), v -> {
            revoke();
            iRouter.getSubjectByKey(EventKey.Responder).onNext(false);
        });
        return views.root;
    }

    public ResponderStatus getStatus() {
        return status;
    }

    /** shows the race's state; for ROBBED the text is the winner's name */
    public void changeStatus(ResponderStatus status, String text) {
        this.status = status;
        // The state is stored before the null check, so getStatus stays correct even with no view.
        if (statusText == null) return;
        Context context = statusText.getContext();
        switch (status) {
            case READY:
                statusText.setText(R.string.gc_responder_ready);
                break;
            case PUBLISHING:
                statusText.setText(R.string.gc_responder_publishing);
                break;
            case ROBBED:
                statusText.setText(context.getString(R.string.gc_responder_robbed, text));
                break;
            case NOBODY:
                statusText.setText(R.string.gc_responder_nobody);
                break;
            default:
                statusText.setText(R.string.responder_cancel);
                break;
        }
    }

    private void start() {
        // A new race may start from any state except PUBLISHING, and it replaces the previous
        // subscriptions.
        if (iRouter == null || status == ResponderStatus.PUBLISHING) return;
        LPRxUtils.dispose(participate);
        // Subscribing before the start request means a press that arrives right after it is not
        // missed; observeOn hands each event to the main thread, where start has already set
        // PUBLISHING.
        participate = iRouter.getLiveRoom().getToolBoxVM().getObservableOfAnswerRacerParticipate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // After a win or a revoke the status is no longer PUBLISHING, so later presses
                    // are dropped even if one is already queued.
                    if (status != ResponderStatus.PUBLISHING) return;
                    finish();
                    iRouter.getLiveRoom().getToolBoxVM().requestAnswerRacerEnd(false, user);
                    changeStatus(ResponderStatus.ROBBED, user.getName());
                });
        LPRxUtils.dispose(timeout);
        // Example: 3 + 10 gives 13 seconds from start to the nobody outcome.
        timeout = Observable.timer(PREPARE_SECONDS + ANSWER_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    if (status != ResponderStatus.PUBLISHING) return;
                    finish();
                    iRouter.getLiveRoom().getToolBoxVM().requestAnswerRacerEnd(false, null);
                    changeStatus(ResponderStatus.NOBODY, "");
                });
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerRacerStart(PREPARE_SECONDS);
        changeStatus(ResponderStatus.PUBLISHING, "");
    }

    private void revoke() {
        if (iRouter == null || status != ResponderStatus.PUBLISHING) return;
        finish();
        // true marks a revoke; the win and timeout paths pass false, with the winner or null.
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerRacerEnd(true, null);
        changeStatus(ResponderStatus.REVOKED, "");
    }

    private void finish() {
        LPRxUtils.dispose(participate);
        LPRxUtils.dispose(timeout);
    }

    @Override
    public void onDestroy() {
        finish();
        super.onDestroy();
    }
}
