/*
 * Stacks an animated H5 course-ware page and a transparent playback whiteboard, both filling a
 * PPTView, so the recorded drawing shows over the page. The calls are meant to run in order:
 * constructor, then attachRoom, then setDocList, because the document list is what starts the page
 * load. Page turns, size changes and the page's routed calls go to the page view. The document
 * list and tap listeners go to the whiteboard, which sits on top and so gets touches first.
 */
package playbackcore.internal.core.anim;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.GestureDetector;

import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTView;

import internal.playback.board.document.data.DocList;

import java.util.List;

/**
 * Animated course-ware inside a PPTView: the H5 page (LPAnimPPTView) with a transparent playback
 * whiteboard over it for the recorded drawing.
 */
public class AnimPPTController {
    public PPTView host;
    public LPAnimPPTView animPPTView;
    public WhiteboardView whiteboard;
    /**
     * The URL last handed to the page view, null until the first load. setDocList compares against
     * it so that an unchanged list does not reload the page.
     */
    public String loadedUrl;

    public AnimPPTController(PPTView host) {
        this.host = host;
        animPPTView = new LPAnimPPTView(host.getContext());
        whiteboard = new WhiteboardView(host.getContext());
        whiteboard.setAnimPPT(true);
        whiteboard.setBackgroundColor(Color.TRANSPARENT);
        whiteboard.drawLoading(false);
        // The page view is added before the whiteboard so it is drawn beneath it. The -1 values
        // are MATCH_PARENT for both width and height.
        host.addView(animPPTView, -1, -1);
        host.addView(whiteboard, -1, -1);
    }

    /**
     * The room reaches the page's presenter before any page is loaded: the page's first requests
     * are answered from it.
     */
    public void attachRoom(PBRoom room) {
        whiteboard.attachPBRoom(room);
        animPPTView.setPBRoom(room);
        animPPTView.setRouterListener(host);
    }

    public WhiteboardView getWhiteboard() {
        return whiteboard;
    }

    /**
     * Loads the animated page of the first document that has one (the page then asks for the
     * whole document list itself).
     */
    public void setDocList(List<DocList.DocItem> docList) {
        whiteboard.setDocList(docList);
        for (DocList.DocItem item : docList) {
            if (!TextUtils.isEmpty(item.animPPTUrl)) {
                // Only the first item with a URL counts. For items [none, a, b], the page loads a
                // once, and a second call with the same list loads nothing. A list with no URL at
                // all leaves the page and loadedUrl as they were.
                if (!item.animPPTUrl.equals(loadedUrl)) {
                    loadedUrl = item.animPPTUrl;
                    animPPTView.loadUrl(loadedUrl);
                }
                return;
            }
        }
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        whiteboard.setOnViewTapListener(listener);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        whiteboard.setOnDoubleTapListener(listener);
    }

    public void gotoPage(int page, int step) {
        animPPTView.gotoPage(page, step);
    }

    public void onSizeChange() {
        animPPTView.sizeChange();
    }

    /**
     * Both views are destroyed, the page first and then the whiteboard; the host keeps them as
     * children.
     */
    public void destroy() {
        animPPTView.destroy();
        whiteboard.destroy();
    }
}
