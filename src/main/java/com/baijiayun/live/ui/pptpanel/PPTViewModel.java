/*
 * Holds the menu's hands-up list and read flag as LiveData, and reaches the room through the
 * shared RouterViewModel for role checks and class start.
 */
package com.baijiayun.live.ui.pptpanel;

import androidx.lifecycle.MutableLiveData;

import com.baijiayun.live.ui.base.RouterViewModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;

/**
 * State of the PPT panel's menu: the hands-up list, whether it has been read, and class start.
 */
public class PPTViewModel {

    private final RouterViewModel routerViewModel;
    /**
     * Neither LiveData gets an initial value here, so observers see nothing until a value is set.
     */
    private final MutableLiveData<List<IUserModel>> handsupList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasRead = new MutableLiveData<>();

    public PPTViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public MutableLiveData<List<IUserModel>> getHandsupList() {
        return handsupList;
    }

    public MutableLiveData<Boolean> getHasRead() {
        return hasRead;
    }

    public boolean isTeacherOrAssistant() {
        return routerViewModel.getLiveRoom().isTeacherOrAssistant();
    }

    public void startClass() {
        // Only sends the request; the started state changes when the room's class-start event
        // reaches RouterViewModel.
        routerViewModel.getLiveRoom().requestClassStart();
    }
}
