/*
 * Popup for text-drawing options: size, bold, italic and color. Picking a size publishes it on the
 * DrawTextSizeChange subject. A subscription on that same subject writes the value into the
 * preview label, so the preview follows any publisher. Bold and italic toggles write static
 * ShapeUtils flags and swap their icons. A color choice marks the paint color as changed, then
 * publishes a ColorSelectData tagged Text. show hides the size list, places the popup and
 * publishes DrawTextEnable.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.BaseAutoArrangePopupWindow;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class DrawTextSettingWindow extends BaseAutoArrangePopupWindow {

    private View contentView;
    private Disposable disposableTextSize;
    private IRouter iRouter;
    /**
     * Both toggles start false on each new window, whatever the static ShapeUtils flags held
     * before, so the first tap sets the flag to true.
     */
    private boolean isTextStrength = false;
    private boolean isTextTilt = false;
    /**
     * Key of the only color group; setResSetsMergeColors and initViewDataHashMap must use the same
     * value.
     */
    private int colorsGroupId = 1;
    /**
     * The size label currently highlighted. It is null until the first pick, so nothing is
     * un-highlighted on that pick.
     */
    private TextView lastCheckedTv = null;

    public DrawTextSettingWindow(Context context, IRouter iRouter) {
        super(context);
        this.iRouter = iRouter;
        contentView = LayoutInflater.from(context).inflate(R.layout.window_draw_text_setting, null);
        // init fills viewDataHashMap and builds the size list before the color group is set up and
        // generated.
        init();
        setResSetsMergeColors(null,
                colorsGroupId,
                position -> {
                    iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
                    iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Text, position));
                });
        generateView((LinearLayout) contentView.findViewById(R.id.group_class_text_setting_color_container));
        createView(contentView, false);
        updateCheckedIndex(4);
    }

    private void init() {
        initViewDataHashMap();

        initView();

        // The preview is updated from the subject rather than the click handler, so sizes
        // published from elsewhere also appear. No scheduler is given, so this runs on the
        // publisher's thread.
        disposableTextSize = iRouter.getSubjectByKey(EventKey.DrawTextSizeChange).ofType(Integer.class).subscribe(integer -> {
            TextView textView = contentView.findViewById(R.id.group_class_text_setting_size_selector_preview);
            textView.setText(String.valueOf(integer));
        });

        contentView.findViewById(R.id.group_class_text_setting_text_size).setOnClickListener(v -> {
            showTextSizeSelector = !showTextSizeSelector;
            contentView.findViewById(R.id.group_class_text_setting_sizes).setVisibility(showTextSizeSelector ? View.VISIBLE : View.GONE);
        });

        contentView.findViewById(R.id.group_class_text_setting_bold).setOnClickListener(v -> {
            isTextStrength = !isTextStrength;
            ShapeUtils.isFontWeight = isTextStrength;
            ((ImageView) contentView.findViewById(R.id.group_class_text_setting_bold)).setImageDrawable(ContextCompat.getDrawable(context, isTextStrength ? R.drawable.draw_text_strength_press : R.drawable.draw_text_strength));
        });

        contentView.findViewById(R.id.group_class_text_setting_tilt).setOnClickListener(v -> {
            isTextTilt = !isTextTilt;
            ShapeUtils.isFontItalic = isTextTilt;
            ((ImageView) contentView.findViewById(R.id.group_class_text_setting_tilt)).setImageDrawable(ContextCompat.getDrawable(context, isTextTilt ? R.drawable.draw_text_tilt_press : R.drawable.draw_text_tilt));
        });
    }

    boolean showTextSizeSelector = false;

    private void initView() {
        // Fixed size choices. Each gets a row 32dp wide with a 2dp start margin, holding a
        // centered label drawn at 20sp whatever its value.
        int[] sizes = new int[]{12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 40, 80};
        LinearLayout rootLayout = contentView.findViewById(R.id.group_class_text_setting_size_selector_sizes);
        for (int size : sizes) {
            LinearLayout linearLayout = new LinearLayout(context);
            // One params object is shared by the row and its label.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 32.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.START;
            params.setMarginStart(DisplayUtils.dip2px(context, 2.0F));
            linearLayout.setLayoutParams(params);
            linearLayout.setGravity(Gravity.START);
            TextView textView = new TextView(context);
            textView.setLayoutParams(params);
            textView.setTextSize(20);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setTypeface(Typeface.MONOSPACE);
            textView.setText(String.valueOf(size));
            textView.setTextColor(getColor(R.color.bjysc_assistant_text_color));
            linearLayout.addView(textView);
            // A click restores the previous label's default color, highlights this one with the
            // theme product color, publishes the size, and then records this label as the checked
            // one.
            linearLayout.setOnClickListener(v -> {
                if (lastCheckedTv != null) {
                    lastCheckedTv.setTextColor(getColor(R.color.bjysc_assistant_text_color));
                }
                textView.setTextColor(CommonUtils.getColorByAttributeId(context, R.attr.bjysc_live_product_color));
                iRouter.getSubjectByKey(EventKey.DrawTextSizeChange).onNext(size);
                lastCheckedTv = textView;
            });
            rootLayout.addView(linearLayout);
        }
    }

    @Override
    protected void initViewDataHashMap() {
        // Registers only the color group, under colorsGroupId.
        HashMap<Integer, GroupViewData> groupTitles = new HashMap<>();
        groupTitles.put(colorsGroupId, new GroupViewData(
                context,
                130,
                32,
                24,
                24,
                4
        ));
        viewDataHashMap = groupTitles;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LPRxUtils.dispose(disposableTextSize);
        // The router is cleared after the size subscription is disposed, which is why show checks
        // it for null before publishing.
        iRouter = null;
    }

    @Override
    public void show(View centerView) {
        // Each opening starts with the size list collapsed, whatever state it was left in.
        contentView.findViewById(R.id.group_class_text_setting_sizes).setVisibility(View.GONE);//隐藏字体大小选择
        showWithViewOfDirection(centerView, -1);
        if (iRouter != null) {
            iRouter.getSubjectByKey(EventKey.DrawTextEnable).onNext(true);
        }
    }

}
