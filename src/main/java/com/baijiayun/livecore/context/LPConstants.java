/*
 * Holds the room's constants as enums. Several carry a code with a from lookup that scans values()
 * for a matching code and falls back to a fixed default, so an unknown code never yields null.
 * LPResolutionType also maps a pixel height back to the code of the tallest frame at or below it.
 */
package com.baijiayun.livecore.context;

/**
 * Constants and enums of the live room: roles, room types, media, layout and class tools.
 */
public class LPConstants {

    /** Side length of a static PPT page (the whiteboard's square). */
    public static final int STATIC_PPT_SIZE = 1000;

    public enum LPRoomType {
        /**
         * The codes skip 1 and 3, so they are not the ordinals; convert through getType and from
         * rather than ordinal().
         */
        Single(0), Multi(2), SmallGroup(4), NewSmallGroup(5), OneOnOne(6);
        private final int type;

        LPRoomType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Unknown codes fall back to Multi, not to the first constant: from(1) and from(3) both
         * give Multi.
         */
        public static LPRoomType from(int type) {
            for (LPRoomType t : values()) {
                if (t.type == type) return t;
            }
            return Multi;
        }
    }

    public enum LPMediaType {Audio, Video}

    public enum LPForbidChatType {TYPE_ALL, TYPE_GROUP}

    public enum CloudRecordStatus {Stopped, Recording, Paused}

    public enum LPDualTeacherInteractionEffect {NONE, STAR, LIKE}

    public enum SmallClassTemplateType {DEFAULT, ONEONONE}

    public enum RoomLayoutMode {
        GALLERY(0), BOARD(1);
        private final int layoutMode;

        RoomLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
        }

        public int getLayoutMode() {
            return layoutMode;
        }

        public static RoomLayoutMode from(int layoutMode) {
            for (RoomLayoutMode mode : values()) {
                if (mode.layoutMode == layoutMode) return mode;
            }
            // Any code other than 0 or 1 gives BOARD, so BOARD is also the answer for bad input.
            return BOARD;
        }
    }

    public enum TemplateType {DEFAULT, LIVE_WALL, SINGLE_VIDEO, DOUBLE_VIDEO, ONEONONE}

    public enum LPDeployType {Test, Beta, Product}

    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);
        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static LPUserType from(int type) {
            for (LPUserType t : values()) {
                if (t.type == type) return t;
            }
            // An unknown code such as 9 is read as Student.
            return Student;
        }
    }

    public enum LPUserState {Online, Invisible}

    public enum LPEndType {PC, Android, iOS, Web}

    public enum LPPPTShowWay {SHOW_FULL_SCREEN, SHOW_COVERED}

    public enum LPPlayerAction {ADD, REMOVE, REPOSITION, STICK, MAX, FULL, NORMAL}

    public enum ComponentType {
        /**
         * getComponentType returns these strings as they stand; no lookup from a string back to a
         * constant is kept here.
         */
        Answerer("tool_answer"), Responder("tool_answer_racer"), Timer("tool_timer");
        private final String componentType;

        ComponentType(String componentType) {
            this.componentType = componentType;
        }

        public String getComponentType() {
            return componentType;
        }
    }

    public enum VolumeLevel {
        /**
         * The level numbers equal the ordinals, from 0 for NONE up to 3 for HIGH.
         */
        NONE(0), LOW(1), MIDDLE(2), HIGH(3);
        private final int level;

        VolumeLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    public enum LPResolutionType {
        /**
         * Declaration order is not by size: _360 comes last with code 4, though its height of 360
         * lies between LOW and HIGH, so code, ordinal and height order all differ.
         */
        LOW(0, 320, 240), HIGH(1, 640, 480), _720(2, 1280, 720), _1080(3, 1920, 1080), _360(4, 640, 360);
        private final int type;
        private final int width;
        private final int height;

        LPResolutionType(int type, int width, int height) {
            this.type = type;
            this.width = width;
            this.height = height;
        }

        public int getType() {
            return type;
        }

        public int getResolutionWidth() {
            return width;
        }

        public int getResolutionHeight() {
            return height;
        }

        /** type code → resolution */
        public static LPResolutionType from(int typeValue) {
            for (LPResolutionType t : values()) {
                if (t.type == typeValue) return t;
            }
            // Unknown codes give LOW, the smallest frame.
            return LOW;
        }

        /** height → type code: the largest resolution not higher than the height */
        public static int getTypeValue(int height) {
            // Starting from LOW means a height under 240 still yields LOW's code 0, even though
            // LOW is taller than asked.
            LPResolutionType best = LOW;
            for (LPResolutionType t : values()) {
                // Heights are compared instead of relying on declared order. For 700: HIGH at 480
                // replaces LOW, _720 and _1080 are too tall, and _360 is lower than 480, so the
                // result is 1. For 400, HIGH is too tall and _360 wins, giving 4; 720 gives 2.
                if (t.height <= height && t.height > best.height) best = t;
            }
            return best.type;
        }
    }

    public enum LPLinkType {TCP, UDP}

    public enum MediaNetworkQuality {EXCELLENT, GOOD, BAD, TERRIBLE}

    public enum MediaSourceType {MainCamera, ExtCamera, MainScreenShare, ExtScreenShare, Media}

    public enum MediaState {
        Normal(0), Backstage(1), Unavailable(2);
        private final int state;

        MediaState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public enum VideoDefinition {Low, High, _720P, _1080P}

    public enum LPAspectRatio {Fit, Fill}

    public enum LPVideoViewType {SURFACE_VIEW, TEXTURE_VIEW}

    public enum PPTEditMode {Normal, PPTTouchMode, SelectMode, ShapeMode}

    public enum ShapeType {Doodle, MarkerDoodle, StraightLine, Text, Rect, Oval, Arrow, Laser, DoubleArrow, Triangle, TriangleSolid, RectSolid, OvalSolid}
}
