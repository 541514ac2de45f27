/*
 * Brings up the main module's screens under Robolectric, with the app's start rerun and
 * BackendServer answering their requests, and checks what their views and lists show. Each page
 * fragment is added to a real MainActivity, so it gets the pages and presenters that screen
 * provides. The tests then poll the main looper until the asynchronous loads fill the views. Each
 * test begins signed out with no unread messages; signIn stores a token and a user when a case
 * needs one. The last case drives the distribution adapter directly to check which holder each
 * kind of item gets.
 */
package com.nj.baijiayun.module_main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.fragment.ClassifyFragment;
import com.nj.baijiayun.module_main.fragment.HomeFragment;
import com.nj.baijiayun.module_main.fragment.MineFragment;
import com.nj.baijiayun.module_main.bean.PublicOpenListWrapperBean;
import com.nj.baijiayun.module_main.bean.wx.ChannelInfoBean;
import com.nj.baijiayun.module_main.ui.SelectCourseActivity;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.nj.baijiayun.module_public.manager.AppStateManager;
import com.nj.baijiayun.module_distribution.bean.ChannelBean;
import com.nj.baijiayun.module_distribution.bean.DtbBookBean;
import com.nj.baijiayun.module_distribution.bean.DtbCourseBean;
import com.nj.baijiayun.module_distribution.holder.DtbBookHolder;
import com.nj.baijiayun.module_distribution.holder.DtbChannelHolder;
import com.nj.baijiayun.module_distribution.holder.DtbCourseHolder;
import com.nj.baijiayun.module_distribution.holder.DtbCourseWIthCoverHolder;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.processor.Module_distributionAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main module's screens as the app shows them, against the back-end replacement: the course
 * list screen by its route, the home page with its list types, the classification and the user
 * centre, their presenters built by the factories.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * The server started for each test. Its store is edited to change or fail responses.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        // The session clear and unread reset come after freshStart, so each test starts signed out
        // with zero unread whatever the start loaded.
        TestReset.freshStart();
        backend = BackendServer.start();
        UserSession.getInstance().clear();
        AppStateManager.getInstance().setUnreadCount(0);
    }

    /**
     * Polls like the other test classes, but asserts at the end. The failure message includes the
     * latest toast text, so a request error shows up in the report.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** Shows the page in the main screen, whose component injects the main module's pages. */
    private static <F extends Fragment> F show(F fragment) {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main screen's start asks for its permissions first
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // commitNow attaches the fragment synchronously, so its view exists when show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Returns the items held by the RecyclerView's BaseRecyclerAdapter, which are available before
     * anything is laid out.
     */
    private static List<?> rows(Fragment f, int id) {
        return ((BaseRecyclerAdapter<?>) ((RecyclerView) f.requireView().findViewById(id)).getAdapter()).getItems();
    }

    /**
     * Stores only the access token and a user with id 9 and name x. The other token slots stay
     * null.
     */
    private static void signIn() {
        UserSession.getInstance().saveTokens("token-1", null, null, null);
        UserSession.getInstance().saveUserInfo(new com.google.gson.Gson().fromJson("{\"id\":9,\"name\":\"x\"}", UserInfoBean.class));
    }

    @Test
    public void courseListRouteShowsTheCoursesOfTheRecommendList() throws Exception {
        // the route's interceptor hands "/main/select_course" to the React Native page; the native
        // screen is reached past the interceptors
        ARouter.getInstance().build("/main/select_course").greenChannel().withInt("courseType", 1).withInt("recommendId", 7)
                .navigation(RuntimeEnvironment.getApplication());
        // greenChannel skips the interceptors, so the started intent targets SelectCourseActivity
        // and carries both extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectCourseActivity screen = Robolectric.buildActivity(SelectCourseActivity.class, started).setup().get();
        Fragment list = screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        android.view.ViewGroup bar = (android.view.ViewGroup) screen.getToolBar();
        // The last toolbar child must be the search text, and some child must carry the
        // course-list title.
        assertEquals("搜索", ((TextView) bar.getChildAt(bar.getChildCount() - 1)).getText().toString());
        boolean titled = false;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            titled |= v instanceof TextView && screen.getString(R.string.main_course_list).equals(((TextView) v).getText().toString());
        }
        assertTrue(titled);
        // Inside this screen the list fragment's own bar is hidden.
        assertEquals(View.GONE, list.requireView().findViewById(R.id.main_course_list_bar).getVisibility());
        waitUntil(() -> rows(list, R.id.main_course_list).size() == 1);
        RecyclerView rv = list.requireView().findViewById(R.id.main_course_list);
        // Nothing draws in the test, so the list is measured and laid out by hand. Afterwards
        // exactly one row view is bound.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals(1, rv.getChildCount());
    }

    @Test
    public void homePageFlattensChannelsAndOpensACourseChannel() throws Exception {
        HomeFragment home = show(new HomeFragment());
        // Waits for both the home list and its two nav entries.
        waitUntil(() -> rows(home, R.id.main_home_list).size() > 0 && rows(home, R.id.main_home_navs).size() == 2);
        List<?> items = rows(home, R.id.main_home_list);
        // open courses: header + one row of 3; courses: header + 6; news: header + 4; teachers
        // (empty) dropped; books: header + 1
        assertEquals(2 + 7 + 5 + 2, items.size());
        // Item 1 holds the three open courses wrapped in a single row.
        assertEquals(3, ((PublicOpenListWrapperBean) items.get(1)).getList().size());
        // The banner view shows the banner image names joined by a space.
        assertEquals("banner1.png banner2.png", text(home, R.id.main_home_banner));
        assertEquals(View.GONE, home.requireView().findViewById(R.id.main_home_state).getVisibility());
        assertEquals(View.GONE, home.requireView().findViewById(R.id.main_home_unread).getVisibility());

        RecyclerView list = home.requireView().findViewById(R.id.main_home_list);
        list.measure(0, 0);
        // The 4000-pixel height lets the list bind position 2, the course channel's header.
        list.layout(0, 0, 480, 4000);
        View courseHeader = list.getLayoutManager().findViewByPosition(2);
        assertTrue(((ChannelInfoBean) items.get(2)).isCourseType());
        // the route's interceptor opens the React Native course list with the channel's extras
        Thread.sleep(com.nj.baijiayun.basic.utils.ClickUtils.WINDOW + 50);
        courseHeader.performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.nj.baijiayun.module_main.ui.BaseAppReactActivity", next.getComponent().getClassName());
        assertEquals("SelectCourse", next.getStringExtra("path"));
        // The params are wrapped in & on both sides, so recommendId=7 only matches as a whole
        // pair, at any position.
        assertTrue(("&" + next.getStringExtra("params") + "&").contains("&recommendId=7&"));
    }

    @Test
    public void homeUnreadBadgeFollowsTheSignedInUsersMessages() throws Exception {
        signIn();
        HomeFragment home = show(new HomeFragment());
        // With a user signed in, the home page fetches the unread count. The badge turns visible
        // and the app state holds 5.
        waitUntil(() -> home.requireView().findViewById(R.id.main_home_unread).getVisibility() == View.VISIBLE);
        assertEquals(5, AppStateManager.getInstance().getUnreadCount());
    }

    @Test
    public void homeErrorsShowTheErrorPageAndAToast() throws Exception {
        // Both the banner and the homepage requests fail. That must give a toast and the error
        // text in the state view.
        backend.store().put("fail:api/app/banner", JsonParser.parseString("2"));
        backend.store().put("fail:api/app/homepage", JsonParser.parseString("2"));
        HomeFragment home = show(new HomeFragment());
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        waitUntil(() -> text(home, R.id.main_home_state).equals(home.getString(R.string.main_load_error)));
    }

    @Test
    public void classificationShowsItsThreeLists() throws Exception {
        ClassifyFragment classify = show(new ClassifyFragment());
        // Each list is shown as space-joined names. The categories are awaited, and then all three
        // lists are checked.
        waitUntil(() -> !text(classify, R.id.main_classify_categories).isEmpty());
        assertEquals("难度 年级", text(classify, R.id.main_classify_attr));
        assertEquals("直播课 录播课", text(classify, R.id.main_classify_types));
        assertEquals("数学 英语", text(classify, R.id.main_classify_categories));
    }

    @Test
    public void userCentreShowsTheSignedInUser() throws Exception {
        signIn();
        MineFragment mine = show(new MineFragment());
        // The name, points and message count fill separately, so all three are awaited.
        waitUntil(() -> text(mine, R.id.main_mine_name).equals("学员小李") && !text(mine, R.id.main_mine_integral).isEmpty()
                && !text(mine, R.id.main_mine_messages).isEmpty());
        // Each line is formatted from the module's strings: 120 points, signed in, 5 messages, and
        // the counts 3, 2 and 1.
        assertEquals(mine.getString(R.string.main_integral, 120), text(mine, R.id.main_mine_integral));
        assertEquals(mine.getString(R.string.main_signed), text(mine, R.id.main_mine_sign));
        assertEquals(mine.getString(R.string.main_messages, 5), text(mine, R.id.main_mine_messages));
        assertEquals(mine.getString(R.string.main_user_counts, 3, 2, 1), text(mine, R.id.main_mine_counts));
        // The fetched profile also replaces the name x that signIn saved in the session.
        waitUntil(() -> "学员小李".equals(UserSession.getInstance().getUserInfo().getName()));
    }

    @Test
    public void userCentreOfAGuestAsksNothing() throws Exception {
        MineFragment mine = show(new MineFragment());
        // A guest triggers no request, so one idle is enough. The page shows the not-logged-in
        // name, zero messages and no points.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mine.getString(R.string.main_not_login), text(mine, R.id.main_mine_name));
        assertEquals(mine.getString(R.string.main_messages, 0), text(mine, R.id.main_mine_messages));
        assertEquals("", text(mine, R.id.main_mine_integral));
    }

    @Test
    public void distributionGoodsRowsFollowTheirKindAndCover() {
        // Five beans of four kinds go through the adapter. A course bean's holder depends on
        // whether it has a cover, and the public course without a cover still gets the cover
        // holder.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Module_distributionAdapter adapter = new Module_distributionAdapter(RuntimeEnvironment.getApplication());
        adapter.addAll(Arrays.asList(gson.fromJson("{\"title\":\"推荐\"}", ChannelBean.class),
                gson.fromJson("{\"title\":\"书\"}", DtbBookBean.class),
                gson.fromJson("{\"title\":\"有封面\",\"cover\":\"c.png\"}", DtbCourseBean.class),
                gson.fromJson("{\"title\":\"无封面\"}", DtbCourseBean.class),
                gson.fromJson("{\"title\":\"课\"}", PublicCourseBean.class)), true);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        list.measure(0, 0);
        // The 4000-pixel height lays out all five rows, so every position has a holder to check.
        list.layout(0, 0, 480, 4000);
        Class<?>[] expected = {DtbChannelHolder.class, DtbBookHolder.class, DtbCourseWIthCoverHolder.class, DtbCourseHolder.class, DtbCourseWIthCoverHolder.class};
        for (int i = 0; i < expected.length; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(expected[i], row.getClass());
        }
        // Row 3's holder binds the title of the course without a cover.
        assertEquals("无封面", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.main_item_title)).getText().toString());
    }
}
