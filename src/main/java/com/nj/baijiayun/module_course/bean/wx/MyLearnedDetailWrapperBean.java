/*
 * Parses a learned course's outline, which arrives as one raw JSON array whose entries are either
 * chapters or bare sections. The outline rows are built only when getResult is first called. An
 * entry holding a "child" member becomes a ChapterBean whose sections are numbered within it. Any
 * other entry becomes a SectionBean numbered by its place in the array.
 */
package com.nj.baijiayun.module_course.bean.wx;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.nj.baijiayun.module_common.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A learned course: the course and its outline, a list of chapters (with "child" sections) or of
 * bare sections.
 */
public class MyLearnedDetailWrapperBean {
    private Course course;
    /**
     * Kept as raw JSON because its entries may be either chapters or sections; getResult decides
     * the type of each entry.
     */
    private JsonArray result;
    /**
     * Transient, so Gson neither fills nor writes it; it caches the rows that getResult builds.
     */
    private transient List<Object> resultList;

    public Course getCourse() {
        return course;
    }

    /**
     * The outline rows: a ChapterBean for an entry with "child", else a SectionBean; each numbered as
     * OutlineWrapBean.getResult numbers them (a section also gets its chapter's index).
     */
    public List getResult() {
        // Built once; later calls return the same list, so changes to result after the first call
        // are not reflected.
        if (resultList == null) {
            resultList = new ArrayList<>();
            // A missing outline gives an empty list, not null.
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    // Every array element must be a JSON object; getAsJsonObject throws on
                    // anything else.
                    JsonObject o = result.get(i).getAsJsonObject();
                    if (o.has("child")) {
                        ChapterBean chapter = GsonHolder.getGson().fromJson(o, ChapterBean.class);
                        // Example: a chapter at array position 2 with three sections gets index 2;
                        // its sections get index 0, 1 and 2, and each gets parentIndex 2.
                        chapter.setIndex(i);
                        for (int j = 0; j < chapter.getChild().size(); j++) {
                            chapter.getChild().get(j).setIndex(j);
                            chapter.getChild().get(j).setParentIndex(i);
                        }
                        resultList.add(chapter);
                    } else {
                        SectionBean section = GsonHolder.getGson().fromJson(o, SectionBean.class);
                        // A bare section is numbered by its position in the whole array, and its
                        // parentIndex stays 0.
                        section.setIndex(i);
                        resultList.add(section);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * The course part of the response, read from snake_case keys into the fields below.
     */
    public static class Course {
        @SerializedName("course_id")
        private int courseId;
        private String title;
        @SerializedName("course_type")
        private int courseType;
        @SerializedName("valid_end_time")
        private int validEndTime;
        @SerializedName("is_hide")
        private boolean hide;
        @SerializedName("is_valid")
        private boolean valid;
        @SerializedName("is_limit")
        private boolean limit;
        @SerializedName("can_study")
        private boolean canStudy;
        @SerializedName("is_comment")
        private boolean commented;
        @SerializedName("comment_content")
        private String commentContent;
        private int grade;

        public int getCourseId() {
            return courseId;
        }

        public String getTitle() {
            return title;
        }

        public int getCourseType() {
            return courseType;
        }

        public int getValidEndTime() {
            return validEndTime;
        }

        public boolean isHide() {
            return hide;
        }

        public void setHide(boolean hide) {
            this.hide = hide;
        }

        public boolean isValid() {
            return valid;
        }

        public boolean isLimit() {
            return limit;
        }

        public boolean isCanStudy() {
            return canStudy;
        }

        public boolean isCommented() {
            return commented;
        }

        /**
         * Only the flag is set here; the comment text and the grade are stored through their own
         * setters.
         */
        public void setCommentSuccess() {
            commented = true;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }
    }
}
