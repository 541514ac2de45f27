/*
 * Enters room 1001 as a teacher through RoomHarness and checks what the launched LiveRoom reports
 * right after launch. It checks that the success callback received the same room object and that
 * no launch error arrived. It also checks the room id and title passed in, the current user "7" as
 * teacher and as the room's teacher user, and that the partner config, recorder and player are
 * present. Finally it checks the DEFAULT small-class template, that the class has not started, and
 * that WebRTC is in use.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomLaunchTest {

    private final RoomHarness h = new RoomHarness();

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void enteringRoomLaunchesAndReportsIdentity() {
        LiveRoom room = h.enter(LPConstants.LPUserType.Teacher);
        // assertSame checks identity: the object given to onLaunchSuccess must be the very room
        // that enterRoom returned.
        assertSame(room, h.launched);
        assertTrue(h.launchErrors.isEmpty());
        assertEquals(1001L, room.getRoomId());
        assertEquals("Room", room.getRoomTitle());
        assertEquals("7", room.getCurrentUser().getUserId());
        assertTrue(room.isTeacher());
        assertTrue(room.isTeacherOrAssistant());
        // When entering as the teacher, the teacher user is the same object as the current user,
        // not a copy with equal fields.
        assertSame(room.getCurrentUser(), room.getTeacherUser());
        assertNotNull(room.getPartnerConfig());
        assertEquals(LPConstants.SmallClassTemplateType.DEFAULT, room.getSmallClassTemplateType());
        assertFalse(room.isClassStarted());
        assertNotNull(room.getRecorder());
        assertNotNull(room.getPlayer());
        assertTrue(room.isUseWebRTC());
    }
}
