/*
 * Parses a whole signal file, which is a JSON array, into a fixed set of selectors and then
 * answers time-based queries from their in-memory lists. open streams each element through
 * parseSignal, which offers it to the selectors in array order until one claims it. After the
 * array has been read, open calls onSelectionEnd on every selector, and only then marks the file
 * open. Every query calls ensureOpen first, and close clears every selector so the file can be
 * parsed again.
 */
package app.signal.file;

import android.util.Log;

import app.report.ErrorReporter;
import app.signal.SignalLogger;
import app.signal.selector.ChatSelector;
import app.signal.selector.ClassSelector;
import app.signal.selector.DocSelector;
import app.signal.selector.NoticeSelector;
import app.signal.selector.PageSelector;
import app.signal.selector.QuestionSelector;
import app.signal.selector.RosterSelector;
import app.signal.selector.SignalItem;
import app.signal.selector.UserSelector;

import com.baijiayun.playback.signalanalysisengine.signal.SignalSelector;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 解析信令
 */

public class SignalFile {
    /**
     * Dispatch order for parseSignal: the first selector whose doSelector returns true ends the
     * search, so this order decides which selector receives a type that several could accept.
     */
    public SignalSelector[] selectors;
    public File file;
    public boolean open;
    public UserSelector userSelector = new UserSelector();
    public DocSelector docSelector = new DocSelector();
    public PageSelector messageSelector = new PageSelector();
    public NoticeSelector noticeSelector = new NoticeSelector();
    public ClassSelector classSelector = new ClassSelector();
    public ChatSelector chatSelector = new ChatSelector();
    public RosterSelector rosterSelector = new RosterSelector();
    public QuestionSelector questionSelector = new QuestionSelector();
    /**
     * The subset that getSignalsInRange queries; the user, doc and message selectors are left out.
     */
    public SignalSelector[] sliceSelectors;

    /**
     * Latches true once any accepted object carries offset_timestamp_ms.
     */
    public boolean hasOffsetMs = false;

    public SignalFile(final File file) {
        this.selectors = new SignalSelector[]{
                userSelector,
                docSelector,
                messageSelector,
                noticeSelector,
                classSelector,
                chatSelector,
                rosterSelector,
                questionSelector};
        sliceSelectors = new SignalSelector[]{
                noticeSelector,
                classSelector,
                chatSelector,
                rosterSelector,
                questionSelector
        };
        this.file = file;
    }

    /**
     * 解析一个一个的信令
     *
     * @param reader reader
     */
    public final void parseSignal(JsonReader reader) throws IOException {
        // Consumes exactly one array element; non-objects and objects without message_type are
        // skipped.
        JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
        if (!(element instanceof JsonObject)) {
            return;
        }
        JsonObject object = (JsonObject) element;
        if (!object.has("message_type")) {
            return;
        }
        String signal = object.get("message_type").getAsString();
        int offset;
        // wb signals get offset -1 regardless of any timestamp they carry; other types without
        // offset_timestamp are dropped before any selector sees them.
        if (signal.equals("wb")) {
            offset = -1;
        } else {
            if (!object.has("offset_timestamp")) {
                return;
            }
            offset = object.get("offset_timestamp").getAsInt();
        }

        // Checked only for objects that passed the filters above, so a dropped signal never sets
        // the flag.
        if (!hasOffsetMs && object.has("offset_timestamp_ms")) {
            hasOffsetMs = true;
        }

        // If every selector returns false the loop simply ends; a selector may still have stored
        // the object while returning false.
        for (SignalSelector selector : selectors) {
            if (selector.doSelector(signal, offset, object)) {
                break;
            }
        }
    }

    /**
     * 关闭信令
     */
    public void close() {
        // Queries made after close are only reported by ensureOpen, not refused, so they read the
        // cleared selector state.
        open = false;
        SignalLogger.log("close isOpen=false");
        for (SignalSelector selector : selectors) {
            selector.clear();
        }
    }

