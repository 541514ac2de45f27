/*
 * Shows the class name and one combined network figure, and sends close, help and setting clicks
 * to a StatusBarPresenter that it creates itself. The presenter is bound when the room status
 * turns true. When it turns false, the presenter is destroyed and the labels are reset. Upload and
 * download updates each store their latest rate. The percentage shown is the larger of the two,
 * while the color and label come from the grade passed with the latest update.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.CommonUtils;

public class StatusBarWindow extends BaseWindow implements StatusBarContract.View {
    private StatusBarContract.Presenter presenter;
    private double lastUpLossRate = 0;
    private double lastDownLossRate = 0;

    public StatusBarWindow(Context context) {
        super(context);
        presenter = new StatusBarPresenter(this);

        // Shows the setting button only to a teacher or assistant; the check below can hide it
        // again.
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            $.id(R.id.container_status_bar_setting).visible().clicked(v->presenter.setting());
        }
        // In the one-on-one template on a 4:3 screen, both the close and setting buttons are
        // hidden.
        if(iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE &&
                Utils.isAspectRatio_4_3(context)){
            $.id(R.id.container_status_bar_close).gone();
            $.id(R.id.container_status_bar_setting).gone();
        }
        $.id(R.id.container_status_bar_close).clicked(v->presenter.exit());
        $.id(R.id.container_status_bar_help).clicked(v->presenter.help());
        $.id(R.id.container_status_bar_class_time).gone();
    }

    @Override
    protected View onCreateView(Context context) {
        return  LayoutInflater.from(context).inflate(R.layout.bjy_group_window_status_bar, null);
    }

    /**
     * Left empty; the presenter comes from the constructor and is handed over through
     * setBasePresenter when the room status changes.
     */
    @Override
    public void setPresenter(StatusBarContract.Presenter presenter) {
    }

    @Override
    protected void onRoomStatusChange(boolean status) {
        super.onRoomStatusChange(status);
        if (status) {
            setBasePresenter(presenter);
        } else {
            if (presenter != null) {
                presenter.destroy();
                // The rate streams end with destroy, so the labels are reset here rather than
                // waiting for a class-end event.
                showResetLinkRate();
            }
        }
    }

    private void updateNetworkStatusLabel(LPConstants.MediaNetworkQuality quality) {
        // Shows the worse direction truncated to an int: with download at 3.7 and upload at 12.4,
        // the label reads "12%". The grade below belongs only to the quality passed in this call,
        // which may be for the other direction.
        $.id(R.id.container_status_bar_rate).text((int) Math.max(lastDownLossRate, lastUpLossRate) + "%");
        switch (quality) {
            case EXCELLENT:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_good).text(R.string.bjysc_net_good);
                break;
            case GOOD:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_normal).text(R.string.bjysc_net_normal);
                break;
            case BAD:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_bad).text(R.string.bjysc_net_bad);
                break;
            case TERRIBLE:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_terrible).text(R.string.bjysc_net_terrible);
                break;
            // Any other quality leaves the status text and color unchanged.
            default:
        }
    }

    @Override
    public void showClassName(String name) {
        $.id(R.id.container_status_bar_class_name).text(name);
    }

    @Override
    public void showDownLinkLossRate(double lastDownLossRate, LPConstants.MediaNetworkQuality quality) {
        this.lastDownLossRate = lastDownLossRate;
        updateNetworkStatusLabel(quality);
    }

    @Override
    public void showResetLinkRate() {
        // Both labels read "--", and the status color goes back to the theme's status-bar text
        // color.
        $.id(R.id.container_status_bar_rate).text("--");
        $.id(R.id.container_status_bar_network_status).text("--");
        ((TextView) $.id(R.id.container_status_bar_network_status).view()).setTextColor(CommonUtils.getColorByAttributeId(context, R.attr.bjysc_status_bar_text_color));
    }

    @Override
    public void showUpLinkLossRate(double lastUpLossRate, LPConstants.MediaNetworkQuality quality) {
        this.lastUpLossRate = lastUpLossRate;
        updateNetworkStatusLabel(quality);
    }
}
