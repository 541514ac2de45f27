/*
 * Reads a JSON array of signal objects from file and leaves the last element's offset_timestamp in
 * offsetTimestamp, copying an offset into startTimestamp only while startTimestamp is still below
 * -1. The fields are set through the three-argument constructor or directly before load is called.
 */
package app.signal.file;

import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class OffsetLoader {

    public File file; //偏移量文件
    public String label;
    public boolean enabled;
    public int startTimestamp;
    public int offsetTimestamp;

    public OffsetLoader() {
    }

    /**
     * 读取文件中每条信令的 offset_timestamp，记录最后一条的偏移
     */
    public void load() {
        // Declared outside the try so the finally block can close it.
        JsonReader reader = null;
        try {
            reader = PBJsonUtils.gson.newJsonReader(new FileReader(file));
            reader.beginArray();
            while (reader.hasNext()) {
                JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
                JsonObject object = (JsonObject) element;
                // Overwritten for every element, so after the loop it holds the last element's
                // offset; an empty array leaves the earlier value.
                offsetTimestamp = object.get("offset_timestamp").getAsInt();
                // Starting at -2 with offsets 5 then 9 gives startTimestamp 5 and offsetTimestamp
                // 9, because after the first assignment the condition no longer holds.
                if (startTimestamp < -1) {
                    startTimestamp = offsetTimestamp;
                }
            }
            reader.endArray();
        } catch (IOException e) {
            // Read errors are printed, not thrown, so both fields keep whatever was read before
            // the failure.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public OffsetLoader(int startTimestamp, int offsetTimestamp, File file) {
        this.startTimestamp = startTimestamp;
        this.offsetTimestamp = offsetTimestamp;
        this.file = file;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
