/*
 * Shows one slide page of a playback document as a zoomable bitmap and draws whiteboard shapes on
 * top of it. updatePage picks a document item, and loadCurrentPage fetches its scaled background
 * with Glide, falls back to backup image hosts on failure and preloads the neighbouring pages.
 * When the bitmap arrives, old shapes are cleared, the page size and centring offsets are
 * recorded, the page's shapes are requested, and buffered shape models are converted using that
 * size. The shape view model started in attachPBRoom pushes added, appended, updated and deleted
 * shapes through the Whiteboard callbacks. onDraw paints completed shapes, then in-progress ones,
 * then the loading placeholder, all through the image matrix so they follow zoom and pan.
 */
package com.baijiayun.playback.ppt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.common.log.file.FileLogger;
import internal.playback.board.shape.ShapeDispatcher;
import internal.playback.board.shape.drawing.AppendingShape;
import internal.playback.board.shape.drawing.DrawableShape;
import internal.playback.board.document.data.DocList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.log.BJFileLog;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.livecore.ppt.photoview.OnScaleChangedListener;
import com.baijiayun.livecore.ppt.photoview.PhotoView;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.playback.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.utils.LPBJUrl;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.PPTVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.videoplayer.log.BJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WhiteboardView extends PhotoView implements Whiteboard {
    public static final String TAG = WhiteboardView.class.getName();
    public static final int DEFAULT_PPT_RECT_SIDE_LENGTH = PBConstants.STATIC_PPT_SIZE;
    /**
     * Set once in the static block to one and a half times the default side, capped at 4096; a
     * side of 2048 gives 3072, while 3000 gives 4096 because 4500 exceeds the cap.
     */
    public static final int LARGE_PPT_RECT_SIDE_LENGTH;

    static {
        double largeRectSize = DEFAULT_PPT_RECT_SIDE_LENGTH * 1.5;
        LARGE_PPT_RECT_SIDE_LENGTH = largeRectSize < 4096 ? (int) largeRectSize : 4096;
    }

    /**
     * currentWidth and currentHeight hold the loaded bitmap's size, while viewWidth and viewHeight
     * hold the last non-empty layout size; the offsets are derived from the pair.
     */
    public int currentHeight, currentWidth;
    public int viewHeight, viewWidth;
    /**
     * Completed shapes, drawn in queue order, so later entries paint over earlier ones.
     */
    public ConcurrentLinkedQueue<DrawableShape> shapeList = new ConcurrentLinkedQueue<>();
    // models waiting to be converted to shapes once the page size is known
    public ConcurrentLinkedQueue<LPShapeModel> shapeModelList = new ConcurrentLinkedQueue<>();

    public String docId;
    public int page;
    public int pageId;
    public Bitmap loadingImage;
    public DocListVM docListVM;
    public PPTVM pptvm;
    public String defaultPicHost;
    public List<String> backupPicHost;
    /**
     * -1 means the default host is used; otherwise it indexes backupPicHost and persists across
     * pages until destroy resets it.
     */
    public int backupPicHostIndex = -1;
    /**
     * Index of the page last passed to updatePage; -1 before any page.
     */
    public int mPageIndex = -1;
    public boolean isLoading = true;
    public List<DocList.DocItem> mDocList = new ArrayList<>();
    public ShapeDispatcher shapeDispatcher;
    public PBRoom pbRoom;
    public int offsetHeight = 0;
    public int offsetWidth = 0;
    /**
     * Kept so destroy can cancel the request and so retries reuse the same callbacks.
     */
    public Target<Bitmap> target;
    public boolean isAnimPPT = false;// 是否动画PPT
    public ShapeVM shapeVM;
    /**
     * Keyed by shapeKey, each entry is one holder shape carrying the combined points of all parts
     * received so far for a shape still being drawn.
     */
    public LinkedHashMap<String, AppendingShape> appendingShapeMap = new LinkedHashMap<>();
    /**
     * Keyed by shapeKey, each list holds the received parts of an in-progress shape, sorted by
     * sequence.
     */
    public HashMap<String, ArrayList<AppendingShape>> appendedShapeMap = new HashMap<>();
    /**
     * Appended models waiting, like shapeModelList, for resetDisplayRec to know the page size.
     */
    public ArrayList<LPShapeModel> appendedShapeModelList = new ArrayList<>();
    public int retryCount = 0;
    public PBConstants.LPPPTShowWay pptShowWay;

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParameters();
    }

    private String convertUrlToLocal(DocList.DocItem docItem) {
        String url = docItem.url;
        String start = !docItem.url.contains("@") ? url.substring(url.lastIndexOf("/") + 1) : url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("@"));
        if (pbRoom.tryLocalPPTFile().containsKey(start)) {
            return "file://" + pbRoom.tryLocalPPTFile().get(start);
        }
        return url;
    }

    /**
     * Each visible shape is drawn with the image matrix, so shapes stored in bitmap coordinates
     * track the current zoom and pan.
     */
    private void drawAllShapes(Canvas canvas) {
        if (shapeList == null) {
            return;
        }
        for (DrawableShape shape : shapeList) {
            if (shape.isVisible()) {
                shape.draw(canvas, getImageMatrix());
            }
        }
    }

    /**
     * Draws the holder shapes of in-progress strokes; onDraw calls it after drawAllShapes, so
     * these paint above completed shapes.
     */
    private void drawAppendingShape(Canvas canvas) {
        if (appendingShapeMap == null || appendingShapeMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, AppendingShape> entry : appendingShapeMap.entrySet()) {
            AppendingShape appendingShape = entry.getValue();
            if (appendingShape.isVisible()) {
                appendingShape.draw(canvas, getImageMatrix());
            }
        }
    }

    private String generateCDNUrl(String url, int index) {
        if (index == -1) {
            return url;
        }
        if (backupPicHost != null && backupPicHost.size() != 0) {
            if (index >= backupPicHost.size()) {
                return url;
            }
            LPBJUrl bjUrl = LPBJUrl.parse(url);
            if (!TextUtils.isEmpty(defaultPicHost) && defaultPicHost.equals(bjUrl.getHost())) {
                url = url.replaceFirst(bjUrl.getHost(), backupPicHost.get(index));
            }
        }
        return url;
    }

    /**
     * Returns an empty string for an out-of-range index, which preload uses to skip neighbours
     * before the first and after the last page. Requires attachPBRoom first, as pbRoom is read
     * here.
     */
    private String getBackgroundUrl(int i) {
        if (i >= mDocList.size() || i < 0) {
            return "";
        }

        String path;
        if (pbRoom.isPlayBackOffline()) {
            path = convertUrlToLocal(mDocList.get(i));
        } else {
            path = mDocList.get(i).url;
        }

        return path;
    }

    /**
     * Returns false and changes nothing when the part is null, when a completed shape with the
     * same id and key already exists, or when an equal part was already received. Otherwise the
     * part is added, the parts are sorted by sequence, and the holder's points become all parts'
     * points in sequence order; parts with sequences 2 then 1 yield the points of 1 followed by
     * those of 2.
     */
    private boolean handlerShapeAppend(AppendingShape newCurShape, boolean isNotDash) {
        if (newCurShape == null) {
            return false;
        }
        for (DrawableShape shape : shapeList) {
            if (shape.shapeId.equals(newCurShape.shapeId) && shape.shapeKey.equals(newCurShape.shapeKey)) {
                // a finished shape with the same id and key already exists
                return false;
            }
        }
        ArrayList<AppendingShape> list = appendedShapeMap.get(newCurShape.shapeKey);

        if (list != null && list.contains(newCurShape)) {
            return false;
        }
        list = (list == null) ? new ArrayList<AppendingShape>() : list;
        list.add(newCurShape);
        Collections.sort(list, (lhs, rhs) -> lhs.sequence - rhs.sequence);
        appendedShapeMap.put(newCurShape.shapeKey, list);
        // combine the points of all appended parts
        ArrayList<PointF> pointList = new ArrayList<>();
        // The concatenation is rebuilt from every part on each call, so a late part with a lower
        // sequence still lands in its proper place.
        for (AppendingShape shape : list) {
            pointList.addAll(shape.getPoints());
        }
        // a holder shape that carries all combined points
        AppendingShape oldAppending = appendingShapeMap.get(newCurShape.shapeKey);
        // The first part seen for a key supplies the holder's other properties; later parts only
        // replace its points and smoothing.
        if (oldAppending == null) {
            oldAppending = new AppendingShape(null, null);
            oldAppending.copyFrom(newCurShape);
        }
        oldAppending.setSmooth(isNotDash);
        oldAppending.setPoints(pointList);
        appendingShapeMap.put(newCurShape.shapeKey, oldAppending);
        return true;
    }

    private void initParameters() {
        loadingImage = BitmapFactory.decodeResource(getContext().getResources(), com.baijiayun.videoplayer.core.R.drawable.pb_bg_ppt_place_holder);
    }

    /**
     * Items with docId "0" are addressed by pageId, with -1 mapped to 0; other documents by page.
     * The request is sized to fit within a DEFAULT_PPT_RECT_SIDE_LENGTH square.
     */
    private void loadCurrentPage(int index) {
        if (index >= mDocList.size() || index < 0) {
            return;
        }
        if ("0".equals(docId = mDocList.get(index).docId)) {
            page = mDocList.get(index).pageId == -1 ? 0 : mDocList.get(index).pageId;
        } else {
            page = mDocList.get(index).page;
        }
        // scaled url of the page background
        String url = AliCloudImageUtil.getScaledUrl(getBackgroundUrl(index), "m_lfit", DEFAULT_PPT_RECT_SIDE_LENGTH, DEFAULT_PPT_RECT_SIDE_LENGTH);
        BJLog.d(TAG, "loadUrl " + url);
        // Retries are counted per page load, so each new page again gets one attempt per backup
        // host.
        retryCount = 0;
        target = new SimpleTarget<Bitmap>() {
            // Sizes must be set before resetDisplayRec, because the offsets it passes to the shape
            // converter come from setCurrentWidth and setCurrentHeight; clearing first keeps the
            // previous page's shapes from surviving onto this one.
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                onShapeClear();
                setCurrentWidth(resource.getWidth());
                setCurrentHeight(resource.getHeight());
                //获取当前页所有的shape
                requestPageAllShapes(index);
                // Converts the models buffered by then, using the bitmap's pixel size as the page
                // size.
                resetDisplayRec(resource.getWidth(), resource.getHeight());
                setImageBitmap(resource);
                BJLog.d(TAG, "onResourceReady " + url);
                FileLogger.getInstance().info("ppt load success,retry count:" + retryCount + ", url=" + url);
                BJFileLog.d(WhiteboardView.class, "onResourceReady url=" + url);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                super.onLoadCleared(placeholder);
                BJLog.d(TAG, "onLoadCleared " + url);
            }

            // The retry is posted to the view's message queue rather than run inside the failure
            // callback.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                post(() -> retryLoad(url));
            }

            // The url parameter starts as the captured scaled URL each time, so every retry
            // rewrites the default host afresh rather than rewriting an already rewritten URL.
            private void retryLoad(@NonNull String url) {
                BJLog.d(TAG, "onLoadFailed " + url);
                if (PBUtils.assertNotDestroyed((Activity) getContext())) {
                    return;
                }
                // Each backup host is tried at most once per page; with no hosts there is no retry.
                if (backupPicHost == null || retryCount >= backupPicHost.size()) {
                    return;
                }

                if (backupPicHost != null && backupPicHost.size() != 0) {
                    // Backup hosts are tried in a cycle starting from the first one. With three
                    // hosts the index goes -1, 0, 1, 2, 0, and so on.
                    backupPicHostIndex = (backupPicHostIndex + 1) % backupPicHost.size();
                }
                // Only this retry's local URL is changed; the captured URL used by later failures
                // stays the original.
                url = generateCDNUrl(url, backupPicHostIndex);
                if (PBUtils.isValidContextForGlide(getContext()))
                    Glide.with(getContext()).asBitmap().load(url).into(target);
                retryCount++;
                BJFileLog.d(WhiteboardView.class, "onLoadFailed retryUrl=" + url);
                FileLogger.getInstance().error("ppt load fail. RetryUrl= " + url + "retry count:" + retryCount);
            }
        };
        if (PBUtils.isValidContextForGlide(getContext())) {
            // Starts from whichever backup host was last chosen, so a page after a fallback loads
            // from that host first.
            Glide.with(getContext()).asBitmap().load(generateCDNUrl(url, backupPicHostIndex)).into(target);

            if (!pbRoom.isPlayBackOffline()) { //非离线才进行预加载
                preload(index);
            }
        }
    }

    /**
     * preload PPT after load bg
     * preload next and before
     *
     * @param index current page
     */
    private void preload(int index) {
        // Neighbours are fetched into Glide's disk cache with the same scaling parameters as the
        // main load, so turning one page forward or back can be served from cache when the URL
        // matches.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        //preload next
        if (!TextUtils.isEmpty(getBackgroundUrl(index + 1))) {
            String nextUrl = getBackgroundUrl(index + 1);
            nextUrl = AliCloudImageUtil.getScaledUrl(nextUrl, "m_lfit", DEFAULT_PPT_RECT_SIDE_LENGTH, DEFAULT_PPT_RECT_SIDE_LENGTH);
            Glide.with(getContext()).asBitmap().load(nextUrl).apply(requestOptions).preload();
        }

        // preload before
        if (!TextUtils.isEmpty(getBackgroundUrl(index - 1))) {
            String preUrl = getBackgroundUrl(index - 1);
            preUrl = AliCloudImageUtil.getScaledUrl(preUrl, "m_lfit", DEFAULT_PPT_RECT_SIDE_LENGTH, DEFAULT_PPT_RECT_SIDE_LENGTH);
            Glide.with(getContext()).asBitmap().load(preUrl).apply(requestOptions).preload();
        }
    }

    /**
     * Must run before any page is loaded, as the background URL lookups read pbRoom. A null room
     * is ignored. The ShapeDispatcher wraps this view, so the started ShapeVM delivers its results
     * to this view's callbacks.
     */
    public void attachPBRoom(PBRoom pbRoom) {
        if (pbRoom == null) {
            return;
        }
        this.pbRoom = pbRoom;
        backupPicHost = pbRoom.getBackupPicHosts();
        defaultPicHost = pbRoom.getDefaultPicHost();
        docListVM = pbRoom.getDocListVM();
        mDocList = docListVM.getDocList();
        shapeDispatcher = new ShapeDispatcher(this);
        shapeVM = pbRoom.newShapeVM(shapeDispatcher);
        shapeVM.start();
    }

    /**
     * Cancels the pending image request, stops and drops the view models, and empties every shape
     * buffer. Resetting the host index makes the next load start from the default host.
     */
    @Override
    public void destroy() {
        setImageResource(android.R.color.transparent);
        if (target != null) {
            Glide.with(getContext().getApplicationContext()).clear(target);
        }
        if (pptvm != null) {
            pptvm.stop();
            pptvm = null;
        }
        if (docListVM != null) {
            docListVM.destroy();
            docListVM = null;
        }
        if (shapeVM != null) {
            shapeVM.destroy();
            shapeVM = null;
        }
        shapeList.clear();
        shapeModelList.clear();

        backupPicHostIndex = -1;
        appendedShapeModelList.clear();
        appendingShapeMap.clear();
        appendedShapeMap.clear();
    }

    /**
     * The flag is read by onDraw, and invalidate schedules the redraw that shows or hides the
     * placeholder.
     */
    public void drawLoading(boolean isLoading) {
        if (isLoading) {
            this.isLoading = true;
        } else {
            this.isLoading = false;
        }
        invalidate();
    }

    @Override
    public int getCurrentHeight() {
        return currentHeight;
    }

    @Override
    public int getCurrentWidth() {
        return currentWidth;
    }

    @Override
    public String getDocId() {
        return docId;
    }

    /**
     * Non-zero only for animated slides, and never negative: a view height of 1000 with a bitmap
     * of 800 gives 100, but a bitmap of 1200 gives -100, reported as 0.
     */
    @Override
    public int getOffsetHeight() {
        if (!isAnimPPT) {
            return 0;
        }
        return offsetHeight < 0 ? 0 : offsetHeight;
    }

    @Override
    public int getOffsetWidth() {
        if (!isAnimPPT) {
            return 0;
        }
        return offsetWidth < 0 ? 0 : offsetWidth;
    }

    @Override
    public int getPage() {
        return page;
    }

    /**
     * Paint order is background, completed shapes, in-progress shapes, then the placeholder
     * centred on the canvas; a 1080-wide canvas and a 200-wide image put it at x = 440.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAllShapes(canvas);
        drawAppendingShape(canvas);
        if (isLoading) {
            canvas.drawBitmap(loadingImage, (canvas.getWidth() - loadingImage.getWidth()) / 2,
                    (canvas.getHeight() - loadingImage.getHeight()) / 2, null);
        }
    }

    /**
     * Zero-sized passes keep the previous view size, so offsets computed later are not based on an
     * empty layout.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int tempWidth = right - left;
        int tempHeight = bottom - top;
        if (tempWidth > 0 && tempHeight > 0) {
            viewHeight = tempHeight;
            viewWidth = tempWidth;
        }
    }

    /**
     * A completed shape supersedes its in-progress parts: once it arrives, the parts and holder
     * stored under its shapeKey are discarded. Shapes already in the queue, by equals, are
     * skipped.
     */
    @Override
    public void onShapeAdd(List<DrawableShape> list) {
        for (DrawableShape shape : list) {
            if (!shapeList.contains(shape)) {
                shapeList.add(shape);
                appendedShapeMap.remove(shape.shapeKey);
                appendingShapeMap.remove(shape.shapeKey);
            }
        }
        invalidate();
    }

    /**
     * Every element must be an AppendingShape; the unchecked cast fails with a ClassCastException
     * on the first one that is not.
     */
    @Override
    public void onShapeAppend(List<DrawableShape> list) {
        for (AppendingShape s : (List<AppendingShape>) (List) list) {
            handlerShapeAppend(s, s.smooth);
        }
        invalidate();
    }

    /**
     * postInvalidate lets this run from a thread other than the UI thread. Pending shape models
     * are kept, so they can still be converted after this clear.
     */
    @Override
    public void onShapeClear() {
        shapeList.clear();
        appendingShapeMap.clear();
        appendedShapeMap.clear();
        isLoading = false;
        postInvalidate();
    }

    /**
     * For each non-empty id, removes buffered models, the first matching completed shape, the
     * first part list whose first part has that id, and the first holder with that id. At most one
     * entry per collection is removed for each id.
     */
    @Override
    public void onShapeDelete(List<String> list) {
        for (String shapeId : list) {
            if (TextUtils.isEmpty(shapeId))
                continue;
            // models still waiting for the page size are dropped too, or they come back on load
            shapeModelList.removeIf(model -> shapeId.equals(model.id));
            for (DrawableShape drawableShape : shapeList) {
                if (shapeId.equals(drawableShape.shapeId)) {
                    shapeList.remove(drawableShape);
                    break;
                }
            }
            String tag = "";
            for (Map.Entry<String, ArrayList<AppendingShape>> entry : appendedShapeMap.entrySet()) {
                List<AppendingShape> appendingShapes = entry.getValue();
                if (appendingShapes != null && !appendingShapes.isEmpty() && appendingShapes.get(0).shapeId.equals(shapeId)) {
                    tag = appendingShapes.get(0).shapeKey;
                    break;
                }
            }
            if (!TextUtils.isEmpty(tag))
                appendedShapeMap.remove(tag);
            tag = "";
            for (Map.Entry<String, AppendingShape> entry : appendingShapeMap.entrySet()) {
                AppendingShape appendingShape = entry.getValue();
                if (shapeId.equals(appendingShape.shapeId)) {
                    tag = appendingShape.shapeKey;
                    break;
                }
            }
            if (!TextUtils.isEmpty(tag))
                appendingShapeMap.remove(tag);
        }
        invalidate();
    }

    /**
     * Replacements are matched by shapeKey; a shape whose key is not present is dropped rather
     * than added. A replaced shape moves to the end of the queue, so it then draws above the
     * others.
     */
    @Override
    public void onShapeUpdate(List<DrawableShape> list) {
        for (DrawableShape shape1 : list) {
            DrawableShape delShape = null;
            for (DrawableShape shape2 : shapeList) {
                if (shape1.shapeKey.equals(shape2.shapeKey)) {
                    delShape = shape2;
                    break;
                }
            }
            if (delShape != null) {
                shapeList.remove(delShape);
                shapeList.add(shape1);
            }
        }
        invalidate();
    }

    /**
     * Uses the same docId "0" rule as loadCurrentPage, but passes pageId to the view model as
     * stored.
     */
    public void requestPageAllShapes(int index) {
        if (index >= mDocList.size() || index < 0)
            return;

        if (mDocList.get(index) == null) {
            return;
        }

        if (shapeVM != null) {
            if ("0".equals(mDocList.get(index).docId)) {
                shapeVM.requestPageAllShape(mDocList.get(index).docId, mDocList.get(index).pageId);
            } else {
                shapeVM.requestPageAllShape(mDocList.get(index).docId, mDocList.get(index).page);
            }
        }
    }

    /**
     * Converts buffered models to shapes using the given page size and the current offsets; models
     * the converter returns null for are dropped. Appended models are merged through
     * handlerShapeAppend, so each must convert to an AppendingShape. Both buffers are emptied, and
     * the view redraws only when either held something.
     */
    @Override
    public void resetDisplayRec(int width, int height) {
        boolean shapeChange = false;
        if (shapeModelList != null && !shapeModelList.isEmpty()) {
            List<DrawableShape> tmpList = new ArrayList<>();
            for (LPShapeModel model : shapeModelList) {
                DrawableShape shape = LPShapeConverter.getShapeFromModel(model, width, height, getOffsetWidth(), getOffsetHeight());
                if (shape != null) {
                    tmpList.add(shape);
                }
            }
            shapeList.addAll(tmpList);
            shapeModelList.clear();
            shapeChange = true;
        }
        if (!appendedShapeModelList.isEmpty()) {
            for (LPShapeModel curModel : appendedShapeModelList) {
                AppendingShape curShape = (AppendingShape) LPShapeConverter.getShapeFromModel(curModel, width, height, getOffsetWidth(), getOffsetHeight());
                handlerShapeAppend(curShape, curModel.smooth);
            }
            appendedShapeModelList.clear();
            shapeChange = true;
        }
        if (shapeChange)
            invalidate();
    }

    public void setAnimPPT(boolean animPPT) {
        this.isAnimPPT = animPPT;
    }

    /**
     * The offset centres the bitmap in the view: a view height of 1000 and a bitmap of 800 give
     * 100. It uses viewHeight as of this call.
     */
    public void setCurrentHeight(int currentHeight) {
        this.currentHeight = currentHeight;
        offsetHeight = (viewHeight - this.currentHeight) / 2;
    }

    public void setCurrentWidth(int currentWidth) {
        this.currentWidth = currentWidth;
        offsetWidth = (viewWidth - this.currentWidth) / 2;
    }

    public void setDocList(List<DocList.DocItem> docList) {
        this.mDocList = docList;
    }

    @Override
    public void setDoubleTapScaleEnable(boolean enable) {
        getAttacher().setDoubleTapScaleEnable(enable);
    }

    /**
     * Negative pages are ignored, but the index must be below the doc list size. Unlike
     * loadCurrentPage, this takes page for every document, including docId "0".
     */
    public void setIdentity(int currentPage) {
        if (currentPage < 0) {
            return;
        }
        docId = mDocList.get(currentPage).docId;
        page = mDocList.get(currentPage).page;
    }

    public void setMaxPage(int maxPage) {
        //空函数
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        super.setOnScaleChangeListener(listener);
    }

    /**
     * 设置PPT的展示方式
     *
     * @param pptShowWay LPPPTShowWay.SHOW_COVERED  覆盖整个版面 LPPPTShowWay.SHOW_FULL_SCREEN 完整显示且不超过版面，可能有边距
     */
    public void setPPTShowWay(PBConstants.LPPPTShowWay pptShowWay) {
        // A null or unchanged value is ignored. Covered stretches the slide to fill the view with
        // FIT_XY; full screen keeps its aspect ratio with FIT_CENTER, which may leave margins. Any
        // other value is stored without changing the scale type.
        if (pptShowWay != null && this.pptShowWay != pptShowWay) {
            this.pptShowWay = pptShowWay;
            if (pptShowWay == PBConstants.LPPPTShowWay.SHOW_COVERED) {
                getAttacher().setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (pptShowWay == PBConstants.LPPPTShowWay.SHOW_FULL_SCREEN) {
                getAttacher().setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    /**
     * Only buffered here; they are merged into the holder shapes on the next resetDisplayRec.
     */
    @Override
    public void setShapeAppendModels(List<LPShapeModel> shapeAppendModels) {
        appendedShapeModelList.addAll(shapeAppendModels);
    }

    @Override
    public void setShapeModels(List<LPShapeModel> shapeModels) {
        // models are kept here and converted to shapes in resetDisplayRec
        if (shapeModelList != null) {
            shapeModelList.addAll(shapeModels);
        }
    }

    /**
     * update page of PPT
     *
     * @param index   the new page
     * @param isLocal not used here
     */
    public void updatePage(int index, boolean isLocal) {
        // Requesting the current page again does nothing, and an index past the list is ignored.
        // Completed shapes are cleared before loading, so the old page's shapes do not show over
        // the new page while its bitmap loads.
        if (mPageIndex == index) return;
        if (mPageIndex == 0) mPageIndex = index;
        FileLogger.getInstance().info("whiteboardView updatePage index="+index+", docList.size()="+mDocList.size());
        if (index >= mDocList.size()) {
            return;
        }
        shapeList.clear();
        loadCurrentPage(index);
        this.mPageIndex = index;
        BJLog.e(TAG, "updatePage index=" + index);
        BJFileLog.d(WhiteboardView.class, "updatePage index=" + index);
    }
}
