/*
 * A surface the shape dispatcher drives for one document page. It reports its doc id, page,
 * current size and drawing offsets. It takes shape add, append, update, delete and clear events,
 * and whole lists of shape models.
 */
package com.baijiayun.playback.ppt;

import com.baijiayun.playback.bean.models.LPShapeModel;

import internal.playback.board.shape.drawing.DrawableShape;

import java.util.List;

/**
 * A page surface the ShapeDispatcher feeds: its identity, size and offsets, and the shape events.
 */
public interface Whiteboard {
    void destroy();

    int getCurrentHeight();

    int getCurrentWidth();

    String getDocId();

    int getOffsetHeight();

    int getOffsetWidth();

    int getPage();

    void onShapeAdd(List<DrawableShape> shapes);

    void onShapeAppend(List<DrawableShape> shapes);

    void onShapeClear();

    void onShapeDelete(List<String> shapeIds);

    void onShapeUpdate(List<DrawableShape> shapes);

    void resetDisplayRec(int width, int height);

    void setDoubleTapScaleEnable(boolean enable);

    void setShapeAppendModels(List<LPShapeModel> models);

    void setShapeModels(List<LPShapeModel> models);
}
