/*
 * Holds a course outline either as chapters with child sections or as a flat list of sections
 * (periods). isHasTrySee reports whether any section can be watched as a trial, checking every
 * chapter's children first and then the periods. getResult writes position indexes into the items
 * in place and returns the chapter list when there is one, otherwise the periods.
 */
package com.nj.baijiayun.module_course.bean.wx;

import java.util.List;

public class OutlineWrapBean {

    private List<ChapterBean> chapter;
    private List<SectionBean> periods;

    public List<ChapterBean> getChapter() {
        return chapter;
    }

    public List<SectionBean> getPeriods() {
        return periods;
    }

    public void setChapter(List<ChapterBean> chapter) {
        this.chapter = chapter;
    }

    public void setPeriods(List<SectionBean> periods) {
        this.periods = periods;
    }

    public boolean isHasTrySee() {
        if (chapter != null) {
            for (int i = 0; i < chapter.size(); i++) {
                // Each chapter's child list must be non-null, because the overload iterates it
                // without a check.
                if (isHasTrySee(chapter.get(i).getChild())) {
                    return true;
                }
            }
        }
        // Periods are still checked when chapters exist but none of their sections allows a trial.
        if (periods != null) {
            return isHasTrySee(periods);
        }
        return false;
    }

    public boolean isHasTrySee(List<SectionBean> sectionBeanList) {
        for (int i = 0; i < sectionBeanList.size(); i++) {
            if (sectionBeanList.get(i).isCanTrySee()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过设置index,标记是章，还是节
     */
    public List getResult() {
        //添加index 用于区分
        if (chapter != null) {
            for (int i = 0; i < chapter.size(); i++) {
                //index用于指章,
                chapter.get(i).setIndex(i);
                // The section index restarts at 0 in each chapter, and parentIndex holds the
                // chapter's position. For example, the second section of the third chapter gets
                // index 1 and parentIndex 2.
                for (int j = 0; j < chapter.get(i).getChild().size(); j++) {
                    chapter.get(i).getChild().get(j).setIndex(j);
                    chapter.get(i).getChild().get(j).setParentIndex(i);
                }
            }
            // When chapters exist, periods are neither indexed nor returned.
            return chapter;
        } else {
            // This branch needs periods to be non-null whenever chapter is null.
            for (int i = 0; i < periods.size(); i++) {
                periods.get(i).setIndex(i);
            }
            return periods;
        }
    }


}
