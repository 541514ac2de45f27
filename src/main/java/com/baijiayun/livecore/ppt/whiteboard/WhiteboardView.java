/*
 * Shows one course-ware page as a zoomable picture, with the room's shapes and the shapes drawn by
 * this user over it. Room models are converted at the page size; while that size is unknown they
 * wait in pendingModels until resetDisplayRec supplies it. dispatchTouchEvent routes each touch by
 * touchAble, drawing mode and edit mode. A stroke lives in drawingShape from down to up, then goes
 * into shapes and out through ShapeSendListener. A text tap opens editingText, which
 * sendDrawTextConfirmed commits. onDraw paints the picture, the shapes in list order, the stroke
 * in progress and the text frame. destroy resets the per-page state so the view can show another
 * page.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnScaleChangedListener;
import com.baijiayun.livecore.ppt.photoview.PhotoView;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.PathShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A live course-ware page: the page picture (zoomable) with the room's shapes over it, and the
 * drawing surface for the shapes this user makes (pen, marker, line, arrow, rectangle, oval, text,
 * picture). Shapes are kept in page-picture pixels.
 */
public class WhiteboardView extends PhotoView implements Whiteboard {

    /** the shapes this page makes go to the room */
    public interface ShapeSendListener {
        void onSendShape(WhiteboardView whiteboard, Shape shape);

        void onUpdateShape(WhiteboardView whiteboard, Shape shape);
    }

    /** a flick on the page in PPT touch mode asks for another page */
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public interface OnWindowSizeListener {
        void onWindowSizeChange(int width, int height);
    }

    public interface OnShapeSelectedListener {
        void onShapeSelected(Shape shape);
    }

    public boolean isLoadLargePic;
    /**
     * Reset by destroy to false and -1.
     */
    public int backupPicHostIndex = -1;

    private String docId;
    /**
     * Two page numbers: getPageIndex uses pageId on document "0" and index everywhere else.
     * currentIndex is the position flings count from.
     */
    private int index;
    private int pageId;
    private int currentIndex;
    /**
     * Picture size in pixels, 0 while unknown; getPageWidth and getPageHeight fall back to the
     * view size.
     */
    private int currentWidth;
    private int currentHeight;
    private boolean isLoading;

    /**
     * List order is draw order, so the last shape is on top, and shapeAt searches from the end.
     * Removing while iterating works because for-each walks a copy-on-write snapshot.
     */
    final List<Shape> shapes = new CopyOnWriteArrayList<>();
    /**
     * A plain list, so every access is guarded by synchronized (pendingModels).
     */
    private final List<LPShapeModel> pendingModels = new ArrayList<>();
    /**
     * Not in shapes until finishStroke adds it; onDraw draws it separately.
     */
    private PathShape drawingShape;
    /**
     * Either a shape already in shapes (re-edited) or a new one not yet added;
     * sendDrawTextConfirmed tells the two apart with contains.
     */
    TextShape editingText;

    private int shapeColor = Color.RED;
    /**
     * The pen width, used by doodle and marker; customShapeStrokeWidth is used by line, arrow,
     * rectangle and oval.
     */
    private float shapeStrokeWidth = 4f;
    private float customShapeStrokeWidth = 2f;
    private int paintTextSize = 16;
    /**
     * Stays null until a tool is picked, which keeps isDrawing false.
     */
    private LPConstants.ShapeType shapeType;
    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;
    private boolean touchAble = true;
    private boolean flipEnable = true;
    private boolean pptAuth;
    private boolean remarksEnable = true;
    private boolean showPaintOwner;
    private String userNumber;
    private String userName;

