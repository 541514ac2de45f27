// Stand-in for the live room's web server (HTTP) (not served).
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Stand-in for the live room's web server (HTTP; not served). It answers from memory: cloud
 * recording is allowed, a screenshot upload gives back a file URL of the local file, an experience
 * report task runs to 100 % on its first progress request; the red packets are those the room
 * announced (broadcast "interaction_red_packet"). What a room is (its enter information)
 * comes from stubs/live-rooms.json by room id, a room not listed there being the "default" one;
 * "{base}" in it stands for the app's back-end, which serves the pictures.
 */
public class LPWebServer {

    private final AtomicInteger taskIds = new AtomicInteger();
    // the room's red packets by id (amount: what is left in it), and who robbed how much of each
    private final Map<String, LPRedPacketModel> redPackets = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> robbed = new LinkedHashMap<>();

    public LPWebServer() {
    }

    /** the web server of an entered room: it keeps the red packets the room announces */
    public LPWebServer(RoomServer room) {
        room.getObservableOfBroadcastReceive()
                .filter(m -> m.data.has("key") && "interaction_red_packet".equals(m.data.get("key").getAsString()))
                .subscribe(m -> announce(new Gson().fromJson(m.data.get("value"), LPRedPacketModel.class)));
    }

    private synchronized void announce(LPRedPacketModel packet) {
        redPackets.put(packet.id, packet);
        robbed.put(packet.id, new LinkedHashMap<>());
    }

    private static Observable<LPShortResult> result(int code, String msg, Object data) {
        LPShortResult<Object> result = new LPShortResult<>();
        result.code = code;
        result.msg = msg;
        result.data = data;
        return Observable.just(result);
    }

    /** the room's red packets */
    public synchronized Observable<LPShortResult> requestRedPacketStudent() {
        return result(0, null, new ArrayList<>(redPackets.values()));
    }

    /** a user robs a red packet once: half of what is left in it (the last 1 whole); code 1 when it is empty or robbed */
    public synchronized Observable<LPShortResult> requestCloudRobRedPacket(int id, String userNumber) {
        LPRedPacketModel packet = redPackets.get(String.valueOf(id));
        if (packet == null || packet.amount <= 0 || robbed.get(packet.id).containsKey(userNumber)) {
            return result(1, "红包已抢过或已抢完", null);
        }
        int amount = (packet.amount + 1) / 2;
        packet.amount -= amount;
        robbed.get(packet.id).put(userNumber, amount);
        return result(0, null, amount);
    }

    /** who robbed a red packet, the most first */
    public synchronized Observable<LPShortResult> requestCloudRedPacketRankList(int id) {
        Map<String, Integer> rank = new LinkedHashMap<>();
        robbed.getOrDefault(String.valueOf(id), java.util.Collections.emptyMap()).entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> rank.put(e.getKey(), e.getValue()));
        return result(0, null, rank);
    }

    public Observable<LPEnterRoomNative> requestEnterRoomInfo(String roomId) {
        return Observable.fromCallable(() -> {
            String text = new String(Files.readAllBytes(Paths.get("stubs/live-rooms.json")), StandardCharsets.UTF_8)
                    .replace("{base}", System.getProperty("app.baseUrl", ""));
            JsonObject rooms = JsonParser.parseString(text).getAsJsonObject();
            return new Gson().fromJson(rooms.has(roomId) ? rooms.get(roomId) : rooms.get("default"), LPEnterRoomNative.class);
        });
    }

    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed(String roomId) {
        LPCheckRecordStatusModel model = new LPCheckRecordStatusModel();
        model.recordStatus = 1;
        return Observable.just(model);
    }

    public Observable<LPUploadScreenshotResult> uploadScreenshot(String roomId, String filePath) {
        LPUploadScreenshotResult result = new LPUploadScreenshotResult();
        result.url = new File(filePath).toURI().toString();
        return Observable.just(result);
    }

    public Observable<LPShortResult<LPExpReportTaskModel>> requestExpReportTask(String roomId, String userNumber) {
        LPExpReportTaskModel task = new LPExpReportTaskModel();
        task.taskId = roomId + "-" + taskIds.incrementAndGet();
        LPShortResult<LPExpReportTaskModel> result = new LPShortResult<>();
        result.data = task;
        return Observable.just(result);
    }

    public Observable<LPShortResult<LPExpReportProgressModel>> requestExpReportProgress(String taskId) {
        LPExpReportProgressModel progress = new LPExpReportProgressModel();
        progress.taskId = taskId;
        progress.progress = 100;
        progress.status = 1;
        // the finished report's page, on the app's back-end
        progress.url = System.getProperty("app.baseUrl", "") + "exp-report/" + taskId;
        LPShortResult<LPExpReportProgressModel> result = new LPShortResult<>();
        result.data = progress;
        return Observable.just(result);
    }

    public Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus(String roomId) {
        LPPlaybackProcessStatusModel model = new LPPlaybackProcessStatusModel();
        model.status = 0;
        return Observable.just(model);
    }
}
