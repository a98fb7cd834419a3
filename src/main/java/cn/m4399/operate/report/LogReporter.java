/*
 * Sends the bytes of one file as the body of an HTTP POST on a background thread that the
 * constructor starts, and reports the outcome to an UploadCallback on the main thread. A 200
 * response whose body parses as JSON goes to onSuccess. Any other status, any exception or a body
 * that cannot be parsed goes to onFailure. The thread owns the connection and disconnects it in
 * finally before posting the result.
 */
package cn.m4399.operate.report;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

public class LogReporter {

	/**
	 * Read only by the upload thread.
	 */
	private File mFile;

	private String tag = "";

	private UploadCallback callback;

	/**
	 * Checked in finally; when it is true, no result is posted to the callback.
	 */
	private boolean cancelled = false;

    private UploadThread uploadThread;

    public LogReporter(String url, File file,
                       UploadCallback callback) {

        mFile = file;

        // mFile and callback are assigned before the thread starts because run reads both later.
        this.callback = callback;

        uploadThread = new UploadThread(url);
        // The upload begins at once; the constructor returns without waiting for it.
        uploadThread.start();

    }

	/**
	 * Reads to end of stream and closes both streams; used for the response body.
	 */
	private byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		return outputStream.toByteArray();
	}

    public interface UploadCallback {
        void onSuccess(JSONObject response);

        void onFailure();
    }

    public class UploadThread extends Thread {

        String serverUrl;
        URL url = null;
        HttpURLConnection urlConn = null;
        JSONObject response = null;

        public UploadThread(String url){
            serverUrl = url;
        }

        @Override
        public void run() {
            super.run();
            try {
                url = new URL(serverUrl);

                urlConn = (HttpURLConnection) url.openConnection();

                // Both the connect and each read are limited to 6000 ms; a timeout throws, which
                // leads to onFailure.
                urlConn.setConnectTimeout(6000);
                urlConn.setReadTimeout(6000);
                urlConn.setUseCaches(false);
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("Content-Type", "text/html");
                urlConn.setRequestProperty("Cache-Control", "no-cache");
                urlConn.setRequestProperty("Charsert", "UTF-8");
                urlConn.connect();

                // try-with-resources closes the file and request streams even if a write fails;
                // the file is copied in 1 KB chunks.
                try (OutputStream outStream = urlConn.getOutputStream();
                        DataInputStream fileStream = new DataInputStream(new FileInputStream(mFile))) {
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = fileStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, count);
                    }
                    outStream.flush();
                }

                // For error statuses, HttpURLConnection.getInputStream throws, so those responses
                // end in the catch and report failure.
                urlConn.getInputStream();
                // Any other success code, such as 201, leaves response null and so reports
                // failure.
                if (urlConn.getResponseCode() == 200) {
                    byte[] result = readStream(urlConn.getInputStream());
                    String res = new String(result, "UTF-8");
                    // Malformed JSON throws here; the catch below leaves response null.
                    response = new JSONObject(res);
                }

            } catch (SocketTimeoutException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            }finally {

                if (urlConn != null)
                    urlConn.disconnect();

                    if (!cancelled) {
                        // Posting to the main looper makes both callback methods run on the UI
                        // thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null)
                                    callback.onSuccess(response);
                                else
                                    callback.onFailure();

                                // Clearing the reference after the single report drops the
                                // callback, so it is not held after the result.
                                callback = null;
                            }
                        });
                    }

            }
        }
    }

}
