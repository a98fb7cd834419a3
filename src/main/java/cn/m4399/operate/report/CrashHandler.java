/*
 * Installs itself as the process-wide default uncaught exception handler, writes a crash log file
 * only for exceptions whose stack trace mentions the SDK's own packages, and then forwards every
 * exception to the handler that was installed before it. One lazily created instance holds that
 * previous handler and the crash timestamp. saveCrashLog sets the timestamp before buildDeviceInfo
 * reads it, so the file name and the header's error_time carry the same value. The log directory
 * and all header values are taken from SdkContext.
 */
package cn.m4399.operate.report;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.utils.device.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance;

    /**
     * The handler in place before install, called after logging so the earlier crash handling
     * still runs.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static String logDir() {
        // Resolves to "<app files dir>/m4399OperateSDK/log"; this needs the SdkContext app
        // context.
        return SdkContext.getInstance().getAppContext().getFilesDir().getPath() + "/m4399OperateSDK/log";
    }

    /**
     * Timestamp of the crash being saved; it is shared between the file name and the header.
     */
    private long time;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void install() {
        // Without this guard, a second install call would store this handler as its own
        // predecessor, and uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        saveCrashLog(throwable);
         // This is null when no default handler existed before install.
         if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrashLog(Throwable throwable) {
        if (throwable == null)
            return;

        String errorMsg = stackTraceToString(throwable);
        // Traces without either package prefix are not written; they are only forwarded.
        if (!isSdkException(errorMsg)){
            Log.d("handleException ", "不是sdk内部的异常");
            return;
        }

        time = System.currentTimeMillis();
        // The file name carries the millisecond timestamp, so separate crashes normally get
        // separate files.
        File errorLog = createLogFile("m4399OperateSDK-crash-" + time + ".txt");

        try {
            FileOutputStream outputStream = new FileOutputStream(errorLog);
            PrintWriter printer = new PrintWriter(outputStream);
            // The header ends with "error_msg=", so the stack trace follows it on the same line.
            printer.append(buildDeviceInfo());
            throwable.printStackTrace(printer);
            printer.flush();
            outputStream.flush();
            printer.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File createLogFile(String name) {
        File dir = new File(logDir());

        // If mkdirs fails, opening the stream in saveCrashLog throws, and its catch discards the
        // log.
        if (!dir.isDirectory())
            dir.mkdirs();

        File log = new File(dir, name);
        // An existing file with the same name is reused, and FileOutputStream then truncates it.
        if (!log.exists()) {
            try {
                log.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return log;
    }

    private String buildDeviceInfo() {

        // Each line has the form key=value and ends in a newline; values come from SdkContext's
        // device, game and user info and from DeviceInfo's static helpers.
        StringBuilder builder = new StringBuilder();

        builder.append("device_id=" + SdkContext.getInstance().getDeviceInfo().getId() + "\n");
        builder.append("device_model=" + SdkContext.getInstance().getDeviceInfo().getModel() + "\n");
        builder.append("device_model_version=" + SdkContext.getInstance().getDeviceInfo().getSystemVersion() + "\n");
        builder.append("device_plateform_type=" + SdkContext.getInstance().getDeviceInfo().getPlatform() + "\n");
        builder.append("device_sim_imsi=" + DeviceInfo.getImsi(SdkContext.getInstance().getAppContext()) + "\n");
        builder.append("device_network_type=" + DeviceInfo.getNetworkType(SdkContext.getInstance().getAppContext()) + "\n");
        builder.append("device_phone=" + DeviceInfo.getPhoneNumber(SdkContext.getInstance().getAppContext()) + "\n");
        builder.append("app_game_key=" + SdkContext.getInstance().getGameInfo().getGameKey() + "\n");
        builder.append("app_version=" + SdkContext.getInstance().getGameInfo().getVersion() + "\n");
        builder.append("app_pkg_name=" + SdkContext.getInstance().getGameInfo().getPkgName() + "\n");
        builder.append("sdk_version=" + SdkContext.getInstance().getSdkVersion() + "\n");
        builder.append("sdk_name=ExampleKit\n");
        builder.append("user_id=" + SdkContext.getInstance().getUserInfo().getUid() + "\n");
        builder.append("user_name=" + SdkContext.getInstance().getUserInfo().getName() + "\n");
        builder.append("user_state=" + SdkContext.getInstance().getUserInfo().getState() + "\n");
        // This relies on saveCrashLog having set time just before this call.
        builder.append("error_time=" + time + "\n");
        builder.append("error_msg=");

        return builder.toString();
    }

    private static String stackTraceToString(Throwable throwable) {
        if (throwable == null)
            return null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The trace is rendered into memory so isSdkException can search it as text.
            throwable.printStackTrace(new PrintStream(out));
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return out.toString();
    }

    //判断是否是sdk内部报错
    private boolean isSdkException(String errorMsg) {
        // This is a plain substring match over the whole trace, including cause frames, so a crash
        // that only passes through SDK code also counts.
        return errorMsg.contains("cn.m4399.operate") ||
                errorMsg.contains("cn.m4399.recharge");
    }
}
