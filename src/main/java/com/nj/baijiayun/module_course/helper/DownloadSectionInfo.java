/*
 * Exposes a section, its chapter and the room as DownloadPlayInfo. Titles and ids come from the
 * section and chapter beans, turned into strings on each call, and the extra download info comes
 * from the room's course type and isMinClass flag. findSectionInfo builds it from freshly created
 * beans, so for a flat section list the chapter bean is never filled in.
 */
package com.nj.baijiayun.module_course.helper;

import com.nj.baijiayun.module_course.bean.RoomApiWrapperBean;
import com.nj.baijiayun.module_course.bean.wx.ChapterBean;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;
import com.nj.baijiayun.module_public.bean.DownloadExtraInfoBean;
import com.nj.baijiayun.module_public.helper.videoplay.DownloadPlayInfo;

final class DownloadSectionInfo implements DownloadPlayInfo {
    final SectionBean section;
    final ChapterBean chapter;
    final RoomApiWrapperBean room;

    DownloadSectionInfo(SectionBean section, ChapterBean chapter, RoomApiWrapperBean room) {
        this.section = section;
        this.chapter = chapter;
        this.room = room;
    }

    @Override
    public DownloadExtraInfoBean toDownloadExtraInfo() {
        return new DownloadExtraInfoBean(room.getCourseType(), room.isMinClass());
    }

    @Override
    public String getSectionTitle() {
        return section.getPeriodsTitle();
    }

    @Override
    public String getChapterTitle() {
        return chapter.getTitle();
    }

    @Override
    public String getSectionIdString() {
        return String.valueOf(section.getId());
    }

    @Override
    public String getChapterIdString() {
        return String.valueOf(chapter.getId());
    }
}
