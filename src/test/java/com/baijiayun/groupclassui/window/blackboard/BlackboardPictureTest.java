package com.baijiayun.groupclassui.window.blackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.WindowRoom;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.network.c_2;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.google.gson.JsonObject;
import com.nj.baijiayun.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture on the room's blackboard picked in select mode: the blackboard announces it
 * (BitmapShapeSelected), the room opens the picture settings (E-J17), and they act on it for the room.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackboardPictureTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aPickedPictureOpensItsSettingsWhichLayerAndEraseIt() { // E-J17
        r.enter(1);
        List<JsonObject> added = new ArrayList<>();
        List<JsonObject> erased = new ArrayList<>();
        c_2.getCurrent().getObservableOfSignal("shape_add").subscribe(added::add);
        c_2.getCurrent().getObservableOfSignal("shape_del").subscribe(erased::add);
        LPUploadDocModel picture = new LPUploadDocModel();
        picture.url = BackendServer.start().baseUrl() + "api/doc/page?doc_id=d1&page=0";
        picture.width = 40;
        picture.height = 30;
        r.router.getSubjectByKey(EventKey.GraphBitmapEnable).onNext(picture);
        r.router.getSubjectByKey(EventKey.SelectModeEnable).onNext(true);
        r.idle();
        String id = added.get(0).getAsJsonObject("shape").get("id").getAsString();

        WhiteboardView board = find(r.activity.findViewById(R.id.activity_group_class_sync_container), WhiteboardView.class);
        touch(board, MotionEvent.ACTION_DOWN, board.getWidth() / 2f, 5);
        touch(board, MotionEvent.ACTION_UP, board.getWidth() / 2f, 5);
        r.idle();
        View clear = r.activity.findViewById(R.id.activity_bitmap_setting_clear);
        assertNotNull(clear);
        r.signal("{\"message_type\":\"shape_add\",\"doc_id\":\"0\",\"page\":0,\"shape\":{\"id\":\"s9\",\"type\":\"line\",\"number\":\"n9\","
                + "\"points\":[{\"x\":0.1,\"y\":0.1},{\"x\":0.2,\"y\":0.2}]}}");
        r.activity.findViewById(R.id.activity_bitmap_setting_to_bottom).performClick();
        assertEquals(id, board.getShapes().get(0).id);
        clear.performClick();
        r.idle();
        assertEquals(id, erased.get(0).get("tag").getAsString());
        assertEquals(1, board.getShapes().size());
    }
}
