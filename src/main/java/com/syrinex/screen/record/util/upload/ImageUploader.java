/*
 * Uploads image files one at a time on a background thread and reports their server addresses, in
 * input order, on the main thread. upload drives the loop and uploadOne sends a single file. The
 * first failure stops the loop, and the callback then gets null instead of a partial list.
 */
package com.syrinex.screen.record.util.upload;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syrinex.screen.record.App;
import com.syrinex.screen.record.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片上传：逐张上传到 api/uploadImg，按顺序回调地址；任一失败回调 null
 */
public class ImageUploader {
    private static final ImageUploader instance = new ImageUploader();
    private final OkHttpClient client = new OkHttpClient();

    public static ImageUploader getInstance() {
        return instance;
    }

    public void upload(List<String> paths, UploadCallback<List<String>> callback) {
        String baseUrl = App.getInstance().getString(R.string.base_url);
        Handler handler = new Handler(Looper.getMainLooper());
        // Each uploadOne call blocks on execute, so the whole loop runs on its own thread.
        new Thread(() -> {
            List<String> urls = new ArrayList<>();
            try {
                for (String path : paths) {
                    urls.add(uploadOne(baseUrl, new File(path)));
                }
            } catch (IOException | RuntimeException e) {
                // An I/O error, a non-200 code or a malformed reply also drops the addresses
                // already collected.
                urls = null;
            }
            // Copied to a final local because the posted lambda cannot capture the reassigned
            // urls.
            List<String> result = urls;
            handler.post(() -> callback.onResult(result));
        }).start();
    }

    private String uploadOne(String baseUrl, File file) throws IOException {
        // The file name travels in the name query parameter, and the raw bytes are the body.
        HttpUrl url = HttpUrl.get(baseUrl + "api/uploadImg").newBuilder().addQueryParameter("name", file.getName()).build();
        RequestBody body = RequestBody.create(file, MediaType.get("application/octet-stream"));
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            JsonObject json = new Gson().fromJson(response.body().string(), JsonObject.class);
            // A non-200 code becomes an IOException carrying the server's msg, which upload turns
            // into a null result.
            if (json.get("code").getAsInt() != 200) {
                throw new IOException(json.get("msg").getAsString());
            }
            return json.get("obj").getAsString();
        }
    }
}
