/*
 * Fetches JSON from the content server and downloads files, each request running as a task on one
 * shared cached thread pool. getHomeBean and the two list methods all go through get, which opens
 * the connection with open and reads the whole body as UTF-8 text; the list methods share
 * getImageBeans, which turns the "imgList" array into ImageBean objects. download streams through
 * open straight into a file and reports progress, then success or failure. In the fetch tasks any
 * exception becomes the failure callback, while download turns IOException into onDownloadFailed.
 */
package com.demo.colorpaint;

import com.demo.colorpaint.bean.HomeInfo;
import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests to the content server. Work runs on a background thread and every callback comes on
 * that thread, so callers post UI work to the main thread themselves.
 */
public class ApiRequestTool {
    static final String HOST = "http://files.example";
    /**
     * Created lazily; getInstance is synchronized so two threads asking at once still get the same
     * object and share one thread pool.
     */
    private static ApiRequestTool instance;
    /**
     * A cached pool starts a new thread when all are busy and reuses idle ones, so parallel
     * requests such as several downloads do not wait for each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ApiRequestTool getInstance() {
        if (instance == null) {
            instance = new ApiRequestTool();
        }
        return instance;
    }

    public void getHomeBean(final HomeBeanListener listener) {
        executor.execute(() -> {
            try {
                // A malformed document or a failure inside HomeInfo.conversion lands in the catch
                // below just like a network error.
                listener.onParsingSuccess(HomeInfo.conversion(new JSONObject(get(HOST + "/colorpaint/home"))));
            } catch (Exception e) {
                e.printStackTrace();
                listener.onParsingFailed();
            }
        });
    }

    public void getClassImageBeans(String cid, int page, ImageBeanListener listener) {
        try {
            // The category id is URL-encoded so spaces or '&' in it cannot break the query.
            // UnsupportedEncodingException is an IOException, and this catch calls the listener
            // directly on the calling thread rather than on the pool.
            getImageBeans(HOST + "/colorpaint/category?cid=" + URLEncoder.encode(cid, "UTF-8") + "&page=" + page, listener);
        } catch (IOException e) {
            listener.onParsingFailed();
        }
    }

    public void getLastClassImageBeans(int page, ImageBeanListener listener) {
        getImageBeans(HOST + "/colorpaint/latest?page=" + page, listener);
    }

    private void getImageBeans(final String url, final ImageBeanListener listener) {
        executor.execute(() -> {
            try {
                // A missing "imgList" key throws JSONException, so such a response is reported as
                // a failure, not as an empty list; an empty array gives an empty list to
                // onParsingSuccess.
                JSONArray imgList = new JSONObject(get(url)).getJSONArray("imgList");
                List<ImageBean> imageBeans = new ArrayList<>();
                for (int i = 0; i < imgList.length(); i++) {
                    // If one element fails conversion the whole page fails; no partial list
                    // reaches the listener.
                    imageBeans.add(ImageBean.conversion(imgList.getJSONObject(i)));
                }
                listener.onParsingSuccess(imageBeans);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onParsingFailed();
            }
        });
    }

    /**
     * Saves the file under the folder with a name made from the url, so each url has its own file.
     */
    public void download(final String url, final String folder, final DownloadListener listener) {
        executor.execute(() -> {
            // The name is the MD5 of the url, so downloading the same url again overwrites the
            // earlier file in that folder.
            File file = new File(FileManager.createDir(folder), Md5Util.md5(url));
            HttpURLConnection connection = null;
            try {
                connection = open(url);
                // This is -1 when the server sends no length; the loop then writes the data but
                // reports no progress.
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // The percentage is computed in long before the cast, so large files
                            // do not overflow: 50,000 of 200,000 bytes gives 25. It is reported
                            // after every buffer, so the same value may repeat.
                            listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The partial file is removed so a failed download leaves no truncated file under
                // the url's name; the return skips the success callback below.
                file.delete();
                listener.onDownloadFailed();
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // This runs only after both streams are closed and the connection is released, so the
            // file is complete when its path is reported.
            listener.onDownloadSuccess(file.getAbsolutePath());
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds for connecting and ten for each wait between reads.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getResponseCode performs the request; any status other than 200, including other 2xx
        // codes, becomes an IOException carrying the code and url.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after the whole body is collected keeps a multi-byte UTF-8 character
            // intact when it is split across two reads.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public interface HomeBeanListener {
        void onParsingSuccess(HomeInfo homeInfo);

        void onParsingFailed();
    }

    public interface ImageBeanListener {
        void onParsingSuccess(List<ImageBean> imageBeans);

        void onParsingFailed();
    }

    public interface DownloadListener {
        void onDownloading(int progress);

        void onDownloadSuccess(String path);

        void onDownloadFailed();
    }
}