    private ShapeSendListener shapeSendListener;
    private OnPageSelectedListener onPageSelectedListener;
    private OnWindowSizeListener onWindowSizeListener;
    private OnDoubleTapListener onDoubleTapListener;
    private OnShapeSelectedListener onShapeSelectedListener;
    private Target<Bitmap> target;
    private final GestureDetector flingDetector;
    // the double taps on a page without a picture (the blackboard), which the attacher does not see
    private final GestureDetector tapDetector;
    /**
     * Dashed grey outline (8 on, 6 off), used for the text frame and the loading circle.
     */
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.GRAY);
        markPaint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
        // One listener serves both the PhotoView and tapDetector, so double taps behave the same
        // with or without a picture.
        GestureDetector.OnDoubleTapListener textEdit = new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Shape shape = shapeAt(e.getX(), e.getY());
                if (shape instanceof TextShape) {
                    // the text is edited again; the next confirmed text replaces it
                    editingText = (TextShape) shape;
                    invalidate();
                    if (onDoubleTapListener != null) onDoubleTapListener.onDoubleTapOnShape(shape);
                    return true;
                }
                if (onDoubleTapListener != null) onDoubleTapListener.onDoubleTapConfirmed();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        };
        super.setOnDoubleTapListener(textEdit);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        tapDetector.setOnDoubleTapListener(textEdit);
        // Example: at scale 1 and currentIndex 4, a flick with velocityX -1500 and velocityY 200
        // asks for 5, and a rightward flick asks for 3. Flicks are ignored when the page is zoomed
        // past 1.01, when they are mostly vertical, or when flips are off. The position is not
        // clamped here, so from 0 a rightward flick asks for -1.
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || onPageSelectedListener == null || !flipEnable || getScale() > 1.01f
                        || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                onPageSelectedListener.onPageSelected(currentIndex + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    // ---- identity and size

    public void setIdentity(String docId, int index, int pageId) {
        // Shapes and size are kept; destroy clears them.
        this.docId = docId;
        this.index = index;
        this.pageId = pageId;
    }

    @Override
    public String getDocId() {
        return docId;
    }

    @Override
    public int getPageIndex() {
        // Example: docId "0", index 2, pageId 7 gives 7; docId "abc" gives 2.
        return "0".equals(docId) ? pageId : index;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getCurrentWidth() {
        return currentWidth;
    }

    @Override
    public int getCurrentHeight() {
        return currentHeight;
    }

    public void setCurrentWidth(int currentWidth) {
        this.currentWidth = currentWidth;
    }

    public void setCurrentHeight(int currentHeight) {
        this.currentHeight = currentHeight;
    }

    /** the page size shapes are relative to: the picture's, or the view's while there is none */
    public int getPageWidth() {
        // convert scales by this size and onShapeAdd gates on it. Before layout, with no picture,
        // both are 0, and models are parked.
        return currentWidth > 0 ? currentWidth : getWidth();
    }

    public int getPageHeight() {
        return currentHeight > 0 ? currentHeight : getHeight();
    }

    /** the picture is w x h now: the shapes that waited for a size are converted */
    public void resetDisplayRec(int width, int height) {
        // The size is set before the replay so the replayed onShapeAdd sees it. If it is still 0,
        // the models are parked again.
        currentWidth = width;
        currentHeight = height;
        List<LPShapeModel> waiting;
        // Copy and clear under the lock, then replay outside it, because onShapeAdd takes the same
        // lock to park.
        synchronized (pendingModels) {
            waiting = new ArrayList<>(pendingModels);
            pendingModels.clear();
        }
        for (LPShapeModel model : waiting) {
            onShapeAdd(model);
        }
        invalidate();
    }

    public void setTarget(Target<Bitmap> target) {
        this.target = target;
    }

    public void drawLoading(boolean loading) {
        isLoading = loading;
        invalidate();
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The loading circle stops when the picture arrives.
        isLoading = false;
        super.setImageBitmap(bm);
    }

    // ---- settings

    public void setShapeSendListener(ShapeSendListener shapeSendListener) {
        this.shapeSendListener = shapeSendListener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }

    public void setOnWindowSizeListener(OnWindowSizeListener listener) {
        this.onWindowSizeListener = listener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        this.onDoubleTapListener = listener;
    }

    public void setOnShapeSelectedListener(OnShapeSelectedListener listener) {
        this.onShapeSelectedListener = listener;
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        super.setOnScaleChangeListener(listener);
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        getAttacher().setDoubleTapScaleEnable(enable);
    }

    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        // COVERED stretches the picture to the view and FULL_SCREEN fits it inside; any other
        // value keeps the current scale type.
        if (showWay == LPConstants.LPPPTShowWay.SHOW_COVERED) {
            setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (showWay == LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN) {
            setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void setShapeColor(int color) {
        shapeColor = color;
    }

    public int getShapeColor() {
        return shapeColor;
    }

    public void setShapeStrokeWidth(float width) {
        shapeStrokeWidth = width;
    }

    public void setCustomShapeStrokeWidth(float width) {
        customShapeStrokeWidth = width;
    }

    public void setPaintTextSize(int size) {
        paintTextSize = size;
    }

    public void setCustomShapeType(LPConstants.ShapeType shapeType) {
        this.shapeType = shapeType;
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        // Null becomes Normal, so the mode checks never see null.
        pptEditMode = mode == null ? LPConstants.PPTEditMode.Normal : mode;
    }

    public LPConstants.PPTEditMode getPPTEditMode() {
        return pptEditMode;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setFlipEnable(boolean flipEnable) {
        this.flipEnable = flipEnable;
    }

    public void setPPTAuth(boolean pptAuth) {
        this.pptAuth = pptAuth;
    }

    public void setRemarksEnable(boolean remarksEnable) {
        this.remarksEnable = remarksEnable;
    }

    public void setShowPaintOwnerEnable(boolean show) {
        showPaintOwner = show;
        // Redraws because onDraw reads the flag.
        invalidate();
    }

    /** who draws on this page (the shapes carry it) */
    public void setUser(String number, String name) {
        userNumber = number;
        userName = name;
    }

    // ---- shapes from the room

    private Shape convert(LPShapeModel model) {
        // Converts to a view shape scaled to the page size, or null, which callers drop.
        return LPShapeConverter.getShapeFromModel(model, getPageWidth(), getPageHeight());
    }

    /**
     * Linear search by id that skips shapes with a null id; returns -1 when the id is absent.
     */
    private int indexOf(String id) {
        for (int i = 0; i < shapes.size(); i++) {
            if (shapes.get(i).id != null && shapes.get(i).id.equals(id)) return i;
        }
        return -1;
    }

    @Override
    public void onShapeAll(List<LPShapeModel> models) {
        // pendingModels is not cleared here, so models parked earlier are still replayed later
        // alongside the new set.
        shapes.clear();
        for (LPShapeModel model : models) {
            onShapeAdd(model);
        }
        invalidate();
    }

    @Override
    public void onShapeAdd(LPShapeModel model) {
        if (getPageWidth() <= 0 || getPageHeight() <= 0) {
            synchronized (pendingModels) {
                pendingModels.add(model);
            }
            return;
        }
        Shape shape = convert(model);
        if (shape == null) return;
        // Replacing in place keeps the shape's layer position.
        int at = indexOf(shape.id);
        if (at >= 0) {
            // our own shape coming back from the room
            shapes.set(at, shape);
        } else {
            shapes.add(shape);
        }
        // The picture loads asynchronously; the shape is drawn without it until the load finishes.
        if (shape instanceof BitmapShape) loadPicture((BitmapShape) shape);
        invalidate();
    }

    @Override
    public void onShapeUpdate(LPShapeModel model) {
        // Only shapes already in the list are updated. An unknown id, or a model still waiting in
        // pendingModels, is left as it was.
        int at = indexOf(model.id);
        Shape shape = convert(model);
        if (at < 0 || shape == null) return;
        Shape old = shapes.get(at);
        // loadPicture is not called here, so the loaded bitmap and the scaling base are carried
        // over from the replaced shape.
        if (shape instanceof BitmapShape && old instanceof BitmapShape) {
            ((BitmapShape) shape).bitmap = ((BitmapShape) old).bitmap;
            // the size scaling starts from stays with the picture
            ((BitmapShape) shape).baseWidth = ((BitmapShape) old).baseWidth;
            ((BitmapShape) shape).baseHeight = ((BitmapShape) old).baseHeight;
        }
        shapes.set(at, shape);
        invalidate();
    }

    @Override
    public void onShapeDelete(List<String> shapeIds) {
        for (Shape shape : shapes) {
            if (shapeIds.contains(shape.id)) shapes.remove(shape);
        }
        synchronized (pendingModels) {
            // Walks backwards so that removing an entry does not shift the indices still to be
            // checked.
            for (int i = pendingModels.size() - 1; i >= 0; i--) {
                if (shapeIds.contains(pendingModels.get(i).id)) pendingModels.remove(i);
            }
        }
        invalidate();
    }

    @Override
    public void onShapeClear() {
        shapes.clear();
        synchronized (pendingModels) {
            pendingModels.clear();
        }
        invalidate();
    }

    public List<Shape> getShapes() {
        // A read-only view of the live list, not a copy.
        return Collections.unmodifiableList(shapes);
    }

    private void loadPicture(final BitmapShape shape) {
        if (shape.url == null || shape.bitmap != null) return;
        // Loaded with the application context, so the request follows the application lifecycle,
        // not the activity's. The callback writes into the shape object captured here.
        Glide.with(getContext().getApplicationContext()).asBitmap().load(shape.url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                shape.bitmap = resource;
                invalidate();
            }
        });
    }

    // ---- shapes made here

    /** removes the shapes this user may erase (all for teacher and assistant) and tells their ids */
    public List<String> eraseShapes(boolean all) {
        // all removes every shape; otherwise only shapes whose number equals userNumber are
        // removed, and a null userNumber removes none. Nothing is sent from here; the dispatcher
        // joins the ids. drawingShape and editingText are untouched.
        List<String> ids = new ArrayList<>();
        for (Shape shape : shapes) {
            if (all || (userNumber != null && userNumber.equals(shape.number))) {
                shapes.remove(shape);
                ids.add(shape.id);
            }
        }
        invalidate();
        return ids;
    }

    private void own(Shape shape) {
        // A fresh random id, so when the room echoes the shape back, onShapeAdd finds it by id and
        // replaces it instead of adding a copy.
        shape.id = UUID.randomUUID().toString();
        shape.number = userNumber;
        shape.name = userName;
        shape.color = shapeColor;
    }

    private void send(Shape shape) {
        if (shapeSendListener != null) shapeSendListener.onSendShape(this, shape);
    }

    private void update(Shape shape) {
        if (shapeSendListener != null) shapeSendListener.onUpdateShape(this, shape);
    }

    /** the typed text of the text shape being edited is confirmed: shown and sent */
    public boolean sendDrawTextConfirmed(String text) {
        TextShape shape = editingText;
        if (shape == null) return false;
        // Cleared first, so every return path ends the edit. With empty text a new shape is
        // discarded and a re-edited one keeps its old text.
        editingText = null;
        boolean existing = shapes.contains(shape);
        if (text == null || text.isEmpty()) {
            invalidate();
            return false;
        }
        shape.setText(text);
        if (existing) {
            update(shape);
        } else {
            shapes.add(shape);
            send(shape);
        }
        invalidate();
        return true;
    }

    public boolean isEditingText() {
        return editingText != null;
    }

    /** ends a text edit that got no text and redraws without its frame */
    public void invalidateTextBoundary() {
        // A re-edited text that already has content stays in edit.
        if (editingText != null && editingText.getText().isEmpty()) {
            editingText = null;
        }
        invalidate();
    }

    /** a stroke still being drawn is finished and sent */
    public void forceTouchEnd() {
        finishStroke();
    }

    private void finishStroke() {
        PathShape shape = drawingShape;
        // Cleared before adding, so onDraw does not draw the stroke twice, both from shapes and as
        // drawingShape.
        drawingShape = null;
        if (shape == null) return;
        shapes.add(shape);
        send(shape);
        invalidate();
    }

    /** places a picture on the page at the visible top (scrollY), at most the given size */
    public void sendBitmapShape(LPUploadDocModel model, int scrollY) {
        BitmapShape shape = new BitmapShape();
        own(shape);
        shape.url = model.url;
        float scale = Math.max(getScale(), 0.01f);
        // Example: view 1080 wide, picture 600 wide gives left 240. A picture wider than the view
        // starts at 0.
        float left = Math.max(0, (getWidth() - model.width) / 2f);
        PointF at = toPage(left, scrollY);
        shape.points.add(at);
        // Sizes are divided by the zoom to get page pixels. At scale 2, 600 becomes 300, which
        // shows as 600 on screen. The floor of 0.01 keeps the divisor above zero.
        shape.width = model.width / scale;
        shape.height = model.height / scale;
        shapes.add(shape);
        loadPicture(shape);
        send(shape);
        invalidate();
    }

    private BitmapShape bitmapShape(String id) {
        int at = indexOf(id);
        return at >= 0 && shapes.get(at) instanceof BitmapShape ? (BitmapShape) shapes.get(at) : null;
    }

    /** flag: 0 one layer up, 1 one layer down, 2 to the top, 3 to the bottom */
    public void switchBitmapLayer(String id, int flag) {
        int at = indexOf(id);
        if (at < 0) return;
        // The shape is removed first, so the targets index the shortened list. Example: 4 shapes,
        // the shape at 1 with flag 0 leaves 3 and goes to 2, just above its old upper neighbour.
        // Flag 2 puts it at the end, drawn last. Any flag other than 0, 1 or 2 sends it to the
        // bottom. Nothing is sent; any shape id works.
        Shape shape = shapes.remove(at);
        int to;
        switch (flag) {
            case 0: to = Math.min(at + 1, shapes.size()); break;
            case 1: to = Math.max(at - 1, 0); break;
            case 2: to = shapes.size(); break;
            default: to = 0; break;
        }
        shapes.add(to, shape);
        invalidate();
    }

    /** ratio 1 is the picture's size when placed */
    public void scaleBitmapShape(String id, float ratio) {
        BitmapShape shape = bitmapShape(id);
        if (shape == null) return;
        // A width of 0 with a loaded bitmap takes the bitmap's size.
        float baseWidth = shape.bitmap != null && shape.width == 0 ? shape.bitmap.getWidth() : shape.width;
        float baseHeight = shape.bitmap != null && shape.height == 0 ? shape.bitmap.getHeight() : shape.height;
        // The first scale records the base, and every later ratio applies to it. Example: width
        // 300 at ratio 1.5 gives 450, then ratio 0.5 gives 150, not 225.
        if (shape.baseWidth == 0) {
            shape.baseWidth = baseWidth;
            shape.baseHeight = baseHeight;
        }
        shape.width = shape.baseWidth * ratio;
        shape.height = shape.baseHeight * ratio;
        update(shape);
        invalidate();
    }

    /** a view point in page-picture pixels */
    PointF toPage(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        // Inverts the image matrix. Example: scale 2 and translate 100 map view x 300 to page x
        // 100. With no picture, or a matrix that cannot be inverted, view coordinates are used as
        // page coordinates.
        if (getDrawable() != null && getImageMatrix().invert(inverse)) {
            inverse.mapPoints(point);
        }
        return new PointF(point[0], point[1]);
    }

    Shape shapeAt(float x, float y) {
        PointF p = toPage(x, y);
        // Searches from the end, so the topmost shape under the point wins.
        for (int i = shapes.size() - 1; i >= 0; i--) {
            if (shapes.get(i).contains(p.x, p.y)) return shapes.get(i);
        }
        return null;
    }

    private boolean isDrawing() {
        // Drawing needs ShapeMode, remarks on and a tool picked; otherwise touches take the normal
        // path.
        return pptEditMode == LPConstants.PPTEditMode.ShapeMode && remarksEnable && shapeType != null;
    }

    private static String typeOf(LPConstants.ShapeType shapeType) {
        switch (shapeType) {
            case MarkerDoodle: return Shape.TYPE_MARKER;
            case StraightLine: return Shape.TYPE_LINE;
            case Arrow: return Shape.TYPE_ARROW;
            case Rect: return Shape.TYPE_RECT;
            case Oval: return Shape.TYPE_OVAL;
            // Doodle and every tool not listed map to the doodle type.
            default: return Shape.TYPE_DOODLE;
        }
    }

    private boolean onDrawTouch(MotionEvent event) {
        PointF p = toPage(event.getX(), event.getY());
        // The text tool acts only on lift, but it consumes every event so the picture does not
        // pan.
        if (shapeType == LPConstants.ShapeType.Text) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // a lift on a text edits that text, as a double tap does, not a new one over it
                Shape tapped = shapeAt(event.getX(), event.getY());
                TextShape text = new TextShape();
                own(text);
                text.textSize = paintTextSize;
                text.bold = ShapeUtils.isFontWeight;
                text.italic = ShapeUtils.isFontItalic;
                text.points.add(p);
                // Lifting on an existing text re-edits it; the new TextShape built above is then
                // discarded.
                editingText = tapped instanceof TextShape ? (TextShape) tapped : text;
                invalidate();
                if (onDoubleTapListener != null) onDoubleTapListener.onDoubleTapOnShape(editingText);
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                PathShape shape = new PathShape(typeOf(shapeType));
                own(shape);
                boolean pen = shapeType == LPConstants.ShapeType.Doodle || shapeType == LPConstants.ShapeType.MarkerDoodle;
                // Pen tools use the pen width; lines, arrows, rectangles and ovals use the custom
                // width.
                shape.strokeWidth = pen ? shapeStrokeWidth : customShapeStrokeWidth;
                shape.points.add(p);
                drawingShape = shape;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawingShape != null) {
                    // Pens append every point. The two-point tools keep only the start and a
                    // moving end. Example: a line down at (10,10), moving through (20,20) and
                    // (30,40), ends as [(10,10), (30,40)].
                    if (Shape.TYPE_DOODLE.equals(drawingShape.type) || Shape.TYPE_MARKER.equals(drawingShape.type)
                            || drawingShape.points.size() < 2) {
                        drawingShape.points.add(p);
                    } else {
                        drawingShape.points.set(drawingShape.points.size() - 1, p);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap without moves gets a second, equal point, so two-point shapes always have
                // an end.
                if (drawingShape != null && drawingShape.points.size() == 1) drawingShape.points.add(p);
                finishStroke();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is still finished and sent.
                finishStroke();
                break;
            default:
                break;
        }
        invalidate();
        // Every drawing touch is consumed, so the picture does not pan or zoom while drawing.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!touchAble) {
            // Returning false drops the whole gesture, so neither this view nor the PhotoView sees
            // it.
            return false;
        }
        if (isDrawing()) {
            return onDrawTouch(event);
        }
        if (pptEditMode == LPConstants.PPTEditMode.PPTTouchMode) {
            // Fling detection only watches; its result is ignored and the touch still reaches the
            // PhotoView below.
            flingDetector.onTouchEvent(event);
        } else if (pptEditMode == LPConstants.PPTEditMode.SelectMode
                && event.getActionMasked() == MotionEvent.ACTION_UP && onShapeSelectedListener != null) {
            Shape shape = shapeAt(event.getX(), event.getY());
            if (shape != null) onShapeSelectedListener.onShapeSelected(shape);
        }
        if (getDrawable() == null) {
            // the attacher sees no touch here: a touch on a text is kept, so its double tap is seen
            tapDetector.onTouchEvent(event);
            if (shapeAt(event.getX(), event.getY()) instanceof TextShape) return true;
        }
        // in select mode the touch is kept to its lift, which picks the shape under it
        return super.dispatchTouchEvent(event) || pptEditMode == LPConstants.PPTEditMode.SelectMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reports the new view size to the listener.
        if (onWindowSizeListener != null) onWindowSizeListener.onWindowSizeChange(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no picture (the blackboard), the matrix is null and shapes are drawn in view
        // coordinates.
        Matrix matrix = getDrawable() != null ? getImageMatrix() : null;
        for (Shape shape : shapes) {
            shape.draw(canvas, matrix);
            if (showPaintOwner && shape.name != null && !shape.points.isEmpty()) {
                RectF bounds = shape.getBounds();
                if (matrix != null) matrix.mapRect(bounds);
                // The owner's name goes at the bottom right of the shape's mapped bounds, 20 px
                // lower, in the shape's colour and at a fixed screen size.
                Paint name = new Paint(Paint.ANTI_ALIAS_FLAG);
                name.setColor(shape.color);
                name.setTextSize(20);
                canvas.drawText(shape.name, bounds.right, bounds.bottom + 20, name);
            }
        }
        // The stroke in progress and the text frame are drawn over the committed shapes.
        if (drawingShape != null) drawingShape.draw(canvas, matrix);
        if (editingText != null) {
            RectF frame = editingText.getBounds();
            if (matrix != null) matrix.mapRect(frame);
            canvas.drawRect(frame, markPaint);
            editingText.draw(canvas, matrix);
        }
        // The circle shows only while loading with no picture yet.
        if (isLoading && getDrawable() == null) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 12, markPaint);
        }
    }

    /** the page leaves: its picture load, shapes and per-page state go, so the view can show another page */
    @Override
    public void destroy() {
        if (target != null) {
            // Clearing the target cancels the picture load, so a late result cannot land on the
            // next page.
            Glide.with(getContext().getApplicationContext()).clear(target);
            target = null;
        }
        shapes.clear();
        synchronized (pendingModels) {
            pendingModels.clear();
        }
        drawingShape = null;
        editingText = null;
        isLoadLargePic = false;
        backupPicHostIndex = -1;
        // The size is zeroed, so the next page's shapes wait for resetDisplayRec. Listeners,
        // identity and drawing settings are kept.
        currentWidth = 0;
        currentHeight = 0;
        setImageDrawable((Drawable) null);
    }
}
