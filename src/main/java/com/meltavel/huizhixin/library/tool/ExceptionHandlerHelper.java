/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it shows a
 * short hint, writes the stack traces plus app and Build details to a log file, waits three
 * seconds and kills the process. init must run before any crash, because it supplies the Context,
 * file name and extra text used later, and it keeps the previously installed handler. A single
 * instance is created eagerly and shared through getInstance.
 */
package com.meltavel.huizhixin.library.tool;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.britevo.library.utils.DateUtil;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.library.R;
import com.meltavel.huizhixin.library.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;

public class ExceptionHandlerHelper implements Thread.UncaughtExceptionHandler {

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * CrashHandler实例
     */
    private static ExceptionHandlerHelper INSTANCE = new ExceptionHandlerHelper();
    /**
     * 程序的Context对象
     */
    private Context mContext;
    //文件名称
    private String fileName = "exception crash.txt";
    /**
     * Optional extra text written as an Exception Info line; it is skipped when null or empty.
     */
    private String otherInfo;

    private ExceptionHandlerHelper() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static ExceptionHandlerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化，注册Context对象，获取系统默认的UncaughtException处理器，设置该CrashHandler为程序的默认处理器
     *
     * @param context
     */
    public void init(Context context) {
        // Passes the current file name on, which is the default unless an earlier init changed it.
        init(context, fileName);
    }

    /**
     * 初始化，注册Context对象，获取系统默认的UncaughtException处理器，设置该CrashHandler为程序的默认处理器
     *
     * @param context
     * @param fileName 保存Exception 文件的名称
     */
    public void init(Context context, String fileName) {
        init(context, fileName, null);
    }

    /**
     * 初始化，注册Context对象，获取系统默认的UncaughtException处理器，设置该CrashHandler为程序的默认处理器
     *
     * @param context
     * @param fileName  保存Exception 文件的名称
     * @param otherInfo 其他信息
     */
    public void init(Context context, String fileName, String otherInfo) {
        mContext = context;
        this.fileName = fileName;
        this.otherInfo = otherInfo;
        // Saves the handler that was installed before, so it can be delegated to from
        // uncaughtException.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable; otherwise the saved handler is
        // bypassed and the process is ended here. A null throwable with no saved handler also
        // reaches the else branch.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Pauses three seconds, giving the hint thread a chance to display before the
                // process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    public boolean handleException(Throwable ex) {
        if (ex == null)
            return false;

        // The hint is shown from a new thread that prepares its own Looper, and loop() keeps that
        // thread serving messages until the process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Utils.showShortTimeHintInfo(mContext, mContext.getString(R.string.SystemExceptionExitStr));
                Looper.loop();
            }
        }.start();

        // The log is written synchronously on the crashing thread, so it is finished before
        // uncaughtException starts its wait.
        collectDeviceInfoAndSaveCrashInfo2FileAndServer(ex);
        return true;
    }

    private void collectDeviceInfoAndSaveCrashInfo2FileAndServer(Throwable throwable) {
        StringBuffer logStringBuffer = new StringBuffer();
        logStringBuffer.append("==>>>Exception Log Info " + DateUtil.getSystemCurDateTime("yyyy-MM-dd HH:mm:ss"));
        if (!TextUtils.isEmpty(otherInfo)) {
            logStringBuffer.append("\r\nException Info:" + otherInfo);
        }
        logStringBuffer.append("\r\nException Log:\r\n");
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        // printStackTrace already lists the Caused by chain, and this loop then prints each cause
        // again as its own full trace.
        Throwable cause = throwable.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();// 记得关闭
        logStringBuffer.append(writer.toString());
        logStringBuffer.append("\r\nDevice Info:");
        logStringBuffer.append("\r\nversionCode = " + String.valueOf(Utils.getCurrentVersionCode(mContext)));
        logStringBuffer.append("\r\nversionName = " + Utils.getCurrentVersionName(mContext) + "\r\n");

        // Writes a name = value line for each declared field of android.os.Build. For static
        // fields, get ignores its argument. A field that throws, including one whose value is
        // null, is skipped with only a printed trace.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                logStringBuffer.append(field.getName() + " = " + field.get("").toString() + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        logStringBuffer.append("==>>>End>>>>>>>>>>>>>>>>>>\r\n");
        try {
            String logString = logStringBuffer.toString();
            if (!TextUtils.isEmpty(logString)) {
                // With external storage, the log is appended to the HuiZhiXin folder under the
                // card root, so repeated crashes accumulate. Without it, the file in the app's
                // private files directory is overwritten on each crash.
                if (Utils.isHaveSDCard()) {//有内存卡，创建文件名-》Project_Dir->fileName
                    String dirStr = Utils.getSD_CardRootPath() + File.separator + Config.Project_Dir;
                    Utils.ViewOrCreateDir(dirStr);
                    FileOutputStream fos_sd = new FileOutputStream(new File(dirStr, fileName), true);
                    fos_sd.write(logString.getBytes());
                    fos_sd.flush();
                    fos_sd.close();
                } else {
                    FileOutputStream fos_sj = new FileOutputStream(new File(mContext.getFilesDir(), fileName));
                    fos_sj.write(logString.getBytes());
                    fos_sj.close();
                }
            }
        } catch (Exception e) {
            // Write failures are only printed, so the crash path still goes on to end the process.
            e.printStackTrace();
        }
    }
}
