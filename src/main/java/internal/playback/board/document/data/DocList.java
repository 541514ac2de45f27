/*
 * Describes one page of the recorded course-ware as a record of public fields: its document and
 * page, urls, name and size.
 */
package internal.playback.board.document.data;

/**
 * The recording's course-ware as one list of pages across all documents.
 */
public class DocList {

    public static class DocItem {
        public String docId;
        // page number within its document
        public int page;
        // whiteboard page id for document "0"; -1 for other documents
        public int pageId = -1;
        public String url;
        public String animPPTUrl;
        public String name;
        public int width;
        public int height;
    }
}
