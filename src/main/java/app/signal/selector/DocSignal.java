/*
 * Extends the signal record with a document id, a page and an optional page id, filled in through
 * setters after construction; the constructor sets only the base fields, so docId stays null and
 * page stays 0 until a setter runs.
 */
package app.signal.selector;

import com.google.gson.JsonObject;

/**
 * A document or page signal with the document and page it names.
 */
public class DocSignal extends SignalItem {
    public String docId;
    public int page;
    // -1 when the signal carries no page_id
    public int pageId = -1;

    public DocSignal(JsonObject object, int offset, String signal) {
        super(object, offset, signal);
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }
}
