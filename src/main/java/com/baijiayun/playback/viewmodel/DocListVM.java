/*
 * Builds, in one pass over the signal file's document signals in file order, a map from document
 * id to that document's pages and flattens it into one page list. The list's indexes are the page
 * numbers the rest of playback uses. doc_all_res and doc_add both go through addDoc, so a document
 * seen twice keeps the pages it got first, and page_add can only extend a document already in the
 * map. Alongside, it keeps one document-list model per doc_all_res signal, or a single model built
 * from the added documents when the file has none.
 */
package com.baijiayun.playback.viewmodel;

import android.text.TextUtils;

import app.signal.file.SignalFile;
import app.signal.selector.DocSignal;
import app.signal.selector.SignalItem;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import internal.playback.board.document.data.DocList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The recording's documents as one list of pages: the documents of doc_all_res and doc_add (the
 * whiteboard "0" among them) in that order, each with its pages, and the whiteboard pages of
 * page_add after the whiteboard's first page.
 */
public class DocListVM {
    /**
     * Every page of every document, one entry each; an entry's index here is the page number that
     * indexOf returns and the course-ware view works with.
     */
    public List<DocList.DocItem> docList = new ArrayList<>();
    /**
     * One model per doc_all_res signal, each holding that signal's raw document objects and page.
     */
    public List<LPResRoomDocListModel> listModels = new ArrayList<>();

    public DocListVM(SignalFile signalFile) {
        // A LinkedHashMap, so documents flatten in the order of their first signal rather than by
        // id.
        Map<String, List<DocList.DocItem>> docs = new LinkedHashMap<>();
        // The JSON of each document that addDoc accepted, in order; the constructor reads it only
        // for the fallback model below.
        List<JsonObject> docObjects = new ArrayList<>();
        for (SignalItem item : signalFile.getDocs()) {
            if ("doc_all_res".equals(item.signal)) {
                LPResRoomDocListModel model = new LPResRoomDocListModel();
                model.docId = ((DocSignal) item).docId;
                // A signal without page gives 0.
                model.page = item.object.has("page") ? item.object.get("page").getAsInt() : 0;
                if (item.object.has("doc_list")) {
                    for (JsonElement doc : item.object.getAsJsonArray("doc_list")) {
                        model.docList.add(doc.getAsJsonObject());
                        // A document listed again by a later doc_all_res is still added to that
                        // model, but addDoc skips its known id, so its pages appear only once.
                        addDoc(docs, docObjects, doc.getAsJsonObject());
                    }
                }
                listModels.add(model);
            } else if ("doc_add".equals(item.signal)) {
                addDoc(docs, docObjects, item.object.getAsJsonObject("doc"));
            } else if ("page_add".equals(item.signal)) {
                // Because signals are taken in file order, a page_add that comes before its
                // document's doc_add or doc_all_res finds no pages and is dropped.
                addWhiteboardPage(docs, (DocSignal) item);
            }
        }
        if (listModels.isEmpty() && !docObjects.isEmpty()) {
            // a recording without doc_all_res: the page is told of the added documents in one reply
            LPResRoomDocListModel model = new LPResRoomDocListModel();
            model.docList.addAll(docObjects);
            listModels.add(model);
        }
        // Each document's pages stay together: for example, a two-page whiteboard "0" followed by
        // a three-page document gives indexes 0-1 and 2-4.
        for (List<DocList.DocItem> pages : docs.values()) {
            docList.addAll(pages);
        }
    }

