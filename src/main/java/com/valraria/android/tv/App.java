/*
 * Sets up process-wide services when the app starts and exposes them through static helpers: a
 * ten-thread pool, a handler on the main looper, a shared Gson and the foreground activity.
 * onCreate installs a filtering crash handler and runs VPN, proxy, address and debugger checks
 * that can end the process. It then initialises logging, configuration, the HTTP client's proxy
 * and DoH settings, EventBus and two delayed actions. Activity lifecycle callbacks keep the
 * foreground activity up to date and repeat the security checks. The native methods depend on the
 * "security" library that attachBaseContext loads.
 */
package com.valraria.android.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.HandlerCompat;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.github.catvod.Init;
import com.github.catvod.bean.Doh;
import com.github.catvod.net.OkHttp;
import com.google.gson.Gson;
import com.valraria.android.tv.lvdou.Utils;
import com.valraria.android.tv.ui.activity.CrashActivity;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.WeatherApiManager;
import unnamed.ModuleInitializer;
import unnamed.StartupTask;
import unnamed.ConfigLoader;
import unnamed.MessageFormatter;
import unnamed.SettingsStore;
import unnamed.ServerEvent;
import unnamed.DebugLog;
import unnamed.SecurityChecker;
import unnamed.DelayedAction;
import unnamed.TaskRunnables;
import unnamed.StringUtils;
import unnamed.PluginHost;
import unnamed.ErrorReporter;
import unnamed.SecurityMonitor;
import unnamed.NotificationChannels;

public class App extends Application {

    /**
     * Shared through execute(); with ten fixed threads, any further tasks wait in the pool's
     * queue.
     */
    public final ExecutorService threadPool = Executors.newFixedThreadPool(10);
    /**
     * An async handler, so its posted runnables are not held back by synchronization barriers such
     * as display vsync.
     */
    public final Handler mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
    public final Gson gsonInstance = new Gson();
    /**
     * Written by the lifecycle callbacks and read through activity(); it is null while no activity
     * is tracked.
     */
    public Activity currentActivity;
    /**
     * When true, getPackageManager and getPackageName answer for the current context from
     * PluginHost instead of the base context.
     */
    public boolean pluginMode;

    /**
     * Set in the constructor, so every static helper below works once the Application object
     * exists, even before onCreate.
     */
    public static App instance;

    public App() {
        instance = this;
    }

    /**
     * Resolved from the library loaded in attachBaseContext; if that load failed, calling it
     * throws UnsatisfiedLinkError.
     */
    public native String nativeGetAppApi();


    public static App get() {
        return instance;
    }

