/*
 * Drives the login screens as a user would, against the back-end stub: SMS-code login, the captcha
 * after repeated wrong codes, password login, password reset, the collect-info step for a user
 * with missing details, and the protocol link. setUp resets the app, starts the back-end, clears
 * the session and the failure count, so no test begins signed in or with the captcha showing.
 * Tests type into fields, click, then poll with waitUntil while the main looper is drained.
 * sentCode reads the code the back-end recorded, standing in for the SMS. The password form is
 * always the second fragment of LoginActivity.
 */
package com.nj.baijiayun.module_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.module_public.fragment.CollectInfoFragment;
import com.nj.baijiayun.module_public.fragment.ProtocolFragment;
import com.nj.baijiayun.module_public.helper.LoginStateHelper;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.nj.baijiayun.module_public.temple.JsActionDataBean;
import com.nj.baijiayun.module_public.ui.CollectInfoActivity;
import com.nj.baijiayun.module_public.ui.ForgetPwdActivity;
import com.nj.baijiayun.module_public.ui.LoginActivity;
import com.nj.baijiayun.module_public.ui.ProtocolActivity;
import com.nj.baijiayun.module_common.util.GsonHolder;

import com.facebook.react.JsRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The login screens as a user drives them, against the back-end replacement: SMS-code login, the
 * captcha after failed logins, password login, password reset, collect-info and the protocol link.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * A user the back-end knows, whose password the tests expect to be "123456".
     */
    static final String PHONE = "13800000000";
    private BackendServer backend;

    @Before
    public void setUp() {
        TestReset.freshStart();
        backend = BackendServer.start();
        UserSession.getInstance().clear();
        // With the failure count cleared, the captcha row starts hidden.
        LoginStateHelper.clearFailCount();
    }

    /** Signs the test user in with the password form of the login screen, as a user does. */
    static void logInThroughTheLoginScreen() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_by_pwd).performClick();
        // Fragment 0 is the SMS form and fragment 1 the password form, which is shown by the click
        // above.
        View pwdForm = login.getSupportFragmentManager().getFragments().get(1).getView();
        ((EditText) pwdForm.findViewById(R.id.edit_phone)).setText(PHONE);
        ((EditText) pwdForm.findViewById(R.id.edit_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Signing in completes asynchronously, so this returns only once the session holds the
        // user.
        waitUntil(() -> UserSession.getInstance().isLogin());
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms, draining the main looper, for up to 5000 ms, then asserts, putting
        // the latest toast into the failure message.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    private String sentCode(String phone) throws InterruptedException {
        // The code request is asynchronous, so the back-end's SMS entry for the phone is polled
        // until it exists as an object.
        waitUntil(() -> {
            JsonElement sms = backend.store().get("public:sms:" + phone);
            return sms != null && sms.isJsonObject();
        });
        return backend.store().get("public:sms:" + phone).getAsJsonObject().get("code").getAsString();
    }

    /**
     * The view under id must be an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        // This is null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void smsCodeLoginSignsTheUserInAndClosesTheScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, PHONE);
        login.findViewById(R.id.tv_get_code).performClick();
        // Right after the click the get-code button is disabled while its countdown runs.
        assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
        type(login, R.id.edit_code, sentCode(PHONE));
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> UserSession.getInstance().isLogin());
        // A successful login closes the screen.
        assertTrue(login.isFinishing());
        assertEquals("登陆成功", toast());
        assertEquals("学员", UserSession.getInstance().getUserInfo().getName());
        // the request setup reports the push registration id with every login
        assertEquals(com.umeng.message.PushAgent.getInstance(login).getRegistrationId(), backend.store().get("public:users")
                .getAsJsonObject().getAsJsonObject(PHONE).get("device_id").getAsString());
    }

    @Test
    public void wrongCodesAreRefusedAndTheThirdBringsTheCaptcha() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no phone typed, the login is refused on screen with the check-phone toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.public_check_phone), toast());
        type(login, R.id.edit_phone, PHONE);
        login.findViewById(R.id.tv_get_code).performClick();
        sentCode(PHONE);
        View captchaGroup = login.findViewById(R.id.group_captcha);
        // Each round resets the toasts before the click, so the wait sees this round's toast and
        // not the previous one.
        for (int i = 1; i <= LoginStateHelper.CAPTCHA_AFTER_FAILS; i++) {
            type(login, R.id.edit_code, "000000x");
            ShadowToast.reset();
            login.findViewById(R.id.btn_login).performClick();
            waitUntil(() -> toast() != null);
            assertEquals("验证码错误", toast());
            // The captcha row stays hidden until the failure count reaches CAPTCHA_AFTER_FAILS;
            // with 3, as the test name says, the rounds show GONE, GONE, VISIBLE.
            assertEquals(i < LoginStateHelper.CAPTCHA_AFTER_FAILS ? View.GONE : View.VISIBLE, captchaGroup.getVisibility());
        }
        // a captcha was fetched for the form; the login now needs its answer
        waitUntil(() -> backend.store().all().stream().anyMatch(e -> e.getKey().startsWith("public:captcha:")));
        // Without a captcha answer typed, the click is refused on screen and no one is signed in.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.public_check_captcha_code), toast());
        assertFalse(UserSession.getInstance().isLogin());
        // the password form, built at the same start, shows its captcha row as well
        login.findViewById(R.id.tv_login_by_pwd).performClick();
        // The password form is fragment 1.
        View pwdForm = login.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(View.VISIBLE, pwdForm.findViewById(R.id.group_captcha).getVisibility());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndAcceptsTheRightOne() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.get().findViewById(R.id.tv_login_by_pwd).performClick();
        // recreated (turned, or restored), the screen keeps one pair of forms, on the password tab
        LoginActivity login = screen.recreate().get();
        assertEquals(2, login.getSupportFragmentManager().getFragments().size());
        // After recreation, the SMS form, fragment 0, is hidden.
        assertTrue(login.getSupportFragmentManager().getFragments().get(0).isHidden());
        // both forms have a phone field: the password form is the second
        View pwdForm = login.getSupportFragmentManager().getFragments().get(1).getView();
        ((EditText) pwdForm.findViewById(R.id.edit_phone)).setText(PHONE);
        ((EditText) pwdForm.findViewById(R.id.edit_pwd)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> toast() != null);
        assertEquals("账号或密码错误", toast());
        ((EditText) pwdForm.findViewById(R.id.edit_pwd)).setText("123456");
        // a tap on the eye at the field's end shows the password, a second one hides it again
        TextView pwd = pwdForm.findViewById(R.id.edit_pwd);
        for (boolean shown : new boolean[]{true, false}) {
            // A down and up pair 5 px from the field's right edge, at half its height, lands on
            // the eye; the first pair must drop the password transformation and the second must
            // bring it back.
            pwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pwd.getWidth() - 5, pwd.getHeight() / 2f, 0));
            pwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pwd.getWidth() - 5, pwd.getHeight() / 2f, 0));
            assertEquals(shown, !(pwd.getTransformationMethod() instanceof PasswordTransformationMethod));
        }
        // The right password is still in the field after the eye taps.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> UserSession.getInstance().isLogin());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_by_pwd).performClick();
        // The forget-password link is in the password form, fragment 1.
        login.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.tv_forget_pwd).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
        type(reset, R.id.edit_phone, PHONE);
        reset.findViewById(R.id.tv_get_code).performClick();
        type(reset, R.id.edit_code, sentCode(PHONE));
        reset.findViewById(R.id.btn_submit).performClick();
        // Submitting with no new password is refused with the check-password toast.
        assertEquals(reset.getString(R.string.public_check_pwd), toast());
        type(reset, R.id.edit_new_pwd, "new-secret");
        reset.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> UserSession.getInstance().isLogin());
        assertTrue(reset.isFinishing());
        // The back-end now stores the new password.
        assertEquals("new-secret", backend.store().get("public:users").getAsJsonObject()
                .getAsJsonObject(PHONE).get("password").getAsString());
        // The stored password is set back to "123456", which the other password logins type.
        backend.store().get("public:users").getAsJsonObject().getAsJsonObject(PHONE).addProperty("password", "123456");
    }

    @Test
    public void resetCodeForAnUnknownPhoneEndsTheCountdown() throws Exception {
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // "12" is not a valid phone; the back-end's refusal toast appears, and the button is
        // enabled again, so the countdown has ended.
        type(reset, R.id.edit_phone, "12");
        TextView getCode = reset.findViewById(R.id.tv_get_code);
        getCode.performClick();
        waitUntil(() -> toast() != null);
        assertEquals("手机号格式错误", toast());
        assertTrue(getCode.isEnabled());
    }

    /** The page gets the pending user's token. */
    @Test
    public void aUserWhoseDetailsAreMissingFillsThemInBeforeBeingSignedIn() throws Exception {
        // This user's record is read first so the token the page receives can be compared with it.
        JsonObject user = backend.store().get("public:users").getAsJsonObject().getAsJsonObject("13700000007");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_by_pwd).performClick();
        View pwdForm = login.getSupportFragmentManager().getFragments().get(1).getView();
        ((EditText) pwdForm.findViewById(R.id.edit_phone)).setText("13700000007");
        ((EditText) pwdForm.findViewById(R.id.edit_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // For this user, the login starts the collect-info screen instead of signing in.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CollectInfoActivity.class.getName(), next.getComponent().getClassName());
        // The user is not signed in until the details are filled in.
        assertFalse(UserSession.getInstance().isLogin());
        CollectInfoActivity collect = Robolectric.buildActivity(CollectInfoActivity.class, next).setup().get();
        CollectInfoFragment page = (CollectInfoFragment) collect.getSupportFragmentManager().getFragments().get(0);
        // The web view's "app" interface is found by its JS name, and getToken is called by
        // reflection.
        Object app = shadowOf(page.getWebView()).getJavascriptInterface("app");
        java.lang.reflect.Method getToken = app.getClass().getMethod("getToken");
        getToken.setAccessible(true);
        assertEquals(user.get("login_token").getAsString(), getToken.invoke(app));
        // Passing the page's "collectInfoSuccess" action signs the pending user in, sends the
        // event to JS, stores the back-end's user and closes the screen.
        page.handleJsAction(GsonHolder.getGson().fromJson("{\"name\":\"collectInfoSuccess\"}", JsActionDataBean.class));
        assertTrue(UserSession.getInstance().isLogin());
        assertTrue(JsRuntime.events().contains("RCTDeviceEventEmitter.emit \"collectInfoSuccess\" null"));
        assertEquals("新学员", UserSession.getInstance().getUserInfo().getName());
        assertTrue(collect.isFinishing());
        // The login screen finishes only after the main looper has run the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void protocolLinkOpensTheDocumentFromTheBackEnd() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView protocol = login.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        // The protocol text holds two clickable links; the first is clicked.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(protocol);
        // the route runs through the interceptors on the router's own thread
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
        // The "protocol" extra names the document, which the back-end keeps under "protocol:" plus
        // that name.
        String name = next.getStringExtra("protocol");
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();
        ProtocolFragment fragment = (ProtocolFragment) page.getSupportFragmentManager().getFragments().get(0);
        String expected = backend.store().get("protocol:" + name).getAsString();
        // The page loads the document asynchronously, so the web view's HTML is polled until it
        // matches.
        waitUntil(() -> expected.equals(fragment.getWebView().getHtml()));
    }
}