    public List<? extends SignalItem> getDocs() {
        ensureOpen();
        List<SignalItem> result = new ArrayList<>();
        // Copied into a fresh list, so callers can change it freely; getPageAdds, by contrast,
        // returns the selector's own list.
        result.addAll(docSelector.getDocs());
        return result;
    }

    public List<? extends SignalItem> getPageAdds() {
        ensureOpen();
        return docSelector.pageAddSignals;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean hasOffsetMs() {
        return hasOffsetMs;
    }

    /**
     * 打开信令
     *
     * @throws IOException 打开信令文件错误
     */
    public void open() throws IOException {
        // Reopening without close would append to lists that still hold the previous parse, so it
        // is refused.
        if (isOpen()) {
            throw new IllegalStateException("已经打开了信令文件，需要再次打开请先关闭文件!");
        }
        JsonReader reader = new Gson().newJsonReader(new FileReader(file));
        reader.beginArray();
        while (reader.hasNext()) {
            parseSignal(reader);
        }
        reader.endArray();
        reader.close();
        // Runs only after the entire array has been read, so each selector sees every signal
        // before finishing.
        for (SignalSelector selector : selectors) {
            selector.onSelectionEnd();
        }
        // Set last, so an IOException thrown while reading leaves the file marked closed.
        open = true;
    }

    /**
     * 时间段内的聊天信令
     *
     * @param role        聊天角色
     * @param lowOffset   开始时间
     * @param highOffset  结束时间
     * @param targetCount 返回目标信令个数
     * @return 聊天信令
     */
    public List<? extends SignalItem> getMessagesAt(String role, int lowOffset, int highOffset,
            int targetCount) {
        ensureOpen();
        return new LinkedList<>(messageSelector.getMessagesAt(role, lowOffset, highOffset,
                targetCount));
    }

    public SignalItem getPageSignalAt(int offset) {
        ensureOpen();
        return this.docSelector.getPageChangeAt(offset);
    }

    public List<? extends SignalItem> getSignalsInRange(int lowOffset, int highOffset,
            boolean quizOnly) {
        ensureOpen();
        List<SignalItem> signals = new LinkedList<>();
        // Results are concatenated in sliceSelectors order, not merged by offset; null results are
        // skipped.
        for (SignalSelector sliceSelector : sliceSelectors) {
            // questionSelector is queried through getSignalsInRange so that quizOnly can narrow
            // its result; the others use slice.
            if (sliceSelector == questionSelector) {
                List<? extends SignalItem> temp = questionSelector.getSignalsInRange(lowOffset,
                        highOffset, quizOnly);
                if (temp != null) {
                    signals.addAll(temp);
                }
            } else {
                List<? extends SignalItem> temp = sliceSelector.slice(lowOffset, highOffset);
                if (temp != null) {
                    signals.addAll(temp);
                }
            }
        }
        return signals;
    }

    /**
     * 聊天信令
     *
     * @param role        聊天角色
     * @param lowOffset   开始时间
     * @param highOffset  结束时间
     * @param targetCount 目标个数
     * @return 聊天信令
     */
    public List<? extends SignalItem> getMessages(String role, int lowOffset, int highOffset,
            int targetCount) {
        ensureOpen();
        return new LinkedList<>(messageSelector.getMessages(role, lowOffset, highOffset,
                targetCount));
    }

    /**
     * 在某时刻的用户信息
     *
     * @param offset 某时刻
     * @return 用户信息
     */
    public List<? extends SignalItem> getUsersAt(int offset) {
        ensureOpen();
        return new LinkedList<>(userSelector.getUsersAt(offset));
    }

    /**
     * 返回时间段中的UserSignal
     */
    public List<? extends SignalItem> getUserSlice(int startOffset, int endOffset) {
        ensureOpen();
        return new LinkedList<>(userSelector.slice(startOffset, endOffset));
    }

    /**
     * Reports the problem with a stack trace and logs it, but does not throw, so the calling query
     * still runs.
     */
    public final void ensureOpen() {
        if (!isOpen()) {
            ErrorReporter.getInstance().report("信令文件还未打开 \n" + Log.getStackTraceString(new Throwable()));
            Log.e("SignalFile", "信令文件还未打开");
        }
    }
}
