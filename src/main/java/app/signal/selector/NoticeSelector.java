package app.signal.selector;

/**
 * Announcement signals of the room.
 */
public class NoticeSelector extends ListSelector {

    public NoticeSelector() {
        super("notice_change", "notice_receive");
    }
}
