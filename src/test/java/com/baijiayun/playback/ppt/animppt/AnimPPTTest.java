/*
 * Robolectric tests of the playback room's animated-PPT web view, opened on the shipped test
 * recording with an online room id and token. Commands to the page show up as javascript: URLs
 * loaded into the WebView, so lastMessage idles the main looper and then reads the last loaded
 * URL. Replies from the page are imitated by calling view.send with the JSON the page's script
 * would post. The tests cover syncing the page to play time, answering login, server and document
 * requests, and command order. They also cover WebViewClient error and link handling, and clearing
 * the presenter and listener on destroy.
 */
package com.baijiayun.playback.ppt.animppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * An online recording whose document has an animated (H5) page: the playback room shows it in the
 * animated-PPT web view and answers the page's bridge requests. The page itself is played by the
 * test through the view's bridge entry, as the page's script would call it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimPPTTest {
    /**
     * The recording directory, resolved against the test's working directory.
     */
    static final String DATA = new File("stubs/data/playback").getAbsolutePath();

    /**
     * The controller is returned before any lifecycle step runs, so each test chooses how far to
     * go: create only, or setup for the full start.
     */
    static ActivityController<PBRoomActivity> openOnline() {
        Intent intent = new Intent();
        intent.putExtra(PBRoomActivity.EXTRA_ROOM_ID, 4321L);
        intent.putExtra(PBRoomActivity.EXTRA_ROOM_TOKEN, "token-1");
        intent.putExtra(PBRoomActivity.EXTRA_SIGNAL, DATA + "/signal.json");
        intent.putExtra(PBRoomActivity.EXTRA_OFFSET, DATA + "/offset.json");
        return Robolectric.buildActivity(PBRoomActivity.class, intent);
    }

    static ShadowWebView page(LPAnimPPTView view) {
        return shadowOf((WebView) view.getView());
    }

    /**
     * Idling first lets any queued send reach the WebView before its last URL is read.
     */
    static String lastMessage(LPAnimPPTView view) {
        shadowOf(Looper.getMainLooper()).idle();
        return page(view).getLastLoadedUrl();
    }

    @Test
    public void playsTheAnimatedPageWithTheRecording() {
        // Running only create is already enough to load the page's index and build the animated
        // view. The static whiteboard stays null because the document is animated.
        ActivityController<PBRoomActivity> controller = openOnline().create();
        PBRoomActivity activity = controller.get();
        LPAnimPPTView view = activity.pptView.animPPT.animPPTView;
        assertNull(activity.pptView.staticPPT);
        assertEquals("http://127.0.0.1:9/pb/anim/index.html", page(view).getLastLoadedUrl());
        controller.start().resume().visible();
        // The page's document request is played first, and after it the PPT view reports
        // isLoadFinish.
        view.send("{\"name\":\"rs_send\",\"data\":{\"message_type\":\"doc_all_req\"}}");
        assertTrue(activity.pptView.isLoadFinish);
        // Play time 8 plus the recording's offset of 2 gives signal time 10, where the page
        // changes to 1. The page is therefore told to go to page 1, step 0.
        activity.player.seek(8); // signal time 10: page 1
        assertEquals("javascript:bridge.receive({\"name\":\"goto_page\",\"page\":1,\"step\":0})", lastMessage(view));
        // The page reports the start of the change, then its end with an 80×60 size. Once the
        // looper runs, the whiteboard overlay takes doc d1, page 1 and width 80 from these.
        view.send("{\"name\":\"page_change_start\",\"data\":{\"is_step_change\":false}}");
        view.send("{\"name\":\"page_change_end\",\"data\":{\"page\":1,\"step\":0,\"width\":80,\"height\":60}}");
        shadowOf(Looper.getMainLooper()).idle();
        WhiteboardView overlay = activity.pptView.animPPT.getWhiteboard();
        assertEquals("d1", overlay.getDocId());
        assertEquals(1, overlay.getPage());
        assertEquals(80, overlay.getCurrentWidth());
        // At signal time 11 a rectangle is added, and it is drawn on the overlay rather than in
        // the web page.
        activity.player.seek(9); // signal 11: a rectangle on page 1
        assertEquals(1, overlay.shapeList.size());
    }

    @Test
    public void answersTheBridgeRequestsAsTheRoom() {
        PBRoomActivity activity = openOnline().setup().get();
        LPAnimPPTView view = activity.pptView.animPPT.animPPTView;
        // Each rs_send or ms_send request is answered with the matching _res message sent back
        // into the page. The login answer carries the room id 4321 as class_id.
        view.send("{\"name\":\"rs_send\",\"data\":{\"message_type\":\"login_req\"}}");
        String login = lastMessage(view);
        assertTrue(login, login.contains("\"name\":\"rs_receive\"") && login.contains("\"message_type\":\"login_res\"")
                && login.contains("\"class_id\":\"4321\""));
        view.send("{\"name\":\"ms_send\",\"data\":{\"message_type\":\"server_info_req\"}}");
        assertTrue(lastMessage(view).contains("\"message_type\":\"server_info_res\""));
        view.send("{\"name\":\"rs_send\",\"data\":{\"message_type\":\"doc_all_req\"}}");
        String docs = lastMessage(view);
        assertTrue(docs, docs.contains("\"message_type\":\"doc_all_res\"") && docs.contains("\"id\":\"d1\""));
        // Text that is not JSON gets no reply, so the last loaded URL is still the document
        // answer.
        view.send("not json");
        assertEquals(docs, lastMessage(view));
    }

    @Test
    public void sendsCommandsToThePageInCallOrder() {
        LPAnimPPTView view = openOnline().setup().get().pptView.animPPT.animPPTView;
        // Each command becomes one bridge.receive call. Only the last loaded URL can be read, so
        // calling nextPage then prevPage must leave prev_page last.
        view.nextStep();
        assertEquals("javascript:bridge.receive({\"name\":\"next_step\"})", lastMessage(view));
        view.nextPage();
        view.prevPage();
        assertEquals("javascript:bridge.receive({\"name\":\"prev_page\"})", lastMessage(view));
        // fit_change carries the given value unchanged.
        view.fitChange(2);
        assertEquals("javascript:bridge.receive({\"name\":\"fit_change\",\"value\":2})", lastMessage(view));
    }

    @Test
    public void reportsMainFrameErrorsAndOpensOtherLinksOutside() {
        LPAnimPPTView view = openOnline().setup().get().pptView.animPPT.animPPTView;
        List<Integer> errors = new ArrayList<>();
        view.setRouterListener(new LPAnimPPTRouterCallbackListener() {
            public void onAnimPageChangeStart(boolean isStepChange) { }
            public void onAnimPageChangeFinish(LPAnimChangeModel changeModel) { }
            public void onAnimPageSize(int width, int height) { }
            public void onAnimPageLoadError(int errorCode, String errorMessage) { errors.add(errorCode); }
            public void onLoadFinish() { }
            public void onAnimMaxPageChanged(int maxPage, boolean isFirst, boolean isLast) { }
        });
        WebView web = (WebView) view.getView();
        android.webkit.WebViewClient client = page(view).getWebViewClient();
        // Only main-frame errors reach the listener: the −2 on the main frame is reported, and the
        // −6 on a subframe is not.
        client.onReceivedError(web, request(true), error(-2));
        client.onReceivedError(web, request(false), error(-6));
        assertEquals(1, errors.size());
        assertEquals(-2, (int) errors.get(0));
        // A non-web scheme is handed to an ACTION_VIEW, BROWSABLE intent, and the method returns
        // true so the WebView does not load it itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:teacher@example.com"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        // An https link returns false and loads inside the WebView.
        assertTrue(!client.shouldOverrideUrlLoading(web, "https://example.com/next"));
        boolean[] cancelled = {false};
        // An SSL error with an untrusted certificate is expected to be cancelled, and the handler
        // records the cancel call.
        client.onReceivedSslError(web, new android.webkit.SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, new android.net.http.SslCertificate("example.com", "test", "20260101000000Z", "20300101000000Z"), "https://example.com/"));
        assertTrue(cancelled[0]);
    }

    @Test
    public void dropsThePresenterOnDestroy() {
        // setup runs the full lifecycle. Pause, stop and destroy must then clear the view's
        // presenter and router listener.
        ActivityController<PBRoomActivity> controller = openOnline().setup();
        LPAnimPPTView view = controller.get().pptView.animPPT.animPPTView;
        assertNotNull(view.presenter);
        controller.pause().stop().destroy();
        assertNull(view.presenter);
        assertNull(view.listener);
    }

    /**
     * A minimal request for the page's index URL, where only isForMainFrame varies between calls.
     */
    static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:9/pb/anim/index.html"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * A minimal error carrying the code the listener should receive.
     */
    static WebResourceError error(int code) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "net error " + code; }
        };
    }
}
