/*
 * Collects document and page signals during parsing and answers which page change applies at a
 * given offset. doSelector sorts doc_add, page_change, doc_all_res and page_add objects into
 * separate lists. wb and doc_all_res also produce synthetic entries built from JSON templates, so
 * a whiteboard document and extra page changes sit in the same lists as real ones. getDocs, slice
 * and getPageChangeAt read those lists after parsing; page lookups go through SignalIndex on
 * pageChangeSignals.
 */
package app.signal.selector;

import app.report.ErrorReporter;

import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DocSelector extends BaseSelector {

    // 新增白板，id 为0的ppt
    public DocSignal whiteboardFile;
    // 新增ppt的签名结果
    public List<DocSignal> docAdds = new ArrayList<>();
    // 删除ppt的签名结果
    public List<DocSignal> docDels = new ArrayList<>();
    // 翻页信令
    public List<DocSignal> pageChangeSignals = new ArrayList<>();
    // ppt历史的信令 signal
    public List<DocSignal> docAllResSignals = new ArrayList<>();
    // 新增主画布
    public List<DocSignal> pageAddSignals = new ArrayList<>();
    // 删除主画布
    public List<DocSignal> pageDels = new ArrayList<>();

    /**
     * The result is grouped as doc_all_res entries, then doc_add entries including the synthetic
     * whiteboard, then page_add entries; it is not sorted by offset.
     */
    public List<? extends SignalItem> getDocs() {
        List<DocSignal> list = new ArrayList<>();
        list.addAll(docAllResSignals);
        list.addAll(docAdds);
        list.addAll(pageAddSignals);
        return list;
    }

    @Override
    public void clear() {
        docAdds.clear();
        docDels.clear();
        pageChangeSignals.clear();
        docAllResSignals.clear();
        pageAddSignals.clear();
        pageDels.clear();
    }

    @Override
    public boolean doSelector(String signal, int offset, JsonObject object) {
        // A doc_add without a doc object returns false, so later selectors in SignalFile's order
        // may still take it.
        if ("doc_add".equals(signal)) {
            if (!object.has("doc")) {
                return false;
            }
            DocSignal docSignal = new DocSignal(object, offset, signal);
            docSignal.setDocId(object.get("doc").getAsJsonObject().get("id").getAsString());
            docAdds.add(docSignal);
            return true;
        }

        // Neither stored nor claimed; returning false passes it on to the next selector.
        if ("doc_del".equals(signal)) {
            return false;
        }

        if ("page_change".equals(signal)) {
            DocSignal pageChange = new DocSignal(object, offset, signal);
            if (object.has("offset_timestamp_ms")) {
                // 单独记录毫秒偏移
                pageChange.setOffsetMs(object.get("offset_timestamp_ms").getAsInt());
            }
            // doc_id and page are read unconditionally, while page_id is optional.
            pageChange.setDocId(object.get("doc_id").getAsString());
            pageChange.setPage(object.get("page").getAsInt());
            if (object.has("page_id")) {
                pageChange.setPageId(object.get("page_id").getAsInt());
            }
            pageChangeSignals.add(pageChange);
            return true;
        }

        if ("wb".equals(signal)) {
            // 新加白板
            //增加白板文件大小信息
            JsonObject info = object.get("doc").getAsJsonObject().
                    get("page_list").getAsJsonArray()
                    .get(0).getAsJsonObject();
            // Only the first entry of page_list is used; its width, height and url fill the
            // template below.
            int boardUrlWidth = info.get("width").getAsInt();
            int boardUrlHeight = info.get("height").getAsInt();
            String realBoardUrl = info.get("url").getAsString();
            // Placeholders are replaced as plain text: width and height go in as bare numbers and
            // the url goes inside quotes, so a width of 1024 becomes "width": 1024.
            JsonObject whiteboardFileObject = PBJsonUtils.toJsonObject(("{\n" +
                    "  \"agent_id\": 0,\n" +
                    "  \"agent_policy\": 3,\n" +
                    "  \"doc\": {\n" +
                    "    \"ext\": \".jpg\",\n" +
                    "    \"id\": \"0\",\n" +
                    "    \"name\": \"whiteboard\",\n" +
                    "    \"page_info\": {\n" +
                    "      \"height\": {board_url_height},\n" +
                    "      \"is_doc\": false,\n" +
                    "      \"total_pages\": 0,\n" +
                    "      \"url\": \"{real_board_url}\",\n" +
                    "      \"url_prefix\": \"{real_board_url}\",\n" +
                    "      \"width\": {board_url_width}\n" +
                    "    }\n" +
                    "  },\n" +
                    "  \"message_type\": \"doc_add\",\n" +
                    "  \"offset_timestamp\": -1\n" +
                    "}").replace("{board_url_height}",
                            String.valueOf(boardUrlHeight))
                    .replace("{board_url_width}", String.valueOf(boardUrlWidth))
                    .replace("{real_board_url}", realBoardUrl)

            );
            // Offset -1 matches the offset SignalFile assigns to wb, and doc id "0" marks the
            // whiteboard document.
            whiteboardFile = new DocSignal(whiteboardFileObject, -1, "doc_add");
            whiteboardFile.setDocId("0");
            whiteboardFile.setPage(0);
            docAdds.add(whiteboardFile);

            // 对白板添加一条 page change
            String pageChangeString = "{\n" +
                    "  \"agent_id\": 0,\n" +
                    "  \"agent_policy\": 3,\n" +
                    "  \"doc_id\": \"0\",\n" +
                    "  \"message_type\": \"page_change\",\n" +
                    "  \"offset_timestamp\": -1,\n" +
                    "  \"page\": 0,\n" +
                    "  \"user_id\": \"0\"\n" +
                    "}";
            JsonObject pc = PBJsonUtils.toJsonObject(pageChangeString);
            DocSignal pageChangeSignal =
                    new DocSignal(pc, -1, "page_change");
            pageChangeSignal.setDocId("0");
            pageChangeSignal.setPage(0);
            pageChangeSignals.add(pageChangeSignal);
            return true;
        }

        if ("doc_all_res".equals(signal)) {
            // 整个ppt的信令，单独解析
            DocSignal docSignal = new DocSignal(object, offset, signal);
            docSignal.setDocId(object.get("doc_id").getAsString());
            docAllResSignals.add(docSignal);
            // 添加一条 page change
            String pageChangeString = ("{\n" +
                    "  \"agent_id\": 0,\n" +
                    "  \"agent_policy\": 3,\n" +
                    "  \"doc_id\": \"{doc_id}\",\n" +
                    "  \"message_type\": \"page_change\",\n" +
                    "  \"offset_timestamp\": {offset_timestamp},\n" +
                    "  \"page\": {page},\n" +
                    "  \"user_id\": \"0\"\n" +
                    "}")
                    .replace("{doc_id}", object.get("doc_id").getAsString())
                    .replace("{page}", object.get("page").getAsString())
                    .replace("{offset_timestamp}", object.get("offset_timestamp").getAsString());
            JsonObject pc = PBJsonUtils.toJsonObject(pageChangeString);
            DocSignal pageChangeSignal =
                    new DocSignal(pc, object.get("offset_timestamp").getAsInt(),
                            "page_change");
            pageChangeSignal.setDocId(object.get("doc_id").getAsString());
            pageChangeSignal.setPage(object.get("page").getAsInt());
            if (object.has("offset_timestamp_ms")) {
                pageChangeSignal.setOffsetMs(object.get("offset_timestamp_ms").getAsInt());
            }
            pageChangeSignals.add(pageChangeSignal);
            return true;
        }

        if ("page_add".equals(signal)) {
            // 解析新增主画布信令
            DocSignal docSignal = new DocSignal(object, offset, signal);
            docSignal.setDocId(object.get("doc_id").getAsString());
            pageAddSignals.add(docSignal);
            return true;
        }

        // Claimed so that no later selector sees it, but nothing is recorded.
        if ("page_del".equals(signal)) {
            return true;
        }

        return false;
    }

    @Override
    public List<? extends SignalItem> slice(int startOffset, int endOffset) {
        List<SignalItem> signals = new LinkedList<>();
        // Only endOffset matters: the result holds at most one entry, the page change that
        // SignalIndex picks for the end of the range.
        int docSignalIndex = SignalIndex.indexAt(pageChangeSignals, endOffset);
        // An index at or past the end of the list gives an empty result instead of an exception.
        if (this.pageChangeSignals.size() > docSignalIndex) {
            signals.add(pageChangeSignals.get(docSignalIndex));
        }
        return signals;
    }

    public SignalItem getPageChangeAt(int offset) {
        int pageCountIndex = SignalIndex.indexAt(pageChangeSignals, offset);
        // An out-of-range index is reported with the offset, the index and the list size, and null
        // is returned, so callers must handle null.
        if (this.pageChangeSignals.size() > pageCountIndex) {
            return pageChangeSignals.get(pageCountIndex);
        } else {
            ErrorReporter.getInstance().report("DocSignalSelector offset=" + offset +
                    ", pageCountIndex=" + pageCountIndex + ", pageChangeSignals.size=" +
                    pageChangeSignals.size());
            return null;
        }
    }
}
