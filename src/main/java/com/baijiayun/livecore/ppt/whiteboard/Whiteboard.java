/*
 * Contract between the dispatcher and a page. The document id and page number select the target.
 * The onShape calls mirror the room's add, update, delete and full-list events. destroy frees the
 * page for reuse.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import com.baijiayun.livecore.models.LPShapeModel;

import java.util.List;

/**
 * One page surface that shows the room's shapes of one document page. The shape events arrive as
 * the room's models; the surface converts them to its picture size.
 */
public interface Whiteboard {
    String getDocId();

    /** the page number the room files the page's shapes under: the page id on the whiteboard document "0", the index elsewhere */
    int getPageIndex();

    int getCurrentWidth();

    int getCurrentHeight();

    /** every shape of the page, replacing those shown */
    void onShapeAll(List<LPShapeModel> models);

    void onShapeAdd(LPShapeModel model);

    void onShapeUpdate(LPShapeModel model);

    void onShapeDelete(List<String> shapeIds);

    void onShapeClear();

    void destroy();
}
