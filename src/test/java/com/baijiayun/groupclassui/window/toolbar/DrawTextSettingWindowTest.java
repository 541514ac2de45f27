/*
 * Opens the text-settings popup anchored on the toolbar's text button. It checks three things:
 * showing the popup publishes true on DrawTextEnable; a size cell publishes its size and updates
 * the preview label; and the bold button sets the static ShapeUtils.isFontWeight flag.
 */
package com.baijiayun.groupclassui.window.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.WindowRoom;
import com.baijiayun.livecore.ppt.util.ShapeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The text-drawing settings popup, opened from the tool bar's text button. */
@RunWith(RobolectricTestRunner.class)
public class DrawTextSettingWindowTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        // isFontWeight is static and outlives this test, so it is reset before the room closes.
        // Otherwise later tests would start with bold text.
        ShapeUtils.isFontWeight = false;
        r.close();
    }

    @Test
    public void popupSetsTextSizeAndWeight() {
        r.enter(1);
        ToolbarWindow toolbar = r.show(new ToolbarWindow(r.activity, false));
        List<Object> textMode = r.watch(EventKey.DrawTextEnable);
        List<Object> sizes = r.watch(EventKey.DrawTextSizeChange);
        DrawTextSettingWindow popup = new DrawTextSettingWindow(r.activity, r.router);
        // The popup is anchored on the toolbar's text button, so the toolbar must be shown before
        // the popup opens.
        popup.show(toolbar.getView().findViewById(R.id.activity_toolbar_word_image));
        r.idle();
        assertEquals(true, textMode.get(0));
        View content = popup.getContentView();
        ViewGroup cells = content.findViewById(R.id.group_class_text_setting_size_selector_sizes);
        // The third size cell, index 2, publishes 16 on DrawTextSizeChange and sets the preview
        // text to "16".
        cells.getChildAt(2).performClick();
        assertEquals(16, sizes.get(0));
        assertEquals("16", ((TextView) content.findViewById(R.id.group_class_text_setting_size_selector_preview)).getText().toString());
        content.findViewById(R.id.group_class_text_setting_bold).performClick();
        assertTrue(ShapeUtils.isFontWeight);
    }
}
