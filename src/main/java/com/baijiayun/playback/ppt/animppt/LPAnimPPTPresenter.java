/*
 * Answers the animated-slide web page's bridge requests with replies built in this class. Each
 * JSON message from the page arrives in onJSCallBack and is switched on its name field. It then
 * either gets a reply that is handed back through the view's callJS, or becomes a view callback
 * such as page-change start, finish or size. The login reply reads the room id and the document
 * reply reads the room's document list, so setPBRoom must be called before the page asks for
 * either. destroy clears only the view reference held here.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.LPIpAddress;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LPAnimPPTPresenter implements LPAnimPPTContract$Presenter {
    public static final String TAG = "LPAnimPPTPresenter";

    /**
     * Set by the constructor and cleared by destroy; every reply and callback made in onJSCallBack
     * goes through it.
     */
    public LPAnimPPTContract$View view;
    /**
     * Null until setPBRoom is called; read only by the login_req and doc_all_req branches, which
     * dereference it.
     */
    public PBRoom pbRoom;

    public LPAnimPPTPresenter(LPAnimPPTContract$View view) {
        this.view = view;
    }

    @Override
    public void start() {
        subscribeObservables();
    }

    private void subscribeObservables() {
    }

    @Override
    public void onPageSize(int w, int h) {

    }

    /**
     * Parses one message from the page. For example,
     * {"name":"ms_send","data":{"message_type":"server_info_req"}} leads to one callJS whose
     * wrapper has name ms_receive and the server-info model as data. Text that is not JSON, or a
     * missing name, data or message_type key, throws JSONException, which is caught and printed,
     * so that message gets no reply and no callback. Names not matched below fall to default and
     * are ignored.
     */
    @Override
    public void onJSCallBack(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            Gson gson = new Gson();
            switch (jsonObject.getString("name")) {
                case "rs_send":
                    // The reply answers an rs_send on the matching rs_receive channel, with the
                    // login model for the current room as its data.
                    if ("login_req".equals(jsonObject.getJSONObject("data").getString("message_type"))) {
                        LPAnimPPTJSWrapperModel wrapperModel = new LPAnimPPTJSWrapperModel();
                        wrapperModel.name = "rs_receive";
                        wrapperModel.data = PBJsonUtils.toJsonObject(getMockRoomModel(pbRoom));
                        view.callJS(PBJsonUtils.toString(wrapperModel));
                    } else if ("doc_all_req".equals(jsonObject.getJSONObject("data").getString("message_type"))) {
                        // Sends one rs_receive per document, in list order; an empty list sends
                        // none but still reports load finished.
                        List<LPResRoomDocListModel> listModels = pbRoom.getDocListVM().getListModels();
                        for (int i = 0; i < listModels.size(); i++) {
                            LPAnimPPTJSWrapperModel wrapperModel = new LPAnimPPTJSWrapperModel();
                            wrapperModel.name = "rs_receive";
                            wrapperModel.data = PBJsonUtils.toJsonObject(listModels.get(i));
                            view.callJS(PBJsonUtils.toString(wrapperModel));
                        }
                        // Runs only after every document reply was handed to callJS, but the view
                        // queues those through post, so the page may receive them after this
                        // callback has run.
                        view.onLoadFinish();
                    }
                    break;
                case "ms_send":
                    if ("server_info_req".equals(jsonObject.getJSONObject("data").getString("message_type"))) {
                        LPAnimPPTJSWrapperModel wrapperModel = new LPAnimPPTJSWrapperModel();
                        wrapperModel.name = "ms_receive";
                        wrapperModel.data = PBJsonUtils.toJsonObject(getMockMasterModel());
                        view.callJS(PBJsonUtils.toString(wrapperModel));
                    }
                    break;
                case "page_change_start":
                    // The data object's is_step_change flag is forwarded unchanged; if it is
                    // missing, the exception is caught below.
                    view.onPageChangeStart(jsonObject.getJSONObject("data").getBoolean("is_step_change"));
                    break;
                case "page_change_end":
                    String data = jsonObject.getString("data");
                    // Gson maps the raw data string onto the change model, whose page and step
                    // fields the view later logs.
                    view.onPageChangeFinish(gson.fromJson(data, LPAnimChangeModel.class));
                case "size_change":
                    view.onPageSize(jsonObject.getJSONObject("data").getInt("width"), jsonObject.getJSONObject("data").getInt("height"));
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        // Only the view reference is dropped; pbRoom stays set.
        view = null;
    }

    @Override
    public void setPBRoom(PBRoom pbRoom) {
        this.pbRoom = pbRoom;
    }

    /**
     * Builds the server_info_res reply from fixed CDN, chat and room server entries, proxy lists
     * and user ids. Nothing here reads the room or earlier messages, so every server_info_req gets
     * the same content in a new object.
     */
    private LPLoginModel getMockMasterModel() {
        LPLoginModel loginModel = new LPLoginModel();
        loginModel.message_type = "server_info_res";
        // TreeMap keeps CDN entries ordered by their integer key; only key 1 is filled.
        TreeMap<Integer, LPLoginModel.LPNetworkCDN> cdnDomains = new TreeMap<Integer, LPLoginModel.LPNetworkCDN>();
        LPLoginModel.LPNetworkCDN lpNetworkCDN = new LPLoginModel.LPNetworkCDN();
        lpNetworkCDN.pull = "pulltc-live.video.example";
        lpNetworkCDN.push = "pushtc-live.video.example";
        lpNetworkCDN.hls = "pulltc-live.video.example";
        lpNetworkCDN.hls_suffix = "playlist.m3u8";
        lpNetworkCDN.push_rtmpt = "pushtcrtmpt-live.video.example";
        lpNetworkCDN.speex_to_aac_suffix = "";
        lpNetworkCDN.tag = "default";
        cdnDomains.put(1, lpNetworkCDN);
        loginModel.cdnDomains = cdnDomains;
        LPIpAddress chatServer = new LPIpAddress();
        chatServer.ipAddr = "video-cs.video.example:292/chat";
        chatServer.port = 292;
        chatServer.url = "ws://" + chatServer.ipAddr;
        loginModel.chatServer = chatServer;
        ArrayList<LPIpAddress> chatServerProxyList = new ArrayList<>();
        loginModel.chatServerProxyList = chatServerProxyList;
        loginModel.roomServerProxyList = chatServerProxyList;
        LPIpAddress parentRoomServer = new LPIpAddress();
        parentRoomServer.ipAddr = "pro-test-video-ms.video.example:1295/agent-in-bj/295";
        parentRoomServer.port = 295;
        parentRoomServer.url = "ws://" + parentRoomServer.ipAddr;
        loginModel.parentRoomServer = parentRoomServer;
        LPIpAddress roomServer = new LPIpAddress();
        roomServer.ipAddr = "pro-test-video-ms.video.example:1295/agent-in-hz";
        roomServer.port = 295;
        roomServer.url = "ws://" + roomServer.ipAddr;
        loginModel.roomServer = roomServer;
        LPIpAddress downlinkServerList = new LPIpAddress();
        downlinkServerList.ipAddr = "203.0.113.1";
        downlinkServerList.port = 2299;
        chatServerProxyList.clear();
        chatServerProxyList.add(downlinkServerList);
        loginModel.downlinkServerList = chatServerProxyList;

        LPIpAddress uplinkServerList = new LPIpAddress();
        uplinkServerList.ipAddr = "203.0.113.2";
        uplinkServerList.port = 12297;
        chatServerProxyList.clear();
        chatServerProxyList.add(uplinkServerList);
        loginModel.uplinkServerList = chatServerProxyList;
        loginModel.userId = 962180;
        loginModel.id2 = 962181;
        loginModel.userIp = "203.0.113.3";
        loginModel.base = 5;
        loginModel.webRTCInfo = new HashMap<>();
        loginModel.webRTCSignalUrl = "";
        return loginModel;
    }

    /**
     * Builds the login_res reply. classId is the room id as text (room id 12345 gives "12345") and
     * timestamp is the current wall-clock time in milliseconds. Only these two fields vary between
     * rooms or calls; every other field is fixed, so room must not be null.
     */
    private LPResRoomLoginModel getMockRoomModel(PBRoom room) {
        LPResRoomLoginModel responseModel = new LPResRoomLoginModel();
        responseModel.messageType = "login_res";
        responseModel.classId = String.valueOf(room.getRoomId());
        responseModel.userId = "926180";
        responseModel.timestamp = System.currentTimeMillis();
        responseModel.code = 0;
        responseModel.started = true;
        responseModel.speakState = PBConstants.LPSpeakState.Free;
        responseModel.userCount = 1;
        responseModel.linkType = PBConstants.LPLinkType.TCP;
        responseModel.teacherSwitchable = 1;
        responseModel.switchClass = 0;
        responseModel.agentPolicy = 0;
        responseModel.agentId = "2";
        responseModel.accuUserCount = 1;
        responseModel.sendTo = "926180";
        return responseModel;
    }
}
