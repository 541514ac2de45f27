/*
 * Feeds the course-ware view from the room. On start it sends the flattened page list, the show
 * mode and the highest page index, then registers for play-time changes. On each change it takes
 * the page signal the signal file gives for the new offset, maps it to a page index through the
 * room's DocListVM, and sends the page and animation step when either differs from the last sent.
 * currentIndex and currentStep hold what the view last received; stop clears them and removes the
 * listener, so a later start sends the page again.
 */
package com.baijiayun.playback.viewmodel;

import app.signal.selector.DocSignal;
import app.signal.selector.SignalItem;

import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;

import internal.playback.board.document.data.DocList;

import java.util.List;

/**
 * Drives the course-ware view from the playback time: the page list first, then, each time the
 * time moves, the page (and animation step) in force at that time.
 */
public class PPTVM implements PBRoomImpl.OnPlayTimeListener {

    public interface LPPPTFragmentInterface {
        void initDocList(List<DocList.DocItem> docList);

        void setPPTShowWay(PBConstants.LPPPTShowWay pptShowWay);

        void start();

        void updatePage(LPAnimChangeModel changeModel, boolean isFromUser);

        void setMaxPage(int maxPage);
    }

    public PBRoomImpl room;
    public LPPPTFragmentInterface view;
    /**
     * -1 until a page has been sent, so the first valid page always goes out.
     */
    public int currentIndex = -1;
    public int currentStep = -1;
    public boolean started;

    public PPTVM(PBRoomImpl room, LPPPTFragmentInterface view) {
        this.room = room;
        this.view = view;
    }

    public void start() {
        // Keeps a second start from registering the same listener twice while started.
        if (started || view == null) {
            return;
        }
        started = true;
        List<DocList.DocItem> docList = room.getDocListVM().getDocList();
        view.initDocList(docList);
        view.setPPTShowWay(PBConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
        // The highest page index; an empty page list gives -1.
        view.setMaxPage(docList.size() - 1);
        view.start();
        room.addOnPlayTimeListener(this);
        // Sends the page in force at the current offset at once, instead of waiting for the next
        // time change.
        onPlayTimeChange(-1, room.getCurrentOffset());
    }

    @Override
    public void onPlayTimeChange(int oldOffset, int newOffset) {
        if (view == null) {
            return;
        }
        SignalItem signal = room.getSignalFile().getPageSignalAt(newOffset);
        // Offsets that yield no page signal leave the view on its current page.
        if (!(signal instanceof DocSignal)) {
            return;
        }
        int index = room.getDocListVM().indexOf((DocSignal) signal);
        int step = signal.object.has("step") ? signal.object.get("step").getAsInt() : 0;
        // Unknown pages are ignored, and a repeat of the same page and step is dropped, so the
        // view is not redrawn on every tick.
        if (index < 0 || (index == currentIndex && step == currentStep)) {
            return;
        }
        currentIndex = index;
        currentStep = step;
        LPAnimChangeModel model = new LPAnimChangeModel();
        model.page = index;
        model.step = step;
        view.updatePage(model, false);
    }

    /**
     * Stops following the playback time; start() may follow it again.
     */
    public void stop() {
        room.removeOnPlayTimeListener(this);
        started = false;
        currentIndex = -1;
        currentStep = -1;
    }

    public void destroy() {
        stop();
        // With view null, onPlayTimeChange returns early even if a call is still in flight.
        view = null;
    }
}