    /**
     * Returns the native address only when it is non-null, longer than ten characters and passes
     * the prefix test; every other path returns an empty string. A Toast is shown only on the main
     * thread, because Toast.makeText needs a looper thread.
     */
    public static String getNativeApiAddress() {
        try {
            String api = get().nativeGetAppApi();
            Log.d("App", "");
            // A value starting with "ERROR:" carries a native error text, which substring(6)
            // isolates by skipping those six characters.
            if (api != null && api.startsWith("ERROR:")) {
                Log.e("App", " " + api.substring(6));
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(get(), "", Toast.LENGTH_SHORT).show();
                }
                Log.d("App", "");
                return "";
            }
            if (api != null && !api.isEmpty()) {
                // The length rule also keeps the masking below in range: a 30-character address is
                // logged as its first 8 characters, "...", its last 5 characters and then the
                // length.
                if (api.length() > 10) {
                    if (!api.startsWith("")) {
                        Log.e("App", "");
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            Toast.makeText(get(), "", Toast.LENGTH_SHORT).show();
                        }
                        return "";
                    }
                    // 日志中只输出地址首尾部分
                    String masked = api.substring(0, 8) + "..." + api.substring(api.length() - 5);
                    Log.d("App", masked + api.length() + ")");
                    return api;
                }
                Log.e("App", "" + api.length());
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(get(), "", Toast.LENGTH_SHORT).show();
                }
                return "";
            }
            Log.e("App", "");
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(get(), "", Toast.LENGTH_SHORT).show();
            }
            return "";
        } catch (UnsatisfiedLinkError e) {
            Log.e("App", StringUtils.of("").append(e.getMessage()).toString());
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(get(), "Native库加载失败，请重新安装应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("App", StringUtils.of("").append(e.getMessage()).toString());
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(get(), "", Toast.LENGTH_SHORT).show();
            }
        }
        // Reached only after one of the caught errors.
        return "";
    }


    @Override
    public final PackageManager getPackageManager() {
        // In plugin mode the plugin's package manager is returned instead of this application's
        // own.
        if (!pluginMode) {
            return getBaseContext().getPackageManager();
        }
        return PluginHost.Holder.instance.current().getPackageManager();
    }

    @Override
    public final String getPackageName() {
        if (!pluginMode) {
            return getBaseContext().getPackageName();
        }
        return PluginHost.Holder.instance.current().getPackageName();
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Hands the base context to Init before onCreate runs, so it is available to code that
        // runs during startup.
        Init.set(base);
        
        // 初始化安全模块
        try {
            // A load failure is only logged. Later native calls then throw UnsatisfiedLinkError,
            // which getNativeApiAddress, the emulator setting in onCreate and checkNativeApi each
            // catch.
            System.loadLibrary("security");
            Log.d("App", "");

        } catch (UnsatisfiedLinkError e) {
            Log.e("App", StringUtils.of("").append(e.getMessage()).toString());
        }
    }


    /**
     * Builds a fixed JSON string whose app_api field is decoded from a Base64 constant with
     * default flags. onCreate passes the string to Utils.init, and checkNativeApi passes it to
     * nativeCheckApiConsistency.
     */
    public static String getAppInfo() {
        return "{\"app_id\":\"YOUR_APP_ID\",\"app_key\":\"YOUR_APP_KEY\",\"app_api\":\""
                + new String(Base64.decode("aHR0cHM6Ly91aTkueGl3eXhzLnVrLw==", 0))
                + "\",\"mtj_key\":\"YOUR_MTJ_KEY\",\"app_mark\":\"demo-box-ui-9\",\"mtj_channel\":\"channel_test\"}";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        
        // 安装统一的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Captures the previous default handler before replacing it, so every exception that
            // is not filtered out still reaches it.
            private final Thread.UncaughtExceptionHandler defaultHandler = 
                    Thread.getDefaultUncaughtExceptionHandler();
            
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    // 捕获爬虫特定的NPE异常
                    if (throwable instanceof NullPointerException) {
                        StackTraceElement[] stackTrace = throwable.getStackTrace();
                        if (stackTrace.length > 0) {
                            String className = stackTrace[0].getClassName();
                            if (className.contains("com.github.catvod.spider.merge.AAA.ao.ag")) {
                                // 忽略这类已知异常
                                Log.e("App", "捕获到已知的爬虫异常，忽略处理: " + throwable.getMessage());
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // If the filtering step itself fails, the failure is reported and the original
                    // exception is still forwarded below.
                    ErrorReporter.report(e, StringUtils.of("异常处理器出错: "), "App");
                }
                
                // 传递给默认处理器
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });

        // 最早进行安全检查
        try {
            // Any exception in this first round of checks ends the process at once.
            SecurityMonitor.terminateIfVpnDetected(this);
            SecurityMonitor.terminateIfProxyDetected(this);
            SecurityChecker.checkAddressProtection(this);
            
            // 调试器检测
            if (!isDebuggerAttached()) {
                if (Debug.isDebuggerConnected()) {
                    Log.e("App", "检测到调试器连接，应用将退出");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        } catch (Exception e) {
            Log.e("App", StringUtils.of("全局安全检查初始化失败: ").append(e.getMessage()).toString());
            android.os.Process.killProcess(android.os.Process.myPid());
        }


        // Repeats the same three checks with a softer failure path: a long Toast appears, then the
        // process exits one second later through exitRunnable. If a debugger is attached, the app
        // keeps running.
        try {
            SecurityMonitor.terminateIfVpnDetected(this);
            SecurityMonitor.terminateIfProxyDetected(this);
            SecurityChecker.checkAddressProtection(this);
        } catch (Exception e) {

            Log.e("App", StringUtils.of("安全检查初始化失败: ").append(e.getMessage()).toString());
            
            try {
                Toast.makeText(this, "安全检查失败，应用将退出", Toast.LENGTH_LONG).show();
                if (isDebuggerAttached()) {
                    Log.w("App", "调试模式: 显示消息但不退出: " + "安全检查失败，应用将退出");
                } else {
                    // post with a delay first removes any pending copy of exitRunnable, so
                    // repeated failures leave only one exit scheduled.
                    post(TaskRunnables.exitRunnable, 1000);

                }
            } catch (Exception ex) {

                Log.e("App", StringUtils.of("显示消息失败: ").append(ex.getMessage()).toString());
                if (!isDebuggerAttached()) {
                    // Reached only when showing the Toast fails; without a debugger the process
                    // ends at once.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }



        // 初始化通知渠道
        NotificationChannels.createChannel();


        // Logger output appears only in debug builds; methodCount(0) and hidden thread info keep
        // each log entry to the message alone.
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder().methodCount(0).showThreadInfo(false).tag("").build()) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return BuildConfig.DEBUG;
            }
        });
        Utils.init(this, getAppInfo());

        // 关闭调试日志
        DebugLog.enabled = false;

        ModuleInitializer.init();

        // 预加载配置
        ConfigLoader.get();
        
        WeatherApiManager.syncWeatherDisplay();
        WeatherApiManager.fetchApiKey(new StartupTask(), 0);

        // The check avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The HTTP client takes its proxy and DoH settings from SettingsStore once, here at
        // startup.
        OkHttp.get().setProxy(SettingsStore.getProxy());
        OkHttp.get().setDoh(Doh.objectFrom(SettingsStore.getDohConfig()));

        // CustomActivityOnCrash is configured with CrashActivity but disabled, so its error screen
        // is not shown on crashes.
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .errorActivity(CrashActivity.class)
                .enabled(false)
                .apply();
                
        // 设置原生模块的模拟器检测
        try {
            // Emulator detection in the native library is switched off unless a debugger is
            // attached. Errors are caught together with exceptions because the library may be
            // missing.
            if (!isDebuggerAttached()) {
                nativeSetEmulatorDetection(false);
                Log.d("App", "已禁用模拟器检测");
            } else {
                Log.d("App", "调试模式下保持模拟器检测");
            }
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.e("App", StringUtils.of("模拟器检测设置失败: ").append(e.getMessage()).toString());
        }
        
        // 校验原生库返回的API配置
        try {
            // Only logs the result of the native consistency check; a failure here does not stop
            // startup.
            checkNativeApi();
        } catch (Exception e) {
            ErrorReporter.report(e, StringUtils.of(""), "App");
        }

        // These are two separate DelayedAction objects, so the removeCallbacks in post does not
        // cancel one when the other is posted. They run 15 and 30 seconds after startup.
        post(new DelayedAction(this, 1), 30000);
        post(new DelayedAction(this, 0), 15000);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // A different activity replaces the tracked one on create, start and resume. The
                // field is cleared only when that same activity pauses, stops or is destroyed, and
                // resuming it sets it again.
                if (activity != App.activity())
                    currentActivity = activity;
                // Runs all security checks on every create, start and resume, so a VPN or proxy
                // turned on later still ends the process.
                checkSecurity();
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if (activity != App.activity())
                    currentActivity = activity;
                checkSecurity();
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (activity != App.activity())
                    currentActivity = activity;
                checkSecurity();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (activity == App.activity())
                    currentActivity = null;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (activity == App.activity())
                    currentActivity = null;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity == App.activity())
                    currentActivity = null;
            }
        });
    }
    
    /**
     * 每次Activity生命周期变化时检查安全性
     */
    public final void checkSecurity() {
        // Unlike the second round in onCreate, any exception here ends the process immediately,
        // with no message and no delay.
        try {
            // 检查VPN和代理
            SecurityMonitor.terminateIfVpnDetected(this);
            SecurityMonitor.terminateIfProxyDetected(this);
            // 检查原生地址保护
            SecurityChecker.checkAddressProtection(this);
            
            // 检查调试器连接
            if (!isDebuggerAttached() && Debug.isDebuggerConnected()) {
                Log.e("App", "检测到调试器连接，应用将退出");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            
        } catch (Exception e) {
            Log.e("App", StringUtils.of("全局安全检查失败: ").append(e.getMessage()).toString());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    
    /**
     * 检测调试器是否附加
     */
    public final boolean isDebuggerAttached() {
        // True if a debugger is connected or the process is waiting for one; an exception counts
        // as not attached.
        try {
            return Debug.isDebuggerConnected() || 
                   Debug.waitingForDebugger();
        } catch (Exception e) {
            return false;
        }
    }
    
    @Override
    public void onTerminate() {
        // 取消注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            // Android calls onTerminate only in emulated process environments, never on production
            // devices, so this cleanup rarely runs.
            EventBus.getDefault().unregister(this);
        }
        super.onTerminate();
    }

    /**
     * EventBus delivers this on the main thread; a null message is logged as an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerEvent(ServerEvent event) {
        StringBuilder builder = StringUtils.of("App接收到ServerEvent: ").append(MessageFormatter.format(event.type)).append(" - ");
        String message = event.message;
        Logger.d(builder.append(message == null ? "" : message).toString());
    }

    public static void post(Runnable r) {
        App.get().mainHandler.post(r);
    }

    /**
     * Removes pending copies of r first, so at most one copy stays queued. A negative delay only
     * cancels; post(r, -1) acts like removeCallbacks(r).
     */
    public static void post(Runnable r, long delay) {
        App.get().mainHandler.removeCallbacks(r);
        if (delay >= 0) App.get().mainHandler.postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        App.get().mainHandler.removeCallbacks(r);
    }

    public static void cancelAll(Runnable... runnable) {
        for (Runnable r : runnable) App.get().mainHandler.removeCallbacks(r);
    }

    public static Activity activity() {
        return App.get().currentActivity;
    }

    public static Gson gson() {
        return App.get().gsonInstance;
    }

    public static void execute(Runnable runnable) {
        App.get().threadPool.execute(runnable);
    }

    /**
     * 检查原生API配置
     */
    public final void checkNativeApi() {
        // Returns early when the native address is null or empty. Otherwise it passes the JSON
        // from getAppInfo to the native consistency check and only logs the outcome. Errors are
        // logged or reported, never rethrown.
        try {
            String appJson = getAppInfo();
            
            try {
                String apiUrl = nativeGetAppApi();
                if (apiUrl == null || apiUrl.isEmpty()) {
                    Log.d("App", "");
                    return;
                }
                
                // 校验原生库中的API地址与应用配置是否一致
                try {
                    boolean isValid = nativeCheckApiConsistency(appJson);
                    Log.d("App", new StringBuilder().append("").append("").toString());
                    
                    if (!isValid) {
                        Log.e("App", "");
                    }
                } catch (UnsatisfiedLinkError | Exception e) {
                    Log.e("App", "" + e.getMessage());
                }
            } catch (UnsatisfiedLinkError | Exception e) {
                Log.e("App", "" + e.getMessage());
            }
        } catch (Exception e) {
            ErrorReporter.report(e, StringUtils.of(""), "App");
        }
    }

    
    private native void nativeShowMessageAndExit(String message);
    private native void nativeSetEmulatorDetection(boolean enabled);

    
    private native boolean nativeCheckApiConsistency(String appInfo);
}
