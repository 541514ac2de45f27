// Stand-in for the live room's web server (HTTP) (not served).
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Stand-in for the live room's web server (HTTP; not served). It answers from memory: cloud
 * recording is allowed, a screenshot upload gives back a file URL of the local file, an experience
 * report task runs to 100 % on its first progress request.
 */
public class LPWebServer {

    private final AtomicInteger taskIds = new AtomicInteger();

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
