/*
 * Drives the area's screens and helpers the way the running app reaches them: by router paths and
 * query strings, by real activities built from the intents those routes start, and by clicks and
 * toasts on the main looper. Each test starts from a reset app, a newly started backend whose
 * store supplies and records data, an empty user session and a cleared login failure count.
 * Route-driven tests must wait out the router's tap window and then take started intents one at a
 * time, in the order the activities were launched.
 */
package com.nj.baijiayun.module_public;

import static com.nj.baijiayun.module_public.LoginFlowTest.logInThroughTheLoginScreen;
import static com.nj.baijiayun.module_public.LoginFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.util.GsonHolder;
import com.nj.baijiayun.module_public.bean.PublicTeacherBean;
import com.nj.baijiayun.module_public.bean.response.MessageResponse;
import com.nj.baijiayun.module_public.config.CourseTypes;
import com.nj.baijiayun.module_public.helper.FileUtils;
import com.nj.baijiayun.module_public.helper.LoginStateHelper;
import com.nj.baijiayun.module_public.helper.QrCodeHelper;
import com.nj.baijiayun.module_public.helper.RequestHelper;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;
import com.nj.baijiayun.module_public.holder.TeacherViewBinder;
import com.nj.baijiayun.module_public.p_base.dialog.QrCodeDialog;
import com.nj.baijiayun.module_public.p_set.bean.response.SupervisionListRes;
import com.nj.baijiayun.module_public.p_set.ui.CertifyActivity;
import com.nj.baijiayun.module_public.p_set.ui.CertifyFragment;
import com.nj.baijiayun.module_public.p_set.ui.CertifyPassFragment;
import com.nj.baijiayun.module_public.supervision.SupervisionApi;
import com.nj.baijiayun.module_public.ui.library.PublicLibraryActivity;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The other screens and helpers of the area, started the way the app starts them: certification
 * and the supervision list, the QR dialog, library detail, route interception, teacher avatars,
 * course types, files, report and the message bean.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicScreensTest {
    /**
     * Replaced in every setUp, so each test reads a store that no earlier test has touched.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        // The order matters: the app is reset before the backend starts, and the session and
        // failure count are cleared after that, so no test inherits a login or earlier failed
        // attempts.
        TestReset.freshStart();
        backend = BackendServer.start();
        UserSession.getInstance().clear();
        LoginStateHelper.clearFailCount();
    }

    /** Navigates by route as a tap does (taps closer than the router's window are dropped). */
    private static void navigate(com.alibaba.android.arouter.facade.Postcard postcard) throws InterruptedException {
        // Several tests navigate more than once in quick succession. Without waiting the window
        // plus a 50 ms margin, the second navigation would fall inside the debounce and be
        // dropped.
        Thread.sleep(com.nj.baijiayun.basic.utils.ClickUtils.WINDOW + 50);
        postcard.navigation();
    }

    private static Intent nextStarted() throws InterruptedException {
        // peek leaves the intent in the queue and get removes it, so each call takes exactly one
        // started activity in launch order, and a test that skips a launch will read the wrong
        // intent later.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Fragment page(FragmentActivity a) {
        // Assumes the activity hosts exactly one fragment, which is the current page; an activity
        // with no fragment would throw here.
        return a.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void signedInUserPassesTheRealNameCheckAndThenSeesThePassedPage() throws Exception {
        logInThroughTheLoginScreen();
        navigate(ARouter.getInstance().build("/public/certify"));
        // Built from the routed intent so the activity gets whatever extras the route attached.
        CertifyActivity certify = Robolectric.buildActivity(CertifyActivity.class, nextStarted()).setup().get();
        assertTrue(page(certify) instanceof CertifyFragment);
        View submit = certify.findViewById(R.id.btn_submit);
        // Submit stays disabled until both name and ID fields have text.
        assertFalse(submit.isEnabled());
        ((EditText) certify.findViewById(R.id.et_name)).setText("张三");
        ((EditText) certify.findViewById(R.id.et_id_number)).setText("12345");
        assertTrue(submit.isEnabled());
        // Clearing toasts first makes the wait below react to the toast from this click, not an
        // older one.
        ShadowToast.reset();
        submit.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // "12345" is rejected on the client with a format error, so no certification is recorded
        // yet.
        assertEquals("身份证号格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) certify.findViewById(R.id.et_id_number)).setText("11010519491231002X");
        submit.performClick();
        // The 18-character number is accepted, and the activity swaps in the passed fragment
        // asynchronously.
        waitUntil(() -> page(certify) instanceof CertifyPassFragment);
        assertTrue(UserSession.getInstance().isCertified());
        assertEquals("张三", ((TextView) certify.findViewById(R.id.tv_name)).getText().toString());
        // opened again, the screen goes straight to the passed page
        CertifyActivity again = Robolectric.buildActivity(CertifyActivity.class).setup().get();
        assertTrue(page(again) instanceof CertifyPassFragment);
        assertEquals("11010519491231002X", ((TextView) again.findViewById(R.id.tv_id_number)).getText().toString());
    }

    @Test
    public void supervisionListComesFromTheBackEnd() {
        SupervisionListRes res = HttpClientManager.getInstance().getClient().create(SupervisionApi.class)
                .getSupervisionList().blockingFirst();
        assertTrue(res.isSuccess());
        // The expected count comes from the backend's own stored array, so it follows the seeded
        // data; only the first title is fixed.
        assertEquals(backend.store().get("api/app/parentalSupervision").getAsJsonArray().size(), res.getData().size());
        assertEquals("学习时长提醒", res.getData().get(0).getTitle());
    }

    @Test
    public void qrDialogShowsTheCodeAndOffersToSaveItOnLongPress() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String qr = "data:image/png;base64,iVBORw0KGgo=";
        // applyCoverLayout hides the top image and fixes the cover height at 265 dp, which the
        // next two assertions check.
        QrCodeDialog dialog = new QrCodeDialog(activity, qr).applyCoverLayout();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_top).getVisibility());
        assertEquals(DimenUtils.dp2px(265F), dialog.findViewById(R.id.iv_cover).getLayoutParams().height);
        dialog.findViewById(R.id.iv_cover).performLongClick();
        // A long press on the cover opens a platform AlertDialog whose first list item is the save
        // option.
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(QrCodeHelper.SAVE_IMAGE, choices.getListView().getAdapter().getItem(0));
        dialog.findViewById(R.id.iv_close).performClick();
        // The close button dismisses the QR dialog itself, not just the choices list.
        assertFalse(dialog.isShowing());
    }

    /** The id comes in the route's query, as the RN pages open it. */
    @Test
    public void libraryDetailShowsTheEntryOrTheErrorState() throws Exception {
        // The id travels in the URI query, not as an extra, so this checks that the route maps the
        // query into the screen's input.
        navigate(ARouter.getInstance().build(android.net.Uri.parse("router://app.example/public/library?id=7")));
        PublicLibraryActivity library = Robolectric.buildActivity(PublicLibraryActivity.class, nextStarted()).setup().get();
        // The title is read from the toolbar when no support action bar is set, and from the
        // activity otherwise.
        waitUntil(() -> "期末复习资料".equals(String.valueOf(library.getSupportActionBar() == null
                ? ((androidx.appcompat.widget.Toolbar) library.getToolBar()).getTitle() : library.getTitle())));
        ShadowToast.reset();
        // The same screen is given an int extra directly; id 99 has no entry, so the error state
        // shows as a toast.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), PublicLibraryActivity.class).putExtra("id", 99);
        Robolectric.buildActivity(PublicLibraryActivity.class, missing).setup();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("资料不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeLoginRouteOpensTheReactNativeLoginPageAndOtherRoutesContinue() throws Exception {
        // The native login path is intercepted and opens the React Native host with path "Login"
        // instead.
        navigate(ARouter.getInstance().build("/public/login"));
        Intent rn = nextStarted();
        // Compared by class name string, so this module needs no compile-time reference to the
        // host activity.
        assertEquals("com.nj.baijiayun.module_main.ui.BaseAppReactActivity", rn.getComponent().getClassName());
        assertEquals("Login", rn.getStringExtra("path"));
        // the document's name in the route's query, as the RN pages open it
        navigate(ARouter.getInstance().build(Uri.parse("router://app.example/public/protocol?protocol=user_register_contract")));
        Intent protocol = nextStarted();
        assertEquals("com.nj.baijiayun.module_public.ui.ProtocolActivity", protocol.getComponent().getClassName());
        assertEquals("user_register_contract", protocol.getStringExtra("protocol"));
        // the paths RN pages took over, by address as RN pages navigate
        navigate(ARouter.getInstance().build(Uri.parse("router://app.example/course/my_course")));
        assertEquals("MyCourse", nextStarted().getStringExtra("path"));
        navigate(ARouter.getInstance().build(Uri.parse("router://app.example/main/select_course?courseType=4&recommendId=7")));
        // The whole query string is passed through unchanged in the "params" extra.
        assertEquals("courseType=4&recommendId=7", nextStarted().getStringExtra("params"));
    }

    @Test
    public void teacherSlotsShowTheTeachersAndKeepTheSpaceOfTheRest() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // An anonymous holder over the certify-pass layout, used only because it has two TextViews
        // and an ImageView to act as teacher slots.
        BaseViewHolder<Object> holder = new BaseViewHolder<Object>(parent) {
            @Override
            public int bindLayout() {
                return R.layout.p_set_fragment_certify_pass;
            }
        };
        int[] names = {R.id.tv_name, R.id.tv_id_number};
        // Both slots share one avatar view, so only the name views show how each slot is treated.
        int[] avatars = {R.id.iv_head, R.id.iv_head};
        TeacherViewBinder.bindTeachers(holder, Collections.singletonList(new PublicTeacherBean("王老师", "")), names, avatars);
        assertEquals("王老师", ((TextView) holder.getView(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, holder.getView(R.id.tv_name).getVisibility());
        // With one teacher and two slots, the unused slot is INVISIBLE rather than GONE, so the
        // row keeps its width.
        assertEquals(View.INVISIBLE, holder.getView(R.id.tv_id_number).getVisibility());
    }

    @Test
    public void courseTypeNamesFollowTheServerConfigOnceLoaded() throws Exception {
        boolean[] done = new boolean[1];
        // The wait below depends on onComplete alone, which runs whether loading succeeds or
        // fails; the assertions then show whether server names were applied.
        ConfigManager.getInstance().load(new com.nj.baijiayun.module_public.helper.config.ConfigCallback<com.nj.baijiayun.module_public.bean.AppConfigBean>() {
            @Override
            public void onSuccess(com.nj.baijiayun.module_public.bean.AppConfigBean data) {
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        assertEquals("免费公开课", CourseTypes.getCourseName(CourseTypes.getPublicCourseType()));
        assertEquals("点播课", CourseTypes.getCourseName(5));
        // A type with no configured name yields an empty string, not null.
        assertEquals("", CourseTypes.getCourseName(6));
        // Type 16 counts as both live and double-teacher, while type 5 (on-demand) is not live.
        assertTrue(CourseTypes.isLive(16) && CourseTypes.isDoubleTeacherCourse(16) && !CourseTypes.isLive(5));
    }

    /** The picture is saved once the user allows storage, without a second tap. */
    @Test
    public void savedImageLandsInTheAppFolderOfTheAlbum() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File source = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Saving first asks for storage permission; the copy happens only after the result comes
        // back.
        FileUtils.saveToAlbum(activity, source, "code.png");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Passing the result by hand with grant code 0 (PERMISSION_GRANTED) checks that the save
        // goes ahead without a second call.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The target path is external storage, then the package name, then "images", then the
        // given file name.
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), activity.getPackageName() + "/images/code.png");
        assertTrue(saved.exists());
        assertEquals(3, Files.readAllBytes(saved.toPath()).length);
        // Types are decided by extension only, so "x.doc" is Word but not PowerPoint.
        assertTrue(FileUtils.isPdfFile("a/b.pdf") && FileUtils.isWordFile("x.docx") && !FileUtils.isPptFile("x.doc"));
    }

    @Test
    public void openedFileIsReportedToTheBackEnd() throws Exception {
        RequestHelper.request("https://files.example/a.pdf");
        // Reporting is asynchronous, so the test polls the backend store until the reports object
        // has key "6".
        waitUntil(() -> {
            JsonElement r = backend.store().get("public:reports");
            return r != null && r.isJsonObject() && r.getAsJsonObject().has("6");
        });
    }

    @Test
    public void unreadCountAddsUpTheKinds() {
        MessageResponse res = GsonHolder.getGson().fromJson(
                "{\"code\":200,\"data\":[{\"type\":1,\"not_read_count\":2},{\"type\":2,\"not_read_count\":3}]}", MessageResponse.class);
        // Unread counts add up across kinds: 2 + 3 = 5; an empty data array gives 0.
        assertEquals(5, res.getUnReadCount());
        assertEquals(0, GsonHolder.getGson().fromJson("{\"code\":200,\"data\":[]}", MessageResponse.class).getUnReadCount());
    }
}
