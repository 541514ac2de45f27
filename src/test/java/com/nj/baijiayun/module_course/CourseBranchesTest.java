/*
 * Each test resets app and back-end user state and empties the recorded started screens. It then
 * changes the store where it needs to, before opening a screen through its route helper. Waits
 * cover the screen's background loads and the router's delayed starts. Screens a tap starts are
 * checked through the intent that nextStarted takes from the application's shadow, never by
 * running them.
 */
package com.nj.baijiayun.module_course;

import static com.nj.baijiayun.module_course.CourseTestSupport.findContaining;
import static com.nj.baijiayun.module_course.CourseTestSupport.findText;
import static com.nj.baijiayun.module_course.CourseTestSupport.open;
import static com.nj.baijiayun.module_course.CourseTestSupport.tap;
import static com.nj.baijiayun.module_course.CourseTestSupport.text;
import static com.nj.baijiayun.module_course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.backend.CourseRoutes;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.module_common.util.GsonHolder;
import com.nj.baijiayun.module_course.bean.wx.DiscountBean;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Branches of the course screens and the rules under them: an ended face-to-face course's header
 * and reminder, a refused buy, a public course in a system course's list, a section asked for
 * without a signed-in user, the comment page reloaded for its own course, a live section of a
 * learned course entering its room, and the discount rules' merged price list. Both screens are
 * opened by their routes and injected through the area's factories and members injector.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseBranchesTest {
    @Before
    public void freshUserState() {
        TestReset.freshStart();
        CourseRoutes.resetUserState(BackendServer.start().store());
        // Empties started screens, so nextStarted sees only intents from this test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static WxCourseDetailActivity openCourse(int id) {
        WxCourseDetailActivity a = open(WxCourseDetailActivity.class, "/course/detail", "courseId", id, null, 0);
        // Waits for the parsed course, unlike the overlay wait in CourseActionsTest.
        waitFor(() -> a.getCourseBean() != null);
        return a;
    }

    /** The outline laid out, and its row showing this text (or null). */
    private static TextView row(android.app.Activity a, String part) {
        RecyclerView rv = a.findViewById(R.id.rv_outline);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return findContaining(rv, part);
    }

    private static Intent nextStarted() {
        // Router starts can come after the tap, so this waits for the intent before taking it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anEndedFaceToFaceCourseShowsItsPlaceAndRefusesSignUp() {
        // Copies course 1 and changes it into course 73, leaving the original unchanged.
        JsonObject course = BackendServer.start().store().get("course:1").getAsJsonObject().deepCopy();
        JsonObject info = course.getAsJsonObject("info");
        info.addProperty("id", 73);
        // Type 7 with faceCourseEnd set gives the ended face-to-face header checked below.
        info.addProperty("courseType", 7);
        info.addProperty("faceCourseEnd", true);
        info.addProperty("showStore", true);
        // storeNum 30 is shown as "30人" in the sales-limit field.
        info.addProperty("storeNum", 30);
        info.addProperty("address", "南京市鼓楼区");
        course.add("outline", JsonParser.parseString("{\"periods\":[]}"));
        BackendServer.start().store().put("course:73", course);
        WxCourseDetailActivity a = openCourse(73);
        assertEquals("报名时间已结束", text(a, R.id.tv_reminder));
        assertTrue(a.findViewById(R.id.tv_reminder).isShown());
        // Sign-up is refused by turning off the buy button.
        assertFalse(a.findViewById(R.id.btn_single_buy).isEnabled());
        assertTrue(a.findViewById(R.id.ll_face).isShown());
        assertEquals("南京市鼓楼区", text(a, R.id.tv_address));
        assertEquals("30人", text(a, R.id.tv_sales_limit));
        assertTrue(a.findViewById(R.id.tv_time_range).isShown());
    }

    @Test
    public void buyingABoughtCourseShowsTheRefusalInADialog() {
        WxCourseDetailActivity a = openCourse(1);
        // Waits for the group list, so the screen has finished loading in its unbought state.
        waitFor(() -> a.findViewById(R.id.tv_assemble_groups).isShown());
        // The purchase is marked only after loading, so the refusal comes from the buy request.
        CourseRoutes.markPaid(BackendServer.start().store(), 1);
        a.findViewById(R.id.btn_single_buy).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您已购买过该课程", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("我知道了", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The refusal dialog has only its positive button.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPublicCourseInASystemCourseListPlaysAtOnce() {
        // A playback token for room 9044 is added to the store's token map under key 44.
        JsonObject token = JsonParser.parseString("{\"tokenDataList\":[{\"type\":\"playback\",\"sub_type\":\"video\",\"room_id\":9044,\"token\":\"pb-token-44\"}]}").getAsJsonObject();
        BackendServer.start().store().get("api/app/play/token").getAsJsonObject().add("44", token);
        WxCourseDetailActivity a = openCourse(3);
        waitFor(() -> row(a, "公开课：学习方法") != null);
        tap(row(a, "公开课：学习方法"));
        Intent room = nextStarted();
        // A playback token opens the playback room with that room id.
        assertEquals(PBRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(9044L, room.getLongExtra(PBRoomActivity.EXTRA_ROOM_ID, 0));
    }

    /**
     * A section asked for without a signed-in user, and the free trial live lesson of the data
     * entering its room once signed in through JS.
     */
    @Test
    public void aSectionWithoutASignedInUserOpensTheLoginPage() {
        WxCourseDetailActivity a = openCourse(8);
        waitFor(() -> row(a, "第一章 入门") != null);
        tap(row(a, "第一章 入门"));
        waitFor(() -> row(a, "认识小班课") != null);
        // Drops earlier intents, so the first one checked is the login page.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CourseTestSupport.pauseForRouter();
        tap(row(a, "认识小班课"));
        assertEquals("Login", nextStarted().getStringExtra("path"));
        // Signs in through the JS module with user 7, standing in for the login page's reply.
        com.facebook.react.JsRuntime.call("WLBaseActionModule.saveInfo", "[\"{\\\"id\\\":7,\\\"login_token\\\":\\\"t7\\\"}\"]");
        // The same tap, now signed in, enters the room instead of asking for login.
        tap(row(a, "认识小班课"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent room = nextStarted();
        assertEquals(GroupClassActivity.class.getName(), room.getComponent().getClassName());
        // The sign extra is the value the back-end data gives this section.
        assertEquals("t81", room.getStringExtra("sign"));
    }

    @Test
    public void theCommentPageReloadsWhenACommentOnItsCourseIsPosted() {
        WxCourseDetailActivity a = openCourse(1);
        // Opening the comment tab adds the web view to fl_comment.
        tap(findText(a.getWindow().getDecorView(), "评价"));
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) ((ViewGroup) a.findViewById(R.id.fl_comment)).getChildAt(0);
        String page = web.getUrl();
        // A blank page lets a test tell whether a reload happened.
        web.loadUrl("about:blank");
        // A posted value of 2 is not this screen's course 1, so the page stays blank.
        LiveDataBus.get().with("comment_status_success").postValue(2);
        // LiveData posts are delivered only when the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("about:blank", web.getUrl());
        // Value 1 matches the open course, so the web view loads its comment page again.
        LiveDataBus.get().with("comment_status_success").postValue(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(page, web.getUrl());
    }

    @Test
    public void aLiveSectionOfALearnedCourseEntersItsRoom() {
        CourseTestSupport.signIn();
        CourseRoutes.markPaid(BackendServer.start().store(), 1);
        // The learned-course route takes both courseId and courseType.
        MyLearnedCourseDetailActivity a = open(MyLearnedCourseDetailActivity.class, "/course/learned_detail", "courseId", 1, "courseType", 2);
        waitFor(() -> row(a, "第一章 集合") != null);
        tap(row(a, "第一章 集合"));
        waitFor(() -> row(a, "集合的运算") != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(row(a, "集合的运算"));
        Intent room = nextStarted();
        assertEquals(GroupClassActivity.class.getName(), room.getComponent().getClassName());
        // The room id comes from the section's data in the back-end.
        assertEquals(9012L, room.getLongExtra("room_id", 0));
    }

    @Test
    public void discountRulesListThePriceRulesBeforeTheCountRules() {
        // Parses course 1's first discount entry with the app's shared Gson.
        DiscountBean discount = GsonHolder.getGson().fromJson(
                BackendServer.start().store().get("course:1").getAsJsonObject().getAsJsonArray("discount").get(0), DiscountBean.class);
        List<DiscountBean.PriceBean> prices = discount.getRules().getPriceList();
        assertEquals(2, prices.size());
        // The merged list has two entries, with price 9 first and then 8.
        assertEquals(9, prices.get(0).getPrice());
        assertEquals(8, prices.get(1).getPrice());
    }
}
