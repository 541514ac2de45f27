package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.SyncContainer;
import com.baijiayun.groupclassui.layer.SeatLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room screen as the app starts it: C-J1 (router holds the room, EnterRoomSuccess), C-J4 (the
 * activity is the router's host), C-J13 (seat strip), C-J17 (sync area built), D-J1 (layers start on entry).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClassRoomTest {
    private final RoomScreen screen = new RoomScreen();

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void startEntersRoomAndSetsUpContainers() { // C-J1, C-J4, C-J13, C-J17, D-J1
        GroupClassActivity activity = screen.enter(1);
        assertNotNull(screen.router().getLiveRoom());
        assertEquals(Boolean.TRUE, screen.router().getSubjectByKey(EventKey.EnterRoomSuccess).getValue());
        SyncContainer sync = activity.findViewById(R.id.activity_group_class_sync_container);
        assertTrue(sync.getChildCount() > 0);
        assertNotNull(RoomScreen.find(activity.findViewById(R.id.activity_group_class_seat_container), SeatLayer.class));
    }
}
