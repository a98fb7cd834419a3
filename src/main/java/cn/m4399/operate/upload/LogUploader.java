/*
 * Finds non-empty .txt log files with the fixed name prefix in CrashHandler's log directory and
 * hands each one to a LogReporter along with a callback. The success callback deletes the file,
 * while on failure it stays on disk and is picked up again by a later call.
 */
package cn.m4399.operate.upload;

import android.util.Log;

import cn.m4399.operate.report.CrashHandler;
import cn.m4399.operate.report.LogReporter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class LogUploader {

    /**
     * 获取到本地日志文件并逐个上传
     */
    public void uploadLogFiles() {
		File dir = new File(CrashHandler.getInstance().logDir());
		if (!dir.exists()) {
            Log.d("uploadLogFile ", "no error logDir");
			return;
		}
		File[] logFiles = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().startsWith("m4399OperateSDK")
						&& pathname.getName().endsWith(".txt")
						&& pathname.length() > 0;
			}
		});
		// A FileNotFoundException for one file is printed and the loop moves on to the next file.
		for (final File logFile : logFiles) {
			try {
				uploadFile(logFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call replaces the reporter field, so it keeps only the most recent LogReporter.
	 */
	private void uploadFile(final File logFile) throws FileNotFoundException {
		reporter = new LogReporter(
				"http://report.example/openapi/report.html", logFile,
				new LogReporter.UploadCallback() {

					@Override
					public void onSuccess(JSONObject json) {
                        Log.d("uploadLogFile ", "onSuccess" + json.toString());
						logFile.delete();

					}

					@Override
					public void onFailure() {
                        Log.d("uploadLogFile ", "onFalure");
					}
				});
	}

	private LogReporter reporter;
}
