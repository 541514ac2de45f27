/*
 * Builds and reads the timer value the room broadcasts, and formats a number of seconds as minutes
 * and seconds.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import com.baijiayun.livecore.models.LPTimerModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The timer as the room carries it in tool_timer_start: total seconds and the start time (epoch
 * seconds).
 */
class TimerValues {
    static JsonObject value(long totalSeconds, long startSeconds) {
        JsonObject value = new JsonObject();
        value.addProperty("total", totalSeconds);
        value.addProperty("start", startSeconds);
        return value;
    }

    /** seconds left of the timer at the given time; 0 when over or unknown */
    static long remaining(LPTimerModel model, long nowSeconds) {
        if (model == null || model.value == null || !model.value.isJsonObject()) return 0;
        JsonObject value = model.value.getAsJsonObject();
        // Accepts the value either bare or wrapped under a "value" key.
        JsonElement inner = value.has("value") && value.get("value").isJsonObject() ? value.get("value") : value;
        JsonObject v = inner.getAsJsonObject();
        long total = v.has("total") ? v.get("total").getAsLong() : 0;
        // A missing total counts as 0, and a missing start counts as now, which leaves the full
        // total.
        long start = v.has("start") ? v.get("start").getAsLong() : nowSeconds;
        // Example: total 300, start 1000, now 1090 gives 300 - 90 = 210; once the time is past the
        // end, the result is held at 0.
        return Math.max(0, total - (nowSeconds - start));
    }

    static String format(long seconds) {
        // Minutes are not wrapped into hours: 3700 seconds gives 61:40.
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
