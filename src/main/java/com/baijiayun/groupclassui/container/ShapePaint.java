/*
 * Holds the current whiteboard drawing settings and pushes each change to registered listeners.
 * The settings are shape type, edit mode, color and stroke width per tool source, custom stroke
 * width and text size. Color and doodle width are kept per ToolbarWindow.SelectSrc, and their
 * getters return the value stored for the source last passed to setShapeType, or 0 when none is
 * stored. setShapeType switches the active source and replays that source's stored color and
 * width, so switching tools restores each tool's own settings.
 */
package com.baijiayun.groupclassui.container;

import com.baijiayun.groupclassui.window.toolbar.DrawWidthSettingWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.livecore.context.LPConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShapePaint {

    /**
     * The active source. It is null until setShapeType runs, and the getters then look up the null
     * key and return 0.
     */
    private ToolbarWindow.SelectSrc shapeSelectSrc;
    // 图形类型
    private LPConstants.ShapeType shapeType;
    // 编辑模式
    private LPConstants.PPTEditMode pptEditMode;
    // 颜色 --> 不同来源的颜色，active的来源颜色为准
    private HashMap<ToolbarWindow.SelectSrc, Integer> mShapeColor;
    // 自定义 Shape 画笔的宽度
    private float mCustomStrokeWidth;
    // 画笔宽度 --> 不同来源的宽度，active的来源宽度为准
    private HashMap<ToolbarWindow.SelectSrc, Float> mDoodleStrokeWidth;
    // 设置文字的大小
    private int mTextSize = 20;

    /**
     * Listeners are called in registration order on the caller's thread. A listener added twice is
     * notified twice, and unregister removes one occurrence at a time.
     */
    private List<IShapePaintListener> shapePaintListeners = new ArrayList<>();

    /**
     * The constructor's notifications reach nobody, since no listener can be registered yet. Brush
     * and Marker widths start at index 1 of their size tables. Graph, Text, Brush and Marker all
     * start with defaultColor, and any other source has no stored color or width.
     */
    public ShapePaint(int defaultColor, float customStrokeWidth){
        pptEditMode = LPConstants.PPTEditMode.Normal;
        setCustomStrokeWidth(customStrokeWidth);
        setDoodleStrokeWidth(new ToolbarWindow.WidthSelectData(ToolbarWindow.SelectSrc.Brush, DrawWidthSettingWindow.pencilPaintSize[1]));
        setDoodleStrokeWidth(new ToolbarWindow.WidthSelectData(ToolbarWindow.SelectSrc.Marker, DrawWidthSettingWindow.markerPaintSize[1]));

        setShapeColor(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Graph, defaultColor));
        setShapeColor(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Text, defaultColor));
        setShapeColor(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Brush, defaultColor));
        setShapeColor(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Marker, defaultColor));
    }

    public float getCustomStrokeWidth() {
        return mCustomStrokeWidth;
    }

    public float getDoodleStrokeWidth() {
        Float value = mDoodleStrokeWidth.get(shapeSelectSrc);
        // A missing width becomes 0 instead of a null unboxing; Graph and Text have none unless
        // one is set later.
        return value == null ? 0 : value;
    }

    public LPConstants.PPTEditMode getPPtEditMode() {
        return pptEditMode;
    }

    public int getShapeColor() {
        Integer colorInteger = mShapeColor.get(shapeSelectSrc);
        return colorInteger == null ? 0: colorInteger;
    }

    public LPConstants.ShapeType getShapeType() {
        return shapeType;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void registerShapePaintListener(IShapePaintListener shapePaintListener){
        this.shapePaintListeners.add(shapePaintListener);
    }

    public void removeAllListener(){
        this.shapePaintListeners.clear();
    }

    /**
     * The confirmed text is only fanned out to listeners; nothing is stored.
     */
    public void sendTextConfirmed(String msg, String documentId) {
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onSendDrawTextConfirmed(msg, documentId);
        }
    }

    public void setCustomStrokeWidth(float customStrokeWidth) {
        this.mCustomStrokeWidth = customStrokeWidth;
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeCustomStrokeWidthChange(mCustomStrokeWidth);
        }
    }

    /**
     * The width replaces any earlier one for the same source, and listeners are told even when
     * that source is not the active one.
     */
    public void setDoodleStrokeWidth(ToolbarWindow.WidthSelectData widthSelectData) {
        if (mDoodleStrokeWidth == null){
            mDoodleStrokeWidth = new HashMap<>();
        }
        this.mDoodleStrokeWidth.put(widthSelectData.getSelectSrc(), widthSelectData.getWidth());
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeDoodleStrokeWidthChange(widthSelectData.getWidth());
        }
    }

    public void setPPtEditMode(LPConstants.PPTEditMode pptEditMode) {
        this.pptEditMode = pptEditMode;
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeEditModeChange(pptEditMode);
        }
    }

    /**
     * Listeners hear the new color even when its source is not active, while getShapeColor returns
     * it only after setShapeType selects that source.
     */
    public void setShapeColor(ToolbarWindow.ColorSelectData colorSelectData) {
        if (mShapeColor == null){
            mShapeColor = new HashMap<>();
        }
        this.mShapeColor.put(colorSelectData.getSelectSrc(), colorSelectData.getSelectColor());
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeColorChange(colorSelectData.getSelectColor());
        }
    }

    /**
     * For each listener, the type is sent first, then the source's stored color and width, each
     * only if present. For example, switching to Text sends its color but no width unless one was
     * set for Text.
     */
    public void setShapeType(ToolbarWindow.SelectSrc shapeSelectSrc, LPConstants.ShapeType shapeType) {
        this.shapeType = shapeType;
        this.shapeSelectSrc = shapeSelectSrc;
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeTypeChange(shapeType);
            Integer color = mShapeColor.get(shapeSelectSrc);
            if (color != null){
                shapePaintListener.onShapeColorChange(color);
            }
            Float value = mDoodleStrokeWidth.get(shapeSelectSrc);
            if (value != null){
                shapePaintListener.onShapeDoodleStrokeWidthChange(value);
            }
        }
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
        for (IShapePaintListener shapePaintListener : shapePaintListeners) {
            shapePaintListener.onShapeTextSizeChange(textSize);
        }
    }

    public void unregisterShapePaintListener(IShapePaintListener shapePaintListener){
        this.shapePaintListeners.remove(shapePaintListener);
    }

    /**
     * Callbacks receive only the new value, not the source it belongs to.
     */
    public interface IShapePaintListener {
        void onShapeTypeChange(LPConstants.ShapeType shapeType);

        void onShapeEditModeChange(LPConstants.PPTEditMode pptEditMode);

        void onShapeColorChange(int color);

        void onShapeCustomStrokeWidthChange(float strokeWidth);

        void onShapeDoodleStrokeWidthChange(float strokeWidth);

        void onShapeTextSizeChange(int textSize);

        void onSendDrawTextConfirmed(String msg, String documentId);

    }
}
