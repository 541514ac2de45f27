/*
 * Runs group division as a modal layer: init covers the layer with a blurred, touch-swallowing
 * backdrop and opens the group-count dialog, whose next step swaps it for a full-screen group
 * manager. Two router events handle dissolving all groups. One hides the manager and opens a
 * confirmation dialog; the other closes that dialog and either sends an empty division to the live
 * room or shows the manager again. The two subscriptions are kept in their own list and disposed
 * in onDestroy.
 */
package com.baijiayun.groupclassui.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.groupclassui.widget.GaussianBlurView;
import com.baijiayun.groupclassui.window.group.GroupAllDissolveWindow;
import com.baijiayun.groupclassui.window.group.GroupManageWindow;
import com.baijiayun.groupclassui.window.group.SetGroupCountWindow;
import com.baijiayun.livecore.models.LPDivideGroupModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupLayer extends BaseLayer {

    private final String TAG = GroupLayer.class.getCanonicalName();
    /**
     * Holds the subscriptions made in init, so onDestroy can dispose each of them.
     */
    private List<Disposable> disposables;
    private SetGroupCountWindow setGroupCountWindow;
    private GroupAllDissolveWindow dissolveWindow;
    private GroupManageWindow groupManageWindow;
    /**
     * One 422 by 240dp size shared by both dialog windows. It is created in init, so the dialogs
     * can only be shown after that. The CENTER gravity set in showSetGroupCount also applies to
     * the dissolve dialog, because the same object is reused.
     */
    private FrameLayout.LayoutParams dialogWindowParams;

    public GroupLayer(@NonNull Context context) {
        super(context);
    }

    /**
     * The dialog's next-step callback hands the chosen count straight to showGroupManage.
     */
    private void showSetGroupCount() {
        setGroupCountWindow = new SetGroupCountWindow(getContext());
        setGroupCountWindow.setOnNextStepListener(new SetGroupCountWindow.OnNextStepListener() {
            @Override
            public void onNextStep(int groupCount) {
                showGroupManage(groupCount);
            }
        });
        dialogWindowParams.gravity = Gravity.CENTER;
        addWindow(setGroupCountWindow, dialogWindowParams);
    }

    /**
     * Removes whichever dialog is still around, then adds a manager that fills the layer for the
     * chosen number of groups.
     */
    private void showGroupManage(int groupCount) {
        if (setGroupCountWindow != null) {
            removeWindow(setGroupCountWindow);
        }
        if (dissolveWindow != null) {
            removeWindow(dissolveWindow);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        groupManageWindow = new GroupManageWindow(getContext(), groupCount);
        addWindow(groupManageWindow, layoutParams);
    }

    /**
     * The manager is hidden rather than removed, so the same manager can be shown again when
     * dissolving is declined.
     */
    private void showAllDissolve() {
        if (groupManageWindow != null) {
            groupManageWindow.getView().setVisibility(INVISIBLE);
        }
        dissolveWindow = new GroupAllDissolveWindow(getContext());
        addWindow(dissolveWindow, dialogWindowParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init() {
        super.init();
        dialogWindowParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 422), DisplayUtils.dip2px(getContext(), 240));
        // Only true values open the dissolve dialog; false values are filtered out.
        Disposable displayWindowAllDissolveDisposable = router.getSubjectByKey(EventKey.DisplayWindowAllDissolve)
                .ofType(Boolean.class)
                .filter(aBoolean -> aBoolean)
                .subscribe(aBoolean -> {
                    Log.d(TAG, "DisplayWindowAllDissolve: " + String.valueOf(aBoolean));
                    showAllDissolve();
                });
        // Either answer closes the dialog. True posts false to GroupManageLayout and sends a
        // division model whose groups map is empty; false makes the manager visible again.
        Disposable groupDissolveAllEnableDisposable = router.getSubjectByKey(EventKey.GroupDissolveAllEnable)
                .ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    Log.d(TAG, "GroupDissolveAllEnable: " + String.valueOf(aBoolean));
                    if (dissolveWindow != null) {
                        removeWindow(dissolveWindow);
                    }
                    if (aBoolean) {
                        router.getSubjectByKey(EventKey.GroupManageLayout)
                                .onNext(false);
                        LPDivideGroupModel divideGroupModel = new LPDivideGroupModel();
                        divideGroupModel.groups = new HashMap<>();
                        // 全部解散分组
                        router.getLiveRoom().requestDivideGroup(divideGroupModel);
                    } else {
                        if (groupManageWindow != null) {
                            groupManageWindow.getView().setVisibility(VISIBLE);
                        }
                    }
                });
        disposables = new ArrayList<>();
        disposables.add(displayWindowAllDissolveDisposable);
        disposables.add(groupDissolveAllEnableDisposable);
        GaussianBlurView gaussianBlurView = new GaussianBlurView(getContext());
        gaussianBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.bjysc_half_black));
        gaussianBlurView.setBlurRadius(20);
        // Returns true for every touch, so no touch reaches the views below this layer.
        gaussianBlurView.setOnTouchListener((v, event) -> true);
        addView(gaussianBlurView);

        // The first step is added after the blur view, so it is drawn above the blur.
        showSetGroupCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null make a second onDestroy skip the disposal loop.
        if (disposables != null) {
            for (Disposable c : disposables) {
                LPRxUtils.dispose(c);
            }
            disposables.clear();
            disposables = null;
        }
    }

    /**
     * The view-inflation constructors pass straight through to BaseLayer.
     */
    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
