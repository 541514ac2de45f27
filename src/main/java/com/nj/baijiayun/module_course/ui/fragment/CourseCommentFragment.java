/*
 * A fragment that shows a course's comment list as a web page, loaded only after a course id has
 * been set through loadByCourseId. The id goes into the page request as the "id" parameter, and
 * the page is reloaded whenever a comment-status event names the same course. Once the page has
 * finished loading and the web view is attached to a window, a script is injected a single time to
 * set the page's root font size. The pageFinished flag is set here, while WebViewAttachListener
 * sets the attached flag; whichever of the two comes last triggers the adjustment.
 */
package com.nj.baijiayun.module_course.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_public.config.CourseLiveHelper;
import com.nj.baijiayun.module_public.temple.TempleFragment;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * Description:课程评论fragment  仅仅加载一个网页作为课程评论列表
 */

public class CourseCommentFragment extends TempleFragment {
    /**
     * Set after the script has been scheduled and never cleared here, so the font-size script runs
     * at most once per fragment instance, even if the page is reloaded later.
     */
    private boolean sizeAdjusted = false;
    private boolean pageFinished = false;
    private String courseId;
    /**
     * Package-private so WebViewAttachListener can flip it on attach and detach events.
     */
    boolean attached = false;


    public void loadByCourseId(int courseId) {

        AppLogger.log("loadUrlByCourseId webViewPageFinished");

        // Stored as a String so it can be put straight into the request map and compared with the
        // id from the comment-status event.
        this.courseId = String.valueOf(courseId);
        loadUrl();
    }

    // Runs once, after the page has finished loading and the web view is attached
    final void adjustPadWebViewSize() {
        AppLogger.log("changePadWebViewSize");
        // All three flags must line up: the page is done, the view is in a window, and the script
        // has not run yet.
        if (!sizeAdjusted && pageFinished&&attached) {
            AppLogger.log("changePadWebViewSize real run");

            try {
                // The 200 ms delay means the web view may already be gone when the task runs,
                // which is why it is checked for null again inside.
                getWebView().postDelayed(() -> {
                            if(getWebView()==null){
                                return;
                            }
                            // The script retries every 100 ms until the document is at least 500
                            // px wide, then appends an important html font-size rule. For any
                            // width of 500 or more, width/750*75/(width/375) reduces to
                            // 75*375/750, so the size is always 37.5px.
                            getWebView().evaluateJavascript(
                                    "javascript:console.info(\"changePadWebViewSize webViewPageFinished\"); "
                                        + " var success=false;\n" +
                                            "\n" +
                                            "   function caculate() {\n" +
                                            "    var width = document.documentElement.clientWidth;\n" +
                                            "    if (width < 500) {\n" +
                                            "      return;\n" +
                                            "    }\n" +
                                            "    fontSize = width / 750 * 75 / (width / 375) + \"px\";\n" +
                                            "    var style = document.createElement(\"style\");\n" +
                                            "    style.type = \"text/css\";\n" +
                                            "    style.appendChild(document.createTextNode(\"html{font-size:\" + fontSize + \"!important;}\"));\n" +
                                            "    document.head.appendChild(style);\n" +
                                            "     success=true;\n" +
                                            "    }\n" +
                                            "    function retryCaculate() {\n" +
                                            "      caculate();\n" +
                                            "      if(!success){\n" +
                                            "        setTimeout(retryCaculate,100);\n" +
                                            "      }\n" +
                                            " \n" +
                                            "    }\n" +
                                            "    retryCaculate();", null);

                        }
                        , 200

                );
            } catch (Exception ignore) {

            }
        // Still set when posting the task threw, so a failure here is not retried.
        sizeAdjusted = true;
         }
    }


    @Override
    protected void initView(View view) {
        super.initView(view);

        // Attach state is tracked through a separate listener, because the script must not run
        // before the view is in a window.
        getWebView().addOnAttachStateChangeListener(new WebViewAttachListener(this));

    }

    @Override
    public void observeCommentStatus() {
        super.observeCommentStatus();
        // The event carries an Integer. It is compared as a string with courseId, so a comment on
        // a different course leaves this page alone.
        LiveDataBus.get().with("comment_status_success", Integer.class).observe(this, commentId -> {
            if(commentId!=null&& String.valueOf(commentId).equals(courseId)) {
                loadUrl();
            }

        });

    }




    /**
     * Left empty without calling super. The page loads through loadByCourseId instead.
     */
    @Override
    public void onPrepareData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void loadUrl() {
        // Nothing can load before loadByCourseId has supplied an id. This also covers comment
        // events that arrive early.
        if(courseId==null){
            return;
        }
        AppLogger.log("loadUrl webViewPageFinished"+courseId+"--"+this);
        super.loadUrl();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getContentView().setBackground(null);
    }




    @Override
    public String getPageUrl() {
        return CourseLiveHelper.getCommentPageUrl();
    }

    @Override
    public Map<String, String> addRequestParams(Map<String, String> params) {
        // The id is put in before super runs, so entries added by the base class are written after
        // it and can replace it.
        params.put("id", courseId);
        super.addRequestParams(params);
        return params;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);

        // The flag must be set before the call, because adjustPadWebViewSize checks it.
        pageFinished = true;
        adjustPadWebViewSize();

    }
}
