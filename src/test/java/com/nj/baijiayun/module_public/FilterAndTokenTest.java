/*
 * Checks two helpers of the public module without any back-end. CourseTypeFilter turns course
 * types into the filter tab's list items, and a later null list must leave those items in place.
 * PlayTokenBuilder turns a one-to-one token wrapper into a play request with a single live entry.
 */
package com.nj.baijiayun.module_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.nj.baijiayun.module_common.util.GsonHolder;
import com.nj.baijiayun.module_common.widget.tabs.SingleListView;
import com.nj.baijiayun.module_public.bean.PublicCourseTypeBean;
import com.nj.baijiayun.module_public.helper.filter.CourseTypeFilter;
import com.nj.baijiayun.module_public.helper.videoplay.BjyTokenData;
import com.nj.baijiayun.module_public.helper.videoplay.OneToOneTokenWrapper;
import com.nj.baijiayun.module_public.helper.videoplay.PlayTokenBuilder;
import com.nj.baijiayun.module_public.helper.videoplay.PlayTokenRequest;
import com.nj.baijiayun.module_public.widget.filter_tabs.FilterTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The course-type filter tab and the one-to-one play token (PlayTokenBuilder). */
@RunWith(RobolectricTestRunner.class)
public class FilterAndTokenTest {

    @Test
    public void courseTypesBecomeTheFilterTabsItemsAndANullListKeepsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tab is built over a bare FrameLayout, with no screen around it.
        FilterTab tab = new FilterTab(new FrameLayout(activity));
        List<PublicCourseTypeBean> types = GsonHolder.getGson().fromJson(
                "[{\"id\":3,\"name\":\"直播课\"},{\"id\":5,\"name\":\"录播课\"}]",
                new TypeToken<List<PublicCourseTypeBean>>() { }.getType());
        // The types are set before the content view is created, so the list starts with both.
        CourseTypeFilter.buildFilterTabs(types, tab);
        SingleListView list = (SingleListView) tab.initContentView(activity);
        // This null call comes after the list exists, so the asserts show it keeps the two items
        // rather than emptying them.
        CourseTypeFilter.buildFilterTabs(null, tab);
        assertEquals(2, list.getAdapter().getItemCount());
        // Index 1 is the second type, so its id is 5.
        assertEquals(5, list.getAdapter().getItem(1).getId());
        assertEquals("录播课", list.getAdapter().getItem(1).getText());
    }

    @Test
    public void oneToOneTokenBecomesOneLiveEntryWithTheDefaultSubType() {
        // The JSON gives only token and room_id, so the entry's sub_type can come only from the
        // builder's default.
        OneToOneTokenWrapper wrapper = GsonHolder.getGson().fromJson("{\"token\":\"tk\",\"room_id\":42}", OneToOneTokenWrapper.class);
        PlayTokenRequest request = PlayTokenBuilder.toTokenRequest(wrapper);
        BjyTokenData entry = request.getTokenDataList().get(0);
        assertEquals("zhibo", entry.getSub_type());
        assertEquals(42, entry.getRoom_id());
        // The entry built is a live entry, not a playback.
        assertFalse(entry.isPlayback());
        assertEquals("tk", request.getToken());
        // assertSame: the request keeps the same wrapper object it was given, not an equal one.
        assertSame(wrapper, request.getWrapperList().get(0));
    }
}
