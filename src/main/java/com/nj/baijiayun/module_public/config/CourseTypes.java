/*
 * Maps integer course type codes to display names and to category tests. getCourseName first looks
 * the code up in the name map from the ConfigManager singleton's config, and uses the built-in
 * names only when that map is missing or gives an empty name. Each predicate compares against
 * fixed codes. Several are aliases of one another: isLive, isLiveCourse and hasPlayType all reduce
 * to isSupportedCourse.
 */
package com.nj.baijiayun.module_public.config;

import android.text.TextUtils;

import com.nj.baijiayun.module_public.helper.config.ConfigManager;

import java.util.HashMap;

public class CourseTypes {
    public static String getCourseName(int courseType) {
        HashMap<String, String> courseNameMap = ConfigManager.getInstance().getConfig().getCourseNameMap();
        if (courseNameMap != null) {
            // Keys are strings, so type 3 is looked up as "3", and an empty configured name counts
            // as absent.
            String name = courseNameMap.get(String.valueOf(courseType));
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        String name = "";
        // Codes with no case here, such as 6, 11, 15 or 16, keep the empty name.
        switch (courseType) {
            case 1:
                name = "一对一";
                break;
            case 2:
                name = "大班课";
                break;
            case 3:
                name = "小班课";
                break;
            case 4:
                name = "公开课";
                break;
            case 5:
                name = "点播课";
                break;
            case 7:
                name = "面授课";
                break;
            case 8:
                name = "音频课";
                break;
            case 9:
                name = "系统课";
                break;
            case 10:
                name = "图文课";
                break;
        }
        return name;
    }

    public static boolean isSupportedCourse(int courseType) {
        // The supported codes are 1, 2, 3, 4, 15 and 16, so audio (8), recorded video (5) and
        // every other code return false.
        return (courseType == 2
                || courseType == 3
                || courseType == 4
                || courseType == 1
                || courseType == 15
                || isCourseType16(courseType));

    }

    public static boolean isAudioCourse(int courseType) {
        return 8 == courseType;
    }

    public static boolean isCourseType16(int courseType) {
        return 16 == courseType;
    }

    public static boolean isFaceToFaceCourse(int courseType) {
        return 7 == courseType;
    }

    public static boolean isImageTextCourse(int courseType) {
        return 10 == courseType;
    }

    public static boolean isOneToOneCourse(int courseType) {
        return courseType == 1;
    }

    public static boolean isPublicCourse(int courseType) {
        return 4 == courseType;
    }

    public static boolean isSmallGroupCourse(int courseType) {
        // This is true for code 1 as well as 3, so one-to-one courses also pass this test.
        return courseType == 1 || courseType == 3;
    }

    public static boolean isSpecialCourse11(int courseType) {
        return courseType == 11;
    }

    public static boolean isSystemCourse(int courseType) {
        return courseType == 9;
    }

    public static boolean isRecordingCourse(int courseType) {
        return 5 == courseType;
    }

    public static int getPublicCourseType() {
        return 4;
    }

    public static int getOneToOneType() {
        return 1;
    }

    /** Courses taught live in a room (the supported types). */
    public static boolean isLiveCourse(int courseType) {
        return isSupportedCourse(courseType);
    }

    public static boolean isLive(int courseType) {
        return isLiveCourse(courseType);
    }

    /** Live courses whose sections carry a play type (live or replay). */
    public static boolean hasPlayType(int courseType) {
        return isLiveCourse(courseType);
    }

    public static boolean isDoubleTeacherCourse(int courseType) {
        return isCourseType16(courseType);
    }

    public static boolean isRecordedVideo(int courseType) {
        return isRecordingCourse(courseType);
    }

    public static boolean isRecordedAudio(int courseType) {
        return isAudioCourse(courseType);
    }

    /** Big-class and public courses, replayed as a playback of the live. */
    public static boolean isLiveReplay(int courseType) {
        // This covers codes 2 and 4. With isClassReplay's 3 and 16, that accounts for every
        // supported code except 1 and 15.
        return courseType == 2 || isPublicCourse(courseType);
    }

    /** Small-class rooms, replayed as a class. */
    public static boolean isClassReplay(int courseType) {
        return courseType == 3 || isCourseType16(courseType);
    }
}
