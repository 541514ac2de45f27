package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

/**
 * A see-through layer over the course-ware for the laser pointer: while drawing is on, a touch
 * sends the pointer's place on the shown page to the room (shape_laser: doc_id, page, x and y
 * relative to the page); the pointer of the page shown here, this user's or another's, is drawn as
 * a red dot until it is lifted.
 */
public class LaserShapeLayer extends View {

    /** where the page the laser points at is on the screen; the owner of the course-ware fills it */
    public static class LaserPositionInfo {
        public boolean isFull;
        public String docId;
        public int page;
        public final RectF pageRect = new RectF();
    }

    public interface OnChangeLaserShapeListener {
        void onChangeLaserShape(LaserPositionInfo info);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ShapeVM shapeVM;
    private Disposable disposable;
    private OnChangeLaserShapeListener listener;
    private boolean drawEnable;
    private String docId = "0";
    private int page;
    private PointF laser;

    public LaserShapeLayer(Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        if (disposable != null) disposable.dispose();
        shapeVM = liveRoom.newShapeVM(json -> { });
        disposable = shapeVM.getLPSDKContext().getRoomServer().getObservableOfSignal("shape_laser")
                .subscribe(json -> mainHandler.post(() -> onLaser(json)));
    }

    public void setDocInfo(String docId, int page) {
        this.docId = docId;
        this.page = page;
        laser = null;
        invalidate();
    }

    public void enableDrawLaser(boolean enable) {
        drawEnable = enable;
        if (!enable && laser != null) send(-1, -1);
    }

    public void setOnChangeLaserShapeListener(OnChangeLaserShapeListener listener) {
        this.listener = listener;
    }

    /** the pointer in view pixels, null when none is shown */
    public PointF getLaser() {
        return laser;
    }

    private LaserPositionInfo position() {
        LaserPositionInfo info = new LaserPositionInfo();
        info.docId = docId;
        info.page = page;
        int[] at = new int[2];
        getLocationOnScreen(at);
        // on the screen: this layer, unless the course-ware says where its page is
        info.pageRect.set(at[0], at[1], at[0] + getWidth(), at[1] + getHeight());
        if (listener != null) listener.onChangeLaserShape(info);
        // the page's place on the screen, relative to this layer
        info.pageRect.offset(-at[0], -at[1]);
        return info;
    }

    private void onLaser(JsonObject json) {
        if (!docId.equals(json.has("doc_id") ? json.get("doc_id").getAsString() : null)
                || page != (json.has("page") ? json.get("page").getAsInt() : -1)) {
            return;
        }
        float x = json.get("x").getAsFloat();
        float y = json.get("y").getAsFloat();
        if (x < 0 || y < 0) {
            laser = null;
        } else {
            RectF rect = position().pageRect;
            laser = new PointF(rect.left + x * rect.width(), rect.top + y * rect.height());
        }
        invalidate();
    }

    private void send(float x, float y) {
        if (shapeVM == null) return;
        JsonObject body = new JsonObject();
        body.addProperty("doc_id", docId);
        body.addProperty("page", page);
        body.addProperty("x", x);
        body.addProperty("y", y);
        shapeVM.getLPSDKContext().getRoomServer().sendSignal("shape_laser", body);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnable) return false;
        LaserPositionInfo info = position();
        docId = info.docId;
        page = info.page;
        RectF rect = info.pageRect;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || rect.width() <= 0 || rect.height() <= 0 || !rect.contains(event.getX(), event.getY())) {
            send(-1, -1);
        } else {
            send((event.getX() - rect.left) / rect.width(), (event.getY() - rect.top) / rect.height());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (laser != null) canvas.drawCircle(laser.x, laser.y, 10, paint);
    }

    public void onDestroy() {
        if (disposable != null) disposable.dispose();
        disposable = null;
        if (shapeVM != null) shapeVM.destroy();
        shapeVM = null;
        listener = null;
    }
}
