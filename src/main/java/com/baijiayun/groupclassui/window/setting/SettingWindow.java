/*
 * Builds the settings panel: the close icon publishes false on the router's SettingWindow subject,
 * and the mirror switch starts from the isMirror flag. Below, the switch is checked before its
 * listener is attached, so the starting value sends no request; each toggle then asks the live
 * room for mirror mode 1 (on) or 0 (off).
 */
package com.baijiayun.groupclassui.window.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;

public class SettingWindow extends BaseWindow {
    public SettingWindow(Context context, boolean isMirror) {
        super(context);
        $.id(R.id.setting_close_iv).clicked(view -> iRouter.getSubjectByKey(EventKey.SettingWindow).onNext(false));
        ((Switch) $.id(R.id.setting_mirror_switch).view()).setChecked(isMirror);
        ((Switch) $.id(R.id.setting_mirror_switch).view())
                .setOnCheckedChangeListener((buttonView, isChecked) -> iRouter.getLiveRoom().requestMirrorMode(isChecked ? 1 : 0));
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_setting, null);
    }
}
