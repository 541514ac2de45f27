package com.nj.baijiayun.module_public;

import static com.nj.baijiayun.module_public.LoginFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.basic.utils.ClickUtils;
import com.nj.baijiayun.module_common.widget.dialog.CommonShareDialog;
import com.nj.baijiayun.module_public.helper.share_login.ShareInfo;
import com.nj.baijiayun.module_public.ui.ShareImgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a page as an image card (H-J12). */
@RunWith(RobolectricTestRunner.class)
public class ShareImgTest {

    @Before
    public void setUp() {
        TestReset.freshStart();
    }

    @Test
    public void shareImageRouteShowsTheCardWithItsQrCodeAndTheShareChannels() throws Exception {
        BackendServer.start();
        Thread.sleep(ClickUtils.WINDOW + 50);
        ARouter.getInstance().build("/public/share_img")
                .withParcelable("shareInfo", new ShareInfo("期末复习", "三套真题与讲解", "https://m.school.example/course/7"))
                .navigation();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareImgActivity.class.getName(), started.getComponent().getClassName());
        ShareImgActivity activity = Robolectric.buildActivity(ShareImgActivity.class, started).setup().get();
        assertEquals("期末复习", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("三套真题与讲解", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView channels = activity.findViewById(R.id.recyclerView);
        assertEquals(CommonShareDialog.getShareList().size(), channels.getAdapter().getItemCount());
        ImageView qr = activity.findViewById(R.id.iv_qr_code);
        waitUntil(() -> qr.getDrawable() != null);
    }
}