    /**
     * The key's value as a string, or null when the object is null, lacks the key, or holds JSON
     * null there.
     */
    private static String str(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    /**
     * Same rules as str, with 0 for the absent cases.
     */
    private static int num(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : 0;
    }

    /**
     * Turns one document object into its page entries and records them under the document's id; an
     * object with no id, or with an id already seen, adds nothing at all.
     */
    private void addDoc(Map<String, List<DocList.DocItem>> docs, List<JsonObject> docObjects, JsonObject doc) {
        String id = str(doc, "id");
        if (id == null || docs.containsKey(id)) {
            return;
        }
        docObjects.add(doc);
        JsonObject pageInfo = doc.has("page_info") ? doc.getAsJsonObject("page_info") : new JsonObject();
        List<DocList.DocItem> pages = new ArrayList<>();
        JsonArray pageList = doc.has("page_list") ? doc.getAsJsonArray("page_list") : null;
        // page_list wins when present; otherwise total_pages is used with a floor of one, so a
        // missing or 0 total_pages still gives one page.
        int total = pageList != null ? pageList.size() : Math.max(1, num(pageInfo, "total_pages"));
        for (int i = 0; i < total; i++) {
            DocList.DocItem item = new DocList.DocItem();
            item.docId = id;
            item.page = i;
            item.name = str(doc, "name");
            item.animPPTUrl = str(doc, "ppt_url");
            // Without page_list, every page reads its width and height from the shared page_info.
            JsonObject page = pageList != null ? pageList.get(i).getAsJsonObject() : pageInfo;
            item.width = num(page, "width");
            item.height = num(page, "height");
            if (pageList != null) {
                item.url = str(page, "url");
            } else if (total == 1 && str(pageInfo, "url") != null) {
                item.url = str(pageInfo, "url");
            } else {
                item.url = str(pageInfo, "url_prefix") + i + ".png";
            }
            // For the whiteboard, the page id starts equal to the page index, the same ids that
            // page_add and indexOf work with; other documents leave pageId untouched here.
            if ("0".equals(id)) {
                item.pageId = i;
            }
            pages.add(item);
        }
        docs.put(id, pages);
    }

    /**
     * Appends a page to the end of an existing document's list, copying name, width and height
     * from the document's first page, and its picture too when the signal has no url.
     */
    private void addWhiteboardPage(Map<String, List<DocList.DocItem>> docs, DocSignal signal) {
        List<DocList.DocItem> pages = docs.get(signal.docId);
        if (pages == null || pages.isEmpty()) {
            return;
        }
        DocList.DocItem first = pages.get(0);
        DocList.DocItem item = new DocList.DocItem();
        item.docId = signal.docId;
        // The index continues the list: a document with 3 pages gets page 3, and without page_id
        // its pageId is also 3.
        item.page = pages.size();
        item.pageId = signal.object.has("page_id") ? signal.object.get("page_id").getAsInt() : pages.size();
        String url = str(signal.object, "url");
        item.url = TextUtils.isEmpty(url) ? first.url : url;
        item.name = first.name;
        item.width = first.width;
        item.height = first.height;
        pages.add(item);
    }

    public List<DocList.DocItem> getDocList() {
        return docList;
    }

    public List<LPResRoomDocListModel> getListModels() {
        return listModels;
    }

    /**
     * The index in the page list of the page a page_change names (the whiteboard's pages by their
     * page id when the signal has one), or -1.
     */
    public int indexOf(DocSignal pageChange) {
        // A null signal matches nothing.
        if (pageChange == null) {
            return -1;
        }
        // A linear scan that returns the first match, so when two pages share a page id the
        // earlier one wins.
        for (int i = 0; i < docList.size(); i++) {
            DocList.DocItem item = docList.get(i);
            if (!item.docId.equals(pageChange.docId)) {
                continue;
            }
            // Whiteboard pages match by page id when the signal carries one (-1 meaning none). For
            // example, a whiteboard page at page 2 with pageId 7 is found by page id 7. Other
            // documents, and whiteboard signals without a page id, match by page index.
            if ("0".equals(item.docId) && pageChange.pageId != -1) {
                if (item.pageId == pageChange.pageId) {
                    return i;
                }
            } else if (item.page == pageChange.page) {
                return i;
            }
        }
        return -1;
    }

    public void destroy() {
        // Empties both lists in place, so anyone holding the lists from the getters sees them
        // empty too.
        docList.clear();
        listModels.clear();
    }
}
