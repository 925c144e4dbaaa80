package com.telvitor.browser.ytbdownload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.kklibrary.bean.YouTubeVidVo;
import com.telvitor.browser.kklibrary.bean.base.Result;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.o_FileUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the banner image and asks the server (GET my_URL_baseUrl + "ytbParse?url=") for the
 * video's streams, on the network thread; listeners are called on the main thread.
 */
public class VideoModel {

    public void loadBanner(final String url, final OnVideoBannerListener listener) {
        e_ThreadManager.post_Fun_B(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = fetch(url);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        e_ThreadManager.post_Fun_C(new Runnable() {
                            @Override
                            public void run() {
                                listener.onBannerLoaded(bitmap);
                            }
                        });
                    }
                } catch (IOException ignored) {
                }
            }
        });
    }

    public void parseVideo(final String ytbUrl, final OnYtbVideoParserListener listener) {
        e_ThreadManager.post_Fun_B(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    String body = new String(fetch(a_RequestAPI.my_URL_baseUrl + "ytbParse?url=" + a_RequestAPI.changeToEncoding_xing(ytbUrl)), "UTF-8");
                    Result<YouTubeVidVo> res = new Gson().fromJson(body, new TypeToken<Result<YouTubeVidVo>>() {}.getType());
                    final YouTubeVidVo vo = res == null ? null : res.getData();
                    if (vo == null || vo.downloadInfoList == null || vo.downloadInfoList.isEmpty()) {
                        result = new Runnable() {
                            @Override
                            public void run() {
                                listener.onParseError("no video found");
                            }
                        };
                    } else {
                        result = new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(vo.downloadInfoList, vo.videoInfo);
                            }
                        };
                    }
                } catch (final Exception e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            listener.onParseException(e);
                        }
                    };
                }
                e_ThreadManager.post_Fun_C(result);
            }
        });
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            return o_FileUtils.readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
