/*
 * Installs a process-wide uncaught-exception handler that logs each crash and then passes it on to
 * the handler given at construction. The constructor also guards against crash loops. When
 * AppSettings reports a last runtime from 1 to 9, it resets the shader settings to fixed defaults,
 * shows a toast, logs and throws instead of installing itself.
 */
package com.telnevo.shaderpaper.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.telnevo.shaderpaper.preferences.AppSettings;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public CrashHandler(Thread.UncaughtExceptionHandler pDefaultHandler, Context context) {
        this.context = context;
        AppSettings appSettings = new AppSettings(this.context);
        long lastRuntimeCount = appSettings.getLastRuntime();
        // A last runtime of 0, or of 10 or more, counts as a normal run; a value of 5, for
        // example, takes the reset branch.
        if (lastRuntimeCount > 0 && lastRuntimeCount < 10) {
            appSettings.setShaderProgram("Fireworks.sp");
            appSettings.setPixelShape("hex");
            appSettings.setDetailLevel(4);
            appSettings.setTimeScale(4);
            Toast.makeText(context, "Detected that the renderer did not run properly previously. Disabled from startup.", Toast.LENGTH_LONG).show();
            Log.e("ShaderPaperException", "last execution failed to run for any period of time, please open app and choose a new shader and report this issue if it persists!");
            // Throwing here leaves the handler uninstalled and hands the exception to whoever
            // constructed it.
            throw new RuntimeException("Last run probably caused issues. Will not start to prevent crashloops until you open app again to select wallpaper.");
        } else {
            defaultHandler = pDefaultHandler;
            // The previous handler is kept so that crashes still reach the platform's normal
            // handling after being logged.
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("ShaderPaperException", "uncaught_exception_handler: uncaught exception in thread " + thread.getName(), throwable);
        defaultHandler.uncaughtException(thread, throwable);
        // Runs only if the delegated handler returns, since the default platform handler usually
        // ends the process.
        thread.getThreadGroup().destroy();
    }
}
