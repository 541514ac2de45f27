/*
 * Robolectric tests of PhotoView's fit, zoom and pan, using a 200×100 bitmap in a 400×400 view.
 * photo() builds that view, and each test then drives its attacher directly. Fit-centre doubles
 * the bitmap to 400×200 and centres it vertically, so the display rect starts at (0,100,400,300).
 * Zoom and drag results are checked against that rect.
 */
package com.baijiayun.livecore.ppt.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    static PhotoView photo() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // Exact measure specs and a layout give the view a real size without a window, and the fit
        // computation needs that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    @Test
    public void fitsThenZoomsWithinItsLimitsAndTellsTheListener() {
        PhotoView view = photo();
        RectF fitted = view.getDisplayRect();
        assertEquals(new RectF(0, 100, 400, 300), fitted);
        List<Float> factors = new ArrayList<>();
        view.setOnScaleChangeListener((factor, x, y) -> factors.add(factor));
        // Scale 1 times 2 gives 2, and a further 4 would give 8, but the scale stops at 3. The
        // listener's second factor is therefore 1.5, the factor actually applied (3 / 2), not the
        // 4 requested.
        view.getAttacher().onScaleBy(2f, 200, 200);
        view.getAttacher().onScaleBy(4f, 200, 200);
        assertEquals(3f, view.getScale(), 0.001f);
        assertEquals(Float.valueOf(1.5f), factors.get(1), 0.001f);
        try {
            // Above the maximum, setScale is expected to throw rather than clamp.
            view.setScale(5f);
            throw new AssertionError("scale above the maximum taken");
        } catch (IllegalArgumentException expected) {
            // kept within the limits
        }
    }

    @Test
    public void pansOnlyAsFarAsTheZoomedImageReaches() {
        PhotoView view = photo();
        // At scale 1 the image spans the full 400 px width, so there is no room to move sideways.
        view.getAttacher().onDrag(50, 0);
        assertEquals(0f, view.getDisplayRect().left, 0.001f); // not zoomed: stays centred
        view.setScale(2f);
        // At scale 2 the image is 800 px wide and centred at left −200, so a −100 drag puts left
        // at −300.
        view.getAttacher().onDrag(-100, 0);
        assertEquals(-300f, view.getDisplayRect().left, 0.001f);
        // A far drag stops once the right edge reaches 400, which leaves left at −400.
        view.getAttacher().onDrag(-1000, 0);
        assertEquals(400f, view.getDisplayRect().right, 0.001f); // right edge kept at the view's
        assertTrue(view.getDisplayRect().height() <= 400f);
    }
}
