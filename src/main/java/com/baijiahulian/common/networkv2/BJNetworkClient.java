/*
 * Wraps an OkHttpClient for two kinds of request: an asynchronous multipart upload and a blocking
 * GET that returns the body as text. uploadFile builds the form and wraps it in ProgressBody, so
 * every write to the network reports the running byte count. It then enqueues the call and turns
 * transport errors and non-2xx statuses into HttpException for the callback. The request tag ties
 * a call to cancel, which searches the dispatcher's queued and running calls. The upload callbacks
 * run on OkHttp's dispatcher threads, not the caller's thread.
 */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * HTTP client over OkHttp: multipart file uploads that report their progress.
 */
public class BJNetworkClient {

    private final OkHttpClient client;

    public BJNetworkClient() {
        this(new OkHttpClient());
    }

    public BJNetworkClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Posts the file as the multipart part {@code fileField} with the given form fields; the
     * callback hears the bytes sent and then the answer (an error status is a failure).
     * The tag marks the call, so that {@link #cancel(Object)} can stop it.
     */
    public Call uploadFile(String url, Map<String, String> fields, String fileField, File file, Object tag,
                           BJProgressCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                body.addFormDataPart(field.getKey(), field.getValue());
            }
        }
        // The file part comes after all text fields and is sent as generic binary under the file's
        // own name.
        body.addFormDataPart(fileField, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder().url(url).tag(tag)
                .post(new ProgressBody(body.build(), callback)).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    callback.onFailure(new HttpException(response.code(), response.message()));
                    // The response is closed here only on the error path; on success it is handed,
                    // still open, to the callback inside BJResponse.
                    response.close();
                    return;
                }
                callback.onResponse(new BJResponse(response));
            }
        });
        return call;
    }

    /** Gets the url and answers the body; an error status or no answer is an HttpException. */
    public String getString(String url) throws HttpException {
        // try-with-resources closes the response on every path, and an IOException from execute or
        // from reading the body becomes an HttpException with code -1.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            // A response without a body gives an empty string, not null.
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /** Cancels the running and queued calls made with this tag. */
    public void cancel(Object tag) {
        // Both lists are searched because a call may still be waiting in the queue or may already
        // be running; tag must be non-null, since equals is called on it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** A request body that counts the bytes written. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final BJProgressCallback callback;

        ProgressBody(RequestBody body, BJProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The length is computed once, so every progress call measures against the same total.
            long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // written grows only after the delegate has accepted the bytes, so progress
                    // never runs ahead of the sink.
                    written += byteCount;
                    callback.onProgress(written, total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            // Without this flush the last buffered bytes would never pass through the counting
            // sink, and the final progress call would fall short of the total.
            buffered.flush();
        }
    }
}
