/*
 * Holds one section of a course outline for a tree-style list. Server data fills the plain fields.
 * The transient fields are skipped by Gson and set on the device: the list position (index,
 * parentIndex), the check mark, the download task and the tree state. The outline parsing sets
 * index and parentIndex. The download helpers read downloadItem only after something has set it.
 */
package com.nj.baijiayun.module_course.bean.wx;

import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.refresh.recycleview.TreeItem;
import com.nj.baijiayun.refresh.recycleview.TreeItemAttr;

import java.util.List;

/**
 * One section (lesson) of a course outline. playType is its live status: 1 not started, 2 live,
 * 3 ended, 4 replay, 5 ended without replay. The download fields are filled locally.
 */
public class SectionBean implements TreeItem {
    private int id;
    private String periodsTitle;
    private boolean canTrySee;
    private int courseType;
    private int playType;
    /**
     * Null when the response has no datum list; callers must check for that before iterating.
     */
    private List<DatumBean> datum;
    private String teacherName;
    private String startPlay;
    private int periodsLength;
    private boolean doubleTeacherClassLiveEnd;
    private boolean hasPlayBack;
    private boolean hasMinClassPlayBack;
    /**
     * Set by the outline parsing: the section's position within its chapter, or within the whole
     * outline when there is no chapter.
     */
    private transient int index;
    /**
     * The index of the enclosing chapter; left at 0 for a section that has no chapter.
     */
    private transient int parentIndex;
    private transient boolean checked;
    /**
     * Null until a download is attached; isDownloadComplete treats null as not downloaded.
     */
    private transient DownloadTask downloadItem;
    private transient TreeItemAttr treeItemAttr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPeriodsTitle() {
        return periodsTitle;
    }

    public void setPeriodsTitle(String periodsTitle) {
        this.periodsTitle = periodsTitle;
    }

    public boolean isCanTrySee() {
        return canTrySee;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getPlayType() {
        return playType;
    }

    public List<DatumBean> getDatum() {
        return datum;
    }

    public boolean hasTeacher() {
        // False both for a missing name and for an empty one.
        return teacherName != null && !teacherName.isEmpty();
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getStartPlay() {
        return startPlay;
    }

    public int getPeriodsLength() {
        return periodsLength;
    }

    public boolean isDoubleTeacherClassLiveEnd() {
        return doubleTeacherClassLiveEnd;
    }

    public boolean isHasPlayBack() {
        return hasPlayBack;
    }

    public boolean isHasMinClassPlayBack() {
        return hasMinClassPlayBack;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public DownloadTask getDownloadItem() {
        return downloadItem;
    }

    public void setDownloadItem(DownloadTask downloadItem) {
        this.downloadItem = downloadItem;
    }

    public boolean isDownloadComplete() {
        // True only when a task is attached and its status equals DownloadTask.STATUS_FINISHED; a
        // running or failed task gives false.
        return downloadItem != null && downloadItem.getStatus() == DownloadTask.STATUS_FINISHED;
    }

    @Override
    public TreeItemAttr getTreeItemAttr() {
        // Created on first use and then kept, so the list's tree state for this section carries
        // over between calls.
        if (treeItemAttr == null) {
            treeItemAttr = new TreeItemAttr();
        }
        return treeItemAttr;
    }
}
