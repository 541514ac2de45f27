/*
 * Checks that LPVideoView fetches its watermark picture and adds it in the corner its position
 * code names. The test starts the local back end and sizes the view to 480×240 by hand. It sets
 * the watermark, then runs the main looper until the picture view has a parent. Position 3 is
 * expected to land at the bottom-end corner.
 */
package com.baijiayun.livecore.wrapper.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.nj.baijiayun.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LPVideoViewTest {

    /** The room's watermark picture is loaded and placed in the corner its position names. */
    @Test
    public void watermarkSitsInItsCorner() throws Exception {
        BackendServer backend = BackendServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LPVideoView view = new LPVideoView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(480, 240));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 240);
        LPEnterRoomNative.LPWaterMark mark = new LPEnterRoomNative.LPWaterMark();
        mark.pos = 3;
        // A document page from the back end serves as the picture, so the load goes over a real
        // local HTTP request.
        mark.url = backend.baseUrl() + "api/doc/page?doc_id=0&page=0";
        view.setWaterMark(mark);
        // The loop polls up to 300 times at 10 ms, about three seconds. Idling the main looper on
        // each pass lets the load's callback create ivWaterMark and attach it.
        for (int i = 0; i < 300 && (view.ivWaterMark == null || view.ivWaterMark.getParent() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.ivWaterMark.getParent());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.ivWaterMark.getLayoutParams();
        assertEquals(Gravity.END | Gravity.BOTTOM, lp.gravity);
        // kept off the right and bottom edges only
        assertTrue(lp.rightMargin > 0 && lp.bottomMargin > 0);
        // Left and top margins are checked together through their sum.
        assertEquals(0, lp.leftMargin + lp.topMargin);
    }
}
