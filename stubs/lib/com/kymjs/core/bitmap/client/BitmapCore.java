/*
 * Stand-in for the BitmapCore image loader (not served here): fetches the URL with OkHttp,
 * decodes it and shows it in the ImageView on the main thread.
 */
package com.kymjs.core.bitmap.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapCore {

    private static final OkHttpClient client = new OkHttpClient();

    public static class Builder {
        private View view;
        private String url;

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public void doTask() {
            ImageView target = (ImageView) view;
            Handler main = new Handler(Looper.getMainLooper());
            // Each call downloads the image again because this stub keeps no bitmap cache, unlike
            // BitmapCore, which caches loaded bitmaps. A failed or undecodable download leaves the
            // view as it was.
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    byte[] bytes = response.body().bytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (response.isSuccessful() && bitmap != null) {
                        main.post(() -> target.setImageBitmap(bitmap));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                }
            });
        }
    }
}
