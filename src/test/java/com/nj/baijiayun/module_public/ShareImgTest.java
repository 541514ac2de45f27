/*
 * Follows a course's share from the detail screen to the image card and on to a chosen channel.
 * The detail screen is reached by route, and its course must load before the share dialog is used.
 * The card then lists one channel per CommonShareDialog entry and loads its QR image
 * asynchronously. A channel tap fires an ACTION_SEND intent with the drawn PNG.
 */
package com.nj.baijiayun.module_public;

import static com.nj.baijiayun.module_public.LoginFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.basic.utils.ClickUtils;
import com.nj.baijiayun.module_common.widget.dialog.CommonShareDialog;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_public.ui.ShareImgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a page as an image card. */
@RunWith(RobolectricTestRunner.class)
public class ShareImgTest {

    @Before
    public void setUp() {
        // Resets the app before each test so no started intents or route state carry over.
        TestReset.freshStart();
    }

    /**
     * Takes one started intent in launch order, waiting for it to appear first.
     */
    private static Intent next() throws Exception {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The course detail's share offers the card; a channel tap sends the drawn card to that channel. */
    @Test
    public void courseShareOpensTheCardWithItsQrCodeAndAChannelSendsIt() throws Exception {
        // Waits out the router's tap window so this navigation is not dropped as a double tap.
        Thread.sleep(ClickUtils.WINDOW + 50);
        ARouter.getInstance().build("/course/detail").withInt("courseId", 1).navigation();
        WxCourseDetailActivity detail = Robolectric.buildActivity(WxCourseDetailActivity.class, next()).setup().get();
        // The share click needs the loaded course bean; clicking earlier would have no title or
        // content to put on the card.
        waitUntil(() -> detail.getCourseBean() != null);
        detail.findViewById(R.id.btn_share).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent started = next();
        assertEquals(ShareImgActivity.class.getName(), started.getComponent().getClassName());
        ShareImgActivity activity = Robolectric.buildActivity(ShareImgActivity.class, started).setup().get();
        assertEquals("高一数学提高班", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("一起来学数学", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView channels = activity.findViewById(R.id.recyclerView);
        // One channel row per entry in the shared channel list.
        assertEquals(CommonShareDialog.getShareList().size(), channels.getAdapter().getItemCount());
        ImageView qr = activity.findViewById(R.id.iv_qr_code);
        // The QR code is set asynchronously; tapping a channel before the drawable exists could
        // send an incomplete card.
        waitUntil(() -> qr.getDrawable() != null);

        channels.getChildAt(0).performClick();
        Intent send = next();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The intent carries the tapped channel's key and the image as EXTRA_STREAM.
        assertEquals(CommonShareDialog.getShareList().get(0).getChannel(), send.getStringExtra("channel"));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // opened by its route with no share info, the card still opens
        assertNotNull(Robolectric.buildActivity(ShareImgActivity.class, new Intent()).setup().get().findViewById(R.id.iv_qr_code));
    }
}
