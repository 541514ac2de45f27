/*
 * Replays the signal file's shape signals for one requested document page. requestPageAllShape
 * picks the page and rebuilds its whole shape set from the start of the recording up to the
 * current offset. Once a page is picked, each forward time change sends the shape events in the
 * new span one by one to the dispatcher, and a backward change clears the page and rebuilds it.
 * Time changes send nothing until a page has been requested.
 */
package com.baijiayun.playback.viewmodel;

import app.signal.selector.SignalItem;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonObject;

import internal.playback.board.shape.ShapeDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The recorded drawing: a page's shapes at the playback time on request, and as the time moves
 * forward the shape events in between; a move back gives the page's shapes again.
 */
public class ShapeVM implements PBRoomImpl.OnPlayTimeListener {
    public PBRoomImpl room;
    public ShapeDispatcher dispatcher;
    /**
     * Null until requestPageAllShape runs; while it is null, onPlayTimeChange sends nothing.
     */
    public String requestedDocId;
    public int requestedPage = -1;

    public ShapeVM(PBRoomImpl room, ShapeDispatcher dispatcher) {
        this.room = room;
        this.dispatcher = dispatcher;
    }

    public void start() {
        room.addOnPlayTimeListener(this);
    }

    private static boolean isShapeSignal(SignalItem item) {
        // Any signal whose name starts with shape_ passes, but only the five names handled in the
        // switches have an effect.
        return item.signal.startsWith("shape_");
    }

    private static String docIdOf(SignalItem item) {
        return item.object.has("doc_id") ? item.object.get("doc_id").getAsString() : null;
    }

    /**
     * A signal without page counts as page 0.
     */
    private static int pageOf(SignalItem item) {
        return item.object.has("page") ? item.object.get("page").getAsInt() : 0;
    }

    /**
     * Parses the signal's shape object with the shared Gson and stamps it with the signal's
     * document and page, since the view matches shapes by these.
     */
    private static LPShapeModel modelOf(SignalItem item) {
        JsonObject shape = item.object.getAsJsonObject("shape");
        LPShapeModel model = PBJsonUtils.gson.fromJson(shape, LPShapeModel.class);
        model.docId = docIdOf(item);
        model.page = pageOf(item);
        if ("shape_append".equals(item.signal)) {
            model.type = "append";
        }
        return model;
    }

    /**
     * The shape signals of one document page within the offset span, in the order the signal file
     * gives them; signals without doc_id never match.
     */
    private List<SignalItem> shapeSignals(String docId, int page, int low, int high) {
        List<SignalItem> result = new ArrayList<>();
        for (SignalItem item : room.getSignalFile().getSignalsInRange(low, high, false)) {
            if (isShapeSignal(item) && docId.equals(docIdOf(item)) && page == pageOf(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Replays the page's shape signals up to the current time and hands the result over.
     */
    public void requestPageAllShape(String docId, int page) {
        requestedDocId = docId;
        requestedPage = page;
        // Keyed by shape id in first-add order; a later put for the same id replaces the value
        // without moving its position.
        Map<String, LPShapeModel> shapes = new LinkedHashMap<>();
        List<LPShapeModel> appends = new ArrayList<>();
        for (SignalItem item : shapeSignals(docId, page, Integer.MIN_VALUE, room.getCurrentOffset())) {
            switch (item.signal) {
                case "shape_add":
                    LPShapeModel added = modelOf(item);
                    shapes.put(added.id, added);
                    // A full shape supersedes the appended parts that share its key, so they are
                    // not drawn twice.
                    removeParts(appends, added.getKey());
                    break;
                case "shape_update":
                    LPShapeModel updated = modelOf(item);
                    // An update for a shape that is not present, never added or already deleted,
                    // is ignored.
                    if (shapes.containsKey(updated.id)) {
                        shapes.put(updated.id, updated);
                    }
                    break;
                case "shape_append":
                    appends.add(modelOf(item));
                    break;
                case "shape_del":
                    // A delete removes the shape and every appended part carrying its id.
                    String shapeId = item.object.get("shape_id").getAsString();
                    shapes.remove(shapeId);
                    for (Iterator<LPShapeModel> it = appends.iterator(); it.hasNext(); ) {
                        if (shapeId.equals(it.next().id)) {
                            it.remove();
                        }
                    }
                    break;
                case "shape_clear":
                    shapes.clear();
                    appends.clear();
                    break;
                default:
                    break;
            }
        }
        // The shapes are copied out of the map into a list; the appends list is handed over as
        // built.
        dispatcher.onShapeAll(docId, page, new ArrayList<>(shapes.values()), appends);
    }

    /**
     * Drops every appended part whose key equals key; a null key removes nothing.
     */
    private static void removeParts(List<LPShapeModel> appends, String key) {
        for (Iterator<LPShapeModel> it = appends.iterator(); it.hasNext(); ) {
            String partKey = it.next().getKey();
            if (key != null && key.equals(partKey)) {
                it.remove();
            }
        }
    }

    @Override
    public void onPlayTimeChange(int oldOffset, int newOffset) {
        if (dispatcher == null || requestedDocId == null) {
            return;
        }
        // A move back cannot be undone event by event, so the page is cleared and rebuilt from the
        // recording's start up to the new offset.
        if (newOffset < oldOffset) {
            dispatcher.onShapeClear(requestedDocId, requestedPage);
            requestPageAllShape(requestedDocId, requestedPage);
            return;
        }
        // A forward move sends only the events of the span: for example, going from 10000 to 10500
        // sends just the shape signals the file returns for that range.
        for (SignalItem item : shapeSignals(requestedDocId, requestedPage, oldOffset, newOffset)) {
            switch (item.signal) {
                case "shape_add":
                    dispatcher.onShapeAdd(modelOf(item));
                    break;
                case "shape_update":
                    dispatcher.onShapeUpdate(modelOf(item));
                    break;
                case "shape_append":
                    dispatcher.onShapeAppend(modelOf(item));
                    break;
                case "shape_del":
                    dispatcher.onShapeDelete(requestedDocId, requestedPage, item.object.get("shape_id").getAsString());
                    break;
                case "shape_clear":
                    dispatcher.onShapeClear(requestedDocId, requestedPage);
                    break;
                default:
                    break;
            }
        }
    }

    public void destroy() {
        // Nulling the dispatcher makes onPlayTimeChange drop any later call.
        room.removeOnPlayTimeListener(this);
        dispatcher = null;
    }
}
