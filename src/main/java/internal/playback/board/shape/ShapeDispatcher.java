/*
 * Checks every shape event's document and page against the whiteboard and drops events for other
 * pages. The remaining models are either converted to drawable shapes at once or left queued until
 * the board knows its size. onShapeAll replaces the page's whole state, while the other handlers
 * change it one shape at a time.
 */
package internal.playback.board.shape;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.ppt.Whiteboard;
import com.baijiayun.playback.ppt.util.LPShapeConverter;

import internal.playback.board.shape.drawing.DrawableShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands the recorded shape events of the whiteboard's current page to it, converted to drawable
 * shapes with its size and offsets. While its page size is not known the models are queued on it
 * (setShapeModels / setShapeAppendModels) and converted by its resetDisplayRec.
 */
public class ShapeDispatcher {
    /**
     * Public and replaceable; while it is null, isCurrentPage makes every event be ignored.
     */
    public Whiteboard whiteboard;

    public ShapeDispatcher(Whiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }

    public boolean isCurrentPage(String docId, int page) {
        // A null docId never matches, even when the board's docId is null too.
        return whiteboard != null && docId != null && docId.equals(whiteboard.getDocId())
                && page == whiteboard.getPage();
    }

    private boolean hasSize() {
        // Both sides must be positive before shapes are converted with them.
        return whiteboard.getCurrentWidth() > 0 && whiteboard.getCurrentHeight() > 0;
    }

    private List<DrawableShape> convert(List<LPShapeModel> models) {
        List<DrawableShape> shapes = new ArrayList<>();
        for (LPShapeModel model : models) {
            DrawableShape shape = LPShapeConverter.getShapeFromModel(model, whiteboard.getCurrentWidth(),
                    whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
            // The converter can return null for a model; such models are dropped.
            if (shape != null) {
                shapes.add(shape);
            }
        }
        return shapes;
    }

    /**
     * Every shape of the page at the current time: finished ones and the parts of unfinished ones.
     */
    public void onShapeAll(String docId, int page, List<LPShapeModel> shapes, List<LPShapeModel> appends) {
        if (!isCurrentPage(docId, page)) {
            return;
        }
        whiteboard.setShapeModels(shapes);
        whiteboard.setShapeAppendModels(appends);
        // With a size known, the board redraws at once from the models just set, using its current
        // width and height.
        if (hasSize()) {
            whiteboard.resetDisplayRec(whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight());
        }
    }

    public void onShapeAdd(LPShapeModel model) {
        if (!isCurrentPage(model.docId, model.page)) {
            return;
        }
        if (hasSize()) {
            whiteboard.onShapeAdd(convert(Collections.singletonList(model)));
        } else {
            // The queue is replaced by this single model, not added to.
            whiteboard.setShapeModels(Collections.singletonList(model));
        }
    }

    public void onShapeUpdate(LPShapeModel model) {
        // An update that arrives before the board has a size is dropped, not queued.
        if (!isCurrentPage(model.docId, model.page) || !hasSize()) {
            return;
        }
        whiteboard.onShapeUpdate(convert(Collections.singletonList(model)));
    }

    public void onShapeAppend(LPShapeModel model) {
        if (!isCurrentPage(model.docId, model.page)) {
            return;
        }
        if (hasSize()) {
            whiteboard.onShapeAppend(convert(Collections.singletonList(model)));
        } else {
            // Likewise replaces the queued append models with this one model.
            whiteboard.setShapeAppendModels(Collections.singletonList(model));
        }
    }

    public void onShapeDelete(String docId, int page, String shapeId) {
        if (isCurrentPage(docId, page)) {
            // Deleting and clearing need no size, so they act immediately.
            whiteboard.onShapeDelete(Collections.singletonList(shapeId));
        }
    }

    public void onShapeClear(String docId, int page) {
        if (isCurrentPage(docId, page)) {
            whiteboard.onShapeClear();
        }
    }
}
