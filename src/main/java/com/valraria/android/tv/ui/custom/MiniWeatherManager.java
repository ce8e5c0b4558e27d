/*
 * Runs a small weather widget on a home screen: it finds the widget's views, decides from the UI
 * version and a stored setting whether to show it, and keeps its temperature, icon and place label
 * current. A refresh turns the stored county or city name into a location id with a lookup
 * request, then fetches current conditions for that id, caches the raw reply in Hawk and redraws
 * from that cache when a step fails. The Hawk keys city, county, weather_city_id and
 * weather_city_name are shared state that many methods read and write, so the order of writes
 * before a refresh decides which place gets queried. OkHttp callbacks run off the main thread and
 * hand view work back through a main-looper handler. A 30-minute runnable, a TIME_TICK receiver
 * and the city dialogs start refreshes, and onDestroy unregisters the receiver and drops pending
 * posts.
 */
package com.valraria.android.tv.ui.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valraria.android.tv.R;
import com.valraria.android.tv.lvdou.HawkConfig;
import com.valraria.android.tv.ui.activity.HomeActivity;
import com.valraria.android.tv.ui.fragment.HomeFragment3;
import com.orhanobut.hawk.Hawk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.ErrorLog;
import unnamed.MessageFormatter;
import unnamed.SettingsStore;
import unnamed.TextBuilder;
import unnamed.ToastHelper;
import unnamed.WeatherApiManager;

/**
 * One instance serves one host activity and one root view and keeps references to both. Callers
 * are expected to call refreshVisibility or setVisibility when the show-weather setting changes,
 * and onDestroy when the host goes away.
 */
public class MiniWeatherManager {
    private static final String TAG = "MiniWeatherManager";
    /**
     * Created lazily by getSharedOkHttpClient and shared by every instance of this class, so its
     * timeouts apply to all lookups and weather fetches that use it. lookupCityByName builds its
     * own client instead.
     */
    private static OkHttpClient sharedOkHttpClient;
    /**
     * Bound to the main looper. OkHttp callbacks post view work here, and the periodic
     * updateRunnable is queued on it. onDestroy clears every pending post with
     * removeCallbacksAndMessages(null).
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when a fetch starts and cleared on each completion path. Only lookupCityByName reads it
     * before starting. forceUpdateWeatherData sets it without checking it, and
     * updateWeatherForLocation clears it before a new city lookup.
     */
    boolean isRequestInProgress = false; // 请求进行中标记，防止重复请求
    // 控制变量
    private boolean isWeatherVisible = false;
    /**
     * Set at the end of the constructor and cleared by onDestroy. When it is false,
     * forceUpdateWeatherData looks the views up again in the activity, and the timer and TIME_TICK
     * paths do not refresh.
     */
    private boolean isInitialized = false;
    /**
     * Wall-clock milliseconds of the last started fetch, and zero after a reset. Example: a fetch
     * at 10:00 stores 10:00, and a TIME_TICK at 10:31 sees 31 minutes, more than 30, so it
     * refreshes. After a reset to zero, the first tick always sees a large gap.
     */
    private long lastUpdateTime = 0; // 记录上次更新时间
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. The product is computed in int arithmetic, far below the int
     * limit, and then widened to long.
     */
    private static final long UPDATE_INTERVAL = 30 * 60 * 1000; // 固定30分钟刷新间隔
    /**
     * Periodic refresh task. In the visible branch it starts a fetch through updateWeatherData but
     * does not queue itself again; setVisibility and scheduleNextUpdate queue the next run. The
     * hidden branch and the catch path do queue it again, so the cycle keeps ticking while the
     * widget is hidden.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isWeatherVisible && isInitialized) {
                    Log.d(TAG, "定时任务触发天气更新");
                    updateWeatherData();
                } else {
                    Log.d(TAG, "定时任务触发，但天气组件不可见或未初始化，跳过更新");
                    // 重置定时器，确保下次还能执行
                    scheduleNextUpdate();
                }
            } catch (Exception e) {
                // The catch path posts this runnable directly instead of calling
                // scheduleNextUpdate, so an earlier queued copy is not removed first.
                MessageFormatter.logError(e, TextBuilder.newBuilder("天气更新定时任务异常: "), TAG, e);
                // 出错后重新安排下次更新
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };
    // UI组件
    private View miniWeatherLayout;
    /**
     * These view fields may be null when the root view lacks the ids. Each use in this class
     * checks for null, and updateUI and forceUpdateWeatherData look missing ones up again in the
     * activity.
     */
    private ImageView weatherIcon;
    /**
     * Shows both the temperature and the place, as in "21° 北京"; several methods split this text on
     * its first space to recover the temperature.
     */
    TextView weatherTemp;
    TextView weatherLocation;
    private TextView weatherSettings;
    /**
     * Host activity used for dialogs, resources, receivers and broadcasts. onDestroy clears the
     * views but keeps this reference.
     */
    Activity activity;
    /**
     * Non-null only while registered. Registering always unregisters any previous receiver first,
     * so at most one instance is registered at a time.
     */
    private BroadcastReceiver weatherUpdateReceiver; // 天气更新广播接收器

    /**
     * Views are looked up in rootView, not in the activity. Click handling is attached only when
     * the UI version is not 3 and the settings view exists; the whole layout then opens the same
     * city dialog.
     */
    public MiniWeatherManager(Activity activity, View rootView) {
        this.activity = activity;
        // 初始化UI组件
        miniWeatherLayout = rootView.findViewById(R.id.mini_weather);
        weatherIcon = rootView.findViewById(R.id.mini_weather_icon);
        weatherTemp = rootView.findViewById(R.id.mini_weather_temp);
        weatherLocation = rootView.findViewById(R.id.mini_weather_location);
        weatherSettings = rootView.findViewById(R.id.mini_weather_settings);
        // Starting from null means the registerWeatherUpdateReceiver call below has nothing to
        // unregister and just registers.
        weatherUpdateReceiver = null;
        // 根据UI版本决定是否添加点击事件
        if (!isUI3()) {
            // 不是UI3版本，添加点击事件
            if (weatherSettings != null) {
                // The settings label and the whole widget open the same dialog. Making both
                // focusable lets key navigation reach them as well as touch.
                weatherSettings.setOnClickListener(view -> showCitySelectDialog());
                // 给整个天气组件添加点击事件
                if (miniWeatherLayout != null) {
                    miniWeatherLayout.setOnClickListener(view -> showCitySelectDialog());
                    miniWeatherLayout.setFocusable(true);
                }
                weatherSettings.setFocusable(true);
            }
        } else {
            // UI3版本不显示这个组件
            if (miniWeatherLayout != null) {
                miniWeatherLayout.setVisibility(View.GONE);
            }
            Log.d(TAG, "UI3版本不显示迷你天气组件");
        }
        // 设置天气更新广播接收器
        registerWeatherUpdateReceiver();
        // 标记初始化完成
        isInitialized = true;
        // 延迟初始化，确保UI已经完全加载
        handler.postDelayed(() -> {
            // Runs 500 ms later on the main thread. If the stored setting shows the widget,
            // setVisibility sees a change from hidden to visible and starts a forced region-change
            // fetch, and updateWeatherData below then starts a plain fetch as well. On UI 3,
            // refreshVisibility hides the widget and nothing is fetched.
            refreshVisibility();
            if (isWeatherVisible) {
                updateWeatherData();
            }
        }, 500);
    }

    // 检查当前是否为UI3版本
    private boolean isUI3() {
        try {
            // Any exception while reading the setting counts as "not UI 3", so the widget stays
            // eligible to show.
            return SettingsStore.getUiVersion() == 3;
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("检查UI版本失败: "), TAG, e);
            return false;
        }
    }

    // 显示城市选择对话框
    private void showCitySelectDialog() {
        try {
            // Prefers the host's own city dialog when the activity is a HomeActivity. A
            // ClassCastException gets a log line that depends on its message, and any other
            // exception gets a generic one; both then fall back to the built-in list dialog.
            if (activity instanceof HomeActivity) {
                try {
                    ((HomeActivity) activity).showCitySelectDialog();
                } catch (ClassCastException e) {
                    // 检查是否是UPNP服务对象转换问题
                    if (e.getMessage() != null && e.getMessage().contains("Descriptor$Service$ELEMENT")) {
                        Log.e(TAG, "UPnP服务对象转换异常，无法显示城市选择对话框: " + e.getMessage());
                    } else {
                        Log.e(TAG, "类型转换异常，无法显示城市选择对话框: " + e.getMessage());
                    }
                    // 显示简单的城市选择对话框作为备选
                    showSimpleCityDialog();
                } catch (Exception e) {
                    Log.e(TAG, "HomeActivity城市选择对话框调用失败: " + e.getMessage());
                    // 显示简单的城市选择对话框作为备选
                    showSimpleCityDialog();
                }
            } else {
                // 如果activity不是HomeActivity，显示简单的城市选择对话框
                showSimpleCityDialog();
            }
        } catch (Exception e) {
            // Catches whatever escapes the branches above. A bare text-input dialog is tried next,
            // and if that also throws, a short toast is the last thing the user sees.
            Log.e(TAG, TextBuilder.newBuilder("显示城市选择对话框失败: ").append(e.getMessage()).toString(), e);
            try {
                // 尝试显示一个简单的替代城市输入对话框
                showFallbackCityInput();
            } catch (Exception e2) {
                ErrorLog.log(e2, TextBuilder.newBuilder("降级城市输入也失败: "), TAG);
                Toast.makeText(activity, "无法显示城市选择对话框，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 显示降级城市输入对话框
    private void showFallbackCityInput() {
        // A one-field AlertDialog. A non-empty trimmed entry goes to updateWeatherForLocation, and
        // a blank entry just closes the dialog with no change.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("输入城市名称");
        final EditText editText = new EditText(activity);
        editText.setHint("例如: 北京、上海、广州");
        builder.setView(editText);
        builder.setPositiveButton("确定", (dialog, which) -> {
            String cityName = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(cityName)) {
                updateWeatherForLocation(cityName);
                Toast.makeText(activity, "正在获取" + cityName + "的天气...", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    // 显示简单的城市选择对话框（备选方案）
    private void showSimpleCityDialog() {
        try {
            // Reuses the dialog_city_list layout but fills only the first list, with a fixed set
            // of fourteen names. The second and third lists, when the layout has them, get empty
            // adapters, so picking an item in the first list is the only way to choose.
            android.app.Dialog dialog = new android.app.Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_city_list);
            // 设置对话框属性
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The width is 60% of the screen width in pixels and is truncated to int. Example:
                // a 1920-pixel-wide screen gives (int)(1920 * 0.6) = 1152.
                lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.6);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            // 获取视图
            RecyclerView rvProvince = dialog.findViewById(R.id.rv_province);
            RecyclerView rvCity = dialog.findViewById(R.id.rv_city);
            RecyclerView rvCounty = dialog.findViewById(R.id.rv_county); // 可能不存在
            // 检查视图是否存在
            if (rvProvince == null) {
                Log.e(TAG, "无法获取省份列表视图");
                // Throwing here sends control to the catch below, which shows a toast and then
                // falls back to the text-input dialog.
                throw new IllegalStateException("省份列表视图为空");
            }
            // 设置简单的RecyclerView适配器
            rvProvince.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
            // This empty adapter is replaced further down by the adapter that holds the common
            // cities.
            rvProvince.setAdapter(new SimpleCityAdapter(new ArrayList<>()));
            // 如果其他列表存在，也设置适配器
            if (rvCity != null) {
                rvCity.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
                rvCity.setAdapter(new SimpleCityAdapter(new ArrayList<>()));
            }
            if (rvCounty != null) {
                rvCounty.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
                rvCounty.setAdapter(new SimpleCityAdapter(new ArrayList<>()));
            }
            // 提供常用城市列表
            final String currentCity = Hawk.get("city", "北京");
            // The stored city appears only in the title and is not preselected in the list. The
            // fourteen names are given without the 市 suffix, so 北京, 上海, 广州 and 深圳 match the short
            // keys in handleSpecialCityWithDistrict when saved.
            final String[] commonCities = {"北京", "上海", "广州", "深圳", "天津", "重庆", "成都", "杭州", "武汉", "西安", "南京", "长沙", "济南", "青岛"};
            List<String> cityList = new ArrayList<>(Arrays.asList(commonCities));
            SimpleCityAdapter adapter = new SimpleCityAdapter(cityList);
            rvProvince.setAdapter(adapter);
            // 设置点击事件
            adapter.setOnItemClickListener((position, item) -> {
                try {
                    // Dismissing before saveCity closes the dialog even if saving throws. saveCity
                    // then clears county and the weather id and forces a region-change fetch for
                    // the chosen name.
                    dialog.dismiss();
                    saveCity(item);
                } catch (Exception e) {
                    Log.e(TAG, TextBuilder.newBuilder("处理城市选择失败: ").append(e.getMessage()).toString(), e);
                    ToastHelper.show("设置城市失败，请重试");
                }
            });
            // 设置标题
            TextView tvTitle = dialog.findViewById(R.id.dialog_title);
            if (tvTitle != null) {
                tvTitle.setText("选择城市 (当前: " + currentCity + ")");
            }
            // 设置焦点
            dialog.setOnShowListener(dialogInterface -> {
                try {
                    // Focus is requested only when the list has items; with an empty adapter the
                    // request is skipped.
                    if (rvProvince != null && rvProvince.getAdapter() != null && rvProvince.getAdapter().getItemCount() > 0) {
                        rvProvince.requestFocus();
                    }
                } catch (Exception e) {
                    ErrorLog.log(e, TextBuilder.newBuilder("设置焦点失败: "), TAG);
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, TextBuilder.newBuilder("显示简单城市选择对话框失败: ").append(e.getMessage()).toString(), e);
            ToastHelper.show("显示城市选择对话框失败，请稍后再试");
            try {
                // Reached when building the list dialog throws, including the missing province
                // list case above.
                showFallbackCityInput();
            } catch (Exception e2) {
                ErrorLog.log(e2, TextBuilder.newBuilder("所有城市选择方式都失败: "), TAG);
                Toast.makeText(activity, "无法显示城市选择，请重启应用后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 显示城市搜索对话框
    private void showSearchCityDialog() {
        // Builds the whole dialog in code: a title, an input prefilled from weather_city_name with
        // the cursor at its end, a hint, and two buttons of equal width. Confirm or Enter sends a
        // non-empty trimmed name to lookupCityByName and closes the dialog. An empty name shows a
        // toast on confirm and does nothing on Enter.
        try {
            LinearLayout rootLayout = new LinearLayout(activity);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setPadding(50, 30, 50, 30);
            // 标题
            TextView titleView = new TextView(activity);
            titleView.setText("搜索城市");
            titleView.setTextSize(18);
            titleView.setTextColor(activity.getResources().getColor(R.color.white));
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, 20);
            rootLayout.addView(titleView);
            // 城市名称输入框
            final EditText editText = new EditText(activity);
            editText.setTextColor(activity.getResources().getColor(R.color.white));
            editText.setHintTextColor(activity.getResources().getColor(R.color.white_70));
            editText.setHint("请输入城市名称");
            String savedCityName = Hawk.get("weather_city_name", "");
            if (!TextUtils.isEmpty(savedCityName)) {
                editText.setText(savedCityName);
                editText.setSelection(savedCityName.length());
            }
            editText.setBackgroundResource(R.drawable.selector_btn_normal);
            editText.setPadding(20, 15, 20, 15);
            rootLayout.addView(editText);
            // 提示文字
            TextView tipView = new TextView(activity);
            tipView.setText("提示: 输入城市名称（如北京，上海，香港，台北）\n系统会自动查询对应的天气城市ID");
            tipView.setTextSize(12);
            tipView.setTextColor(activity.getResources().getColor(R.color.white_70));
            tipView.setPadding(0, 20, 0, 20);
            rootLayout.addView(tipView);
            // 按钮区域
            LinearLayout buttonLayout = new LinearLayout(activity);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setGravity(Gravity.CENTER);
            buttonLayout.setPadding(0, 20, 0, 0);
            Button confirmButton = new Button(activity);
            confirmButton.setText("确定");
            confirmButton.setTextColor(activity.getResources().getColor(R.color.white));
            confirmButton.setBackgroundResource(R.drawable.selector_btn_normal);
            confirmButton.setFocusable(true);
            Button cancelButton = new Button(activity);
            cancelButton.setText("取消");
            cancelButton.setTextColor(activity.getResources().getColor(R.color.white));
            cancelButton.setBackgroundResource(R.drawable.selector_btn_normal);
            cancelButton.setFocusable(true);
            // A width of zero with weight 1.0 on both buttons splits the row evenly after the
            // 10-pixel side margins. The same params object serves both buttons.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            buttonParams.setMargins(10, 0, 10, 0);
            buttonLayout.addView(confirmButton, buttonParams);
            buttonLayout.addView(cancelButton, buttonParams);
            rootLayout.addView(buttonLayout);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(rootLayout);
            AlertDialog dialog = builder.create();
            confirmButton.setOnClickListener(v -> {
                String cityName = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(cityName)) {
                    lookupCityByName(cityName);
                    dialog.dismiss();
                } else {
                    ToastHelper.show("请输入城市名称");
                }
            });
            cancelButton.setOnClickListener(v -> dialog.dismiss());
            // 按钮焦点样式
            View.OnFocusChangeListener focusListener = (v, hasFocus) -> v.setBackgroundResource(hasFocus ? R.drawable.selector_btn_bg : R.drawable.selector_btn_normal);
            confirmButton.setOnFocusChangeListener(focusListener);
            cancelButton.setOnFocusChangeListener(focusListener);
            // 回车键直接查询
            editText.setOnKeyListener((v, keyCode, event) -> {
                // Only the ACTION_DOWN of Enter is handled, so one press does not look the city up
                // twice. An empty field falls through to return false, and the key is then handled
                // normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String cityName = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(cityName)) {
                        lookupCityByName(cityName);
                        dialog.dismiss();
                        return true;
                    }
                }
                return false;
            });
            dialog.show();
            // Focus is requested after show, so the input field, not a button, has focus when the
            // dialog appears.
            editText.requestFocus();
        } catch (Exception e) {
            Log.e(TAG, TextBuilder.newBuilder("显示城市搜索对话框失败: ").append(e.getMessage()).toString(), e);
            ToastHelper.show("无法打开城市搜索");
        }
    }

    // 根据城市名称查询城市ID
    private void lookupCityByName(final String cityName) {
        // Resolves a name to a location id in one of three ways. Special cities skip the lookup. A
        // missing API key is fetched first and the method runs again. Otherwise a lookup request
        // runs. Every failure path stores the fixed fallback id with the name 北京 and fetches
        // weather for that id.
        if (TextUtils.isEmpty(cityName)) {
            Log.e(TAG, "城市名称为空，无法查询");
            return;
        }
        // 特殊城市直接使用默认区县
        if (handleSpecialCityWithDistrict(cityName)) {
            // handleSpecialCityWithDistrict has just written a non-empty weather_city_name and
            // clearCache is false, so fetchActualWeatherData goes straight to the weather request.
            // It uses the stored id, or the fixed fallback when the key is absent.
            fetchActualWeatherData(Hawk.get("weather_city_id", "101010100"), HawkConfig.getWeatherApiKey(), false);
            return;
        }
        try {
            Log.d(TAG, "开始查询城市ID: " + cityName);
            final String weatherApiKey = HawkConfig.getWeatherApiKey();
            if (TextUtils.isEmpty(weatherApiKey)) {
                Log.e(TAG, "API密钥为空，无法查询城市ID");
                // On success the method is entered again with the same name and reads the key
                // again. On error the fallback city is saved and fetched with whatever key
                // HawkConfig now returns.
                WeatherApiManager.fetchApiKey(new WeatherApiManager.ApiKeyCallback() {

                    @Override
                    public void onError(String error) {
                        Log.e(TAG, "获取API密钥失败: " + error);
                        saveCurrentCity("101010100", "北京");
                        fetchActualWeatherData("101010100", HawkConfig.getWeatherApiKey(), false);
                    }

                    @Override
                    public void onSuccess(Object value) {
                        lookupCityByName(cityName);
                    }
                }, 0);
                return;
            }
            // A second lookup started before the first finishes returns here without any request
            // or fallback fetch.
            if (isRequestInProgress) {
                Log.d(TAG, "已有请求正在进行中，跳过本次查询");
                return;
            }
            isRequestInProgress = true;
            // This path uses the WEATHER_API_LOOKUP constant and adds lang=zh; the other lookup
            // paths call HawkConfig.getWeatherApiLookup() instead.
            String url = HawkConfig.WEATHER_API_LOOKUP + "?location=" + cityName + "&key=" + weatherApiKey + "&lang=zh";
            // A new client is built for each call, with 10-second connect, read and write timeouts
            // and connection retry, separate from the shared client used elsewhere.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
            Request request = new Request.Builder().url(url).build();
            // 日志中隐藏密钥
            Log.d(TAG, "发送城市查询请求: " + url.substring(0, url.indexOf("key=") + 4) + "******");
            // Both callbacks run on an OkHttp worker thread, so saveCurrentCity and
            // fetchActualWeatherData are called from that thread here, not from the main thread.
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "城市ID查询请求失败: " + cityName + ", " + e.getMessage(), e);
                    isRequestInProgress = false;
                    saveCurrentCity("101010100", "北京");
                    fetchActualWeatherData("101010100", weatherApiKey, false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The body is read once with string(). An exception from reading or from
                        // Gson lands in the catch below, which clears the flag and falls back to
                        // the fixed city.
                        String responseBody = response.body().string();
                        JsonObject json = new Gson().fromJson(responseBody, JsonObject.class);
                        isRequestInProgress = false;
                        // Only the first entry of the location array is used. A null parse result,
                        // a missing key or an empty array counts as invalid.
                        if (json != null && json.has("location") && json.getAsJsonArray("location").size() > 0) {
                            JsonObject firstLocation = json.getAsJsonArray("location").get(0).getAsJsonObject();
                            String id = firstLocation.get("id").getAsString();
                            String name = firstLocation.get("name").getAsString();
                            Log.d(TAG, "找到城市ID: " + id + ", 名称: " + name);
                            saveCurrentCity(id, name);
                            fetchActualWeatherData(id, weatherApiKey, false);
                        } else {
                            Log.e(TAG, "城市ID查询返回数据无效");
                            saveCurrentCity("101010100", "北京");
                            fetchActualWeatherData("101010100", weatherApiKey, false);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, TextBuilder.newBuilder("处理响应异常: ").append(e.getMessage()).toString(), e);
                        isRequestInProgress = false;
                        saveCurrentCity("101010100", "北京");
                        fetchActualWeatherData("101010100", weatherApiKey, false);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueuing the request throws. The flag is cleared here too,
            // so a later lookup is not refused.
            MessageFormatter.logError(e, TextBuilder.newBuilder("查询城市ID异常: "), TAG, e);
            saveCurrentCity("101010100", "北京");
            isRequestInProgress = false;
            fetchActualWeatherData("101010100", HawkConfig.getWeatherApiKey(), false);
        }
    }

    // 刷新可见性
    public void refreshVisibility() {
        // Applies the stored show-weather setting again, and on UI 3 hides the widget whatever the
        // setting says. setVisibility already registers or unregisters the receiver when the
        // layout exists; the calls here also run when the layout is null.
        try {
            if (isUI3()) {
                setVisibility(false);
                Log.d(TAG, "UI3版本不显示迷你天气组件");
                return;
            }
            boolean showWeather = HawkConfig.isShowWeather();
            setVisibility(showWeather);
            if (showWeather) {
                registerWeatherUpdateReceiver();
            } else {
                unregisterWeatherUpdateReceiver();
            }
            Log.d(TAG, "刷新天气组件可见性: " + (showWeather ? "显示" : "隐藏"));
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("刷新天气组件可见性失败: "), TAG, e);
        }
    }

    // 设置天气组件可见性
    public void setVisibility(boolean visible) {
        // The new state is recorded even when the layout is null. In that case nothing else
        // happens: no receiver change, no fetch and no timer change.
        try {
            // Computed before the field is overwritten. It picks between a forced region-change
            // refresh (hidden to visible) and a plain refresh (already visible).
            boolean visibilityChanged = isWeatherVisible != visible;
            isWeatherVisible = visible;
            if (miniWeatherLayout != null) {
                Log.d(TAG, "设置天气组件可见性: " + (visible ? "显示" : "隐藏"));
                miniWeatherLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    registerWeatherUpdateReceiver();
                } else {
                    unregisterWeatherUpdateReceiver();
                }
                if (visible && isInitialized) {
                    // 由不可见变为可见时强制刷新
                    if (visibilityChanged) {
                        // forceUpdateWeatherData(true) clears cached weather and blanks the stored
                        // weather id and name, so the place is looked up again from county or
                        // city.
                        forceUpdateWeatherData(true);
                    } else {
                        updateWeatherData();
                    }
                    // Remove-then-post leaves exactly one queued periodic run, 30 minutes from
                    // now.
                    handler.removeCallbacks(updateRunnable);
                    handler.postDelayed(updateRunnable, UPDATE_INTERVAL);
                } else {
                    // Hiding the widget, or showing it before initialization, cancels the queued
                    // periodic run.
                    handler.removeCallbacks(updateRunnable);
                }
            }
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("设置天气组件可见性失败: "), TAG, e);
        }
    }

    /**
     * Flips the widget and saves the new state under the show_weather key.
     */
    public void toggleVisibility() {
        setVisibility(!isWeatherVisible);
        Hawk.put("show_weather", isWeatherVisible);
    }

    public boolean isVisible() {
        return isWeatherVisible;
    }

    // 确保UI完全准备好再更新天气数据
    public void refreshWeatherUI() {
        // UI3版本不需要更新天气组件
        if (isUI3()) {
            Log.d(TAG, "UI3版本不需要更新迷你天气组件");
            return;
        }
        // 只在可见状态下更新数据
        if (!isWeatherVisible) {
            Log.d(TAG, "迷你天气组件当前不可见，跳过刷新");
            return;
        }
        // Skips UI 3 and the hidden state. Otherwise it does a full reset: the location label from
        // stored keys, a zero timestamp, cleared caches, then a forced region-change fetch. That
        // fetch clears the caches a second time.
        try {
            Log.d(TAG, "刷新迷你天气UI");
            // 先更新位置信息
            updateLocation();
            // 重置最后更新时间
            lastUpdateTime = 0;
            // 清除所有缓存数据
            clearWeatherCache();
            // 强制更新数据，重新获取
            forceUpdateWeatherData(true);
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("刷新天气UI失败: "), TAG, e);
        }
    }

    // 立即强制更新天气数据
    public void forceUpdateWeatherData() {
        // Plain refresh that reuses the stored weather id when one is set.
        forceUpdateWeatherData(false);
    }

    // 强制更新天气数据，clearCache为true表示地区变更，需清理缓存
    public void forceUpdateWeatherData(boolean clearCache) {
        // Steps: attach the views again if needed, mark a request, optionally wipe the caches and
        // the stored weather id and name, then either fetch by the saved id or look the place up
        // by county, then city, then 北京. With clearCache true the saved id is never reused,
        // because it was just blanked.
        Log.d(TAG, "强制更新天气数据开始, 地区变更: " + clearCache);
        // 检查组件是否已初始化
        if (!isInitialized) {
            Log.d(TAG, "组件未初始化，尝试重新初始化");
            // 尝试重新初始化
            try {
                if (activity == null || activity.isFinishing()) {
                    Log.e(TAG, "Activity已销毁或为null，无法初始化组件");
                    return;
                }
                if (miniWeatherLayout == null) {
                    miniWeatherLayout = activity.findViewById(R.id.mini_weather);
                }
                if (weatherIcon == null) {
                    weatherIcon = activity.findViewById(R.id.mini_weather_icon);
                }
                if (weatherTemp == null) {
                    weatherTemp = activity.findViewById(R.id.mini_weather_temp);
                }
                if (weatherLocation == null) {
                    weatherLocation = activity.findViewById(R.id.mini_weather_location);
                }
                if (miniWeatherLayout != null && weatherTemp != null) {
                    isInitialized = true;
                    Log.d(TAG, "组件重新初始化成功");
                } else {
                    Log.e(TAG, "组件初始化失败，无法更新天气");
                    return;
                }
            } catch (Exception e) {
                ErrorLog.log(e, TextBuilder.newBuilder("初始化组件异常: "), TAG);
                return;
            }
        }
        // 不可见状态下也更新数据
        if (!isWeatherVisible) {
            Log.d(TAG, "组件不可见，但仍然执行更新");
        }
        // 设置请求进行中标记
        isRequestInProgress = true;
        // 更新最后更新时间
        lastUpdateTime = System.currentTimeMillis();
        // 清理缓存数据
        if (clearCache) {
            clearWeatherCache();
            // 清除天气城市名称和ID，完全由地区信息决定
            Hawk.put("weather_city_name", "");
            Hawk.put("weather_city_id", "");
        }
        // 先更新位置显示 - 确保显示最新的地区信息
        updateLocation();
        // updateLocation runs before the place is chosen, so it shows the weather_location_display
        // value from the previous refresh. The new choice is stored only further down.
        String regionName = Hawk.get("county", "");
        String cityName = Hawk.get("city", "");
        Log.d(TAG, TextBuilder.joinToBuilder("地区信息详情 - 区县名: [", regionName, "], 城市名: [", cityName, "], 天气城市名: [").append(Hawk.get("weather_city_name", "")).append("]").toString());
        // A reused id skips the lookup entirely. Example: weather_city_id X with clearCache false
        // gives one weather request for X. With clearCache true the id was just set to an empty
        // string, so the lookup path runs.
        String currentCityId = Hawk.get("weather_city_id", "");
        String currentApiKey = HawkConfig.getWeatherApiKey();
        // 只有在非地区变更的情况下才使用已保存的ID
        if (!TextUtils.isEmpty(currentCityId) && !clearCache) {
            TextBuilder.logMessage("使用已保存的城市ID: ", currentCityId, TAG);
            fetchActualWeatherData(currentCityId, currentApiKey, false);
            return;
        }
        // 按照地区信息来查询
        String cityToQuery;
        // The order is county, then city, then 北京. Example: county 海淀区 with city 北京 queries 海淀区;
        // an empty county with city 成都 queries 成都.
        if (!TextUtils.isEmpty(regionName)) {
            // 首选使用区县名称
            TextBuilder.logMessage("使用区县名称: ", regionName, TAG);
            cityToQuery = regionName;
        } else if (!TextUtils.isEmpty(cityName)) {
            // 次选使用城市名称
            TextBuilder.logMessage("使用城市名称: ", cityName, TAG);
            cityToQuery = cityName;
        } else {
            // 最后才使用默认值
            Log.d(TAG, "使用默认城市: 北京");
            cityToQuery = "北京";
        }
        // 将查询城市存储到专门的显示字段
        Log.d(TAG, "最终更新城市位置: " + cityToQuery);
        // Kept as the label text that updateLocation shows on the next refresh.
        Hawk.put("weather_location_display", cityToQuery);
        // 如果没有API密钥，尝试获取
        if (TextUtils.isEmpty(currentApiKey)) {
            // With no stored key, the lookup waits for fetchApiKey. On error only the in-progress
            // flag is cleared, and the widget keeps whatever it already shows.
            WeatherApiManager.fetchApiKey(new WeatherApiManager.ApiKeyCallback() {

                @Override
                public void onSuccess(Object value) {
                    // 获取到密钥后，用新密钥查询城市ID
                    lookupLocationIdAndFetchWeather(cityToQuery, HawkConfig.getWeatherApiKey(), clearCache);
                }

                @Override
                public void onError(String error) {
                    Log.e(TAG, "获取API密钥失败: " + error);
                    isRequestInProgress = false;
                }
            }, 0);
        } else {
            // 使用已有密钥查询城市ID
            lookupLocationIdAndFetchWeather(cityToQuery, currentApiKey, clearCache);
        }
    }

    // 查询位置ID并获取天气数据
    final void lookupLocationIdAndFetchWeather(String cityName, final String apiKey, boolean clearCache) {
        // Second stage of a refresh. It resolves a place name to a location id with the shared
        // client, saves the id and name with saveCurrentCity, then posts fetchActualWeatherData to
        // the main thread. Failures post loadFromCache and an error reason to the main thread.
        try {
            // 确保城市名称不为空
            if (TextUtils.isEmpty(cityName)) {
                Log.e(TAG, "城市名称为空，无法查询位置ID");
                // 使用Handler将UI更新操作放到主线程执行
                handler.post(() -> {
                    // loadFromCache shows cached weather if there is any. The updateUIOnError call
                    // that follows with this reason leaves the screen alone, because that method
                    // acts only on the cache-failure reasons.
                    loadFromCache();
                    updateUIOnError("empty_city_name");
                    isRequestInProgress = false;
                });
                return;
            }
            // 准备两份URL，一份用于日志，一份用于请求
            String realUrl = HawkConfig.getWeatherApiLookup() + "?location=" + cityName + "&key=" + apiKey;
            String logUrl = HawkConfig.getWeatherApiLookup() + "?location=" + cityName + "&key=******";
            // 输出日志但不包含真实密钥
            Log.d(TAG, "城市查询API: " + logUrl);
            // 使用共享客户端
            OkHttpClient client = getSharedOkHttpClient();
            // 使用真实URL进行请求
            Request request = new Request.Builder().url(realUrl).build();
            Log.d(TAG, "正在查询城市位置ID，城市名称: " + cityName);
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    Log.e(TAG, "查询位置ID失败: " + e.getMessage());
                    handler.post(() -> {
                        isRequestInProgress = false;
                        loadFromCache();
                        updateUIOnError("network_error");
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        // The body is read before the status is checked. An IOException while
                        // reading goes to the outer catch with the reason io_error.
                        final String responseBody = response.body().string();
                        Log.d(TAG, "位置查询响应状态码: " + response.code());
                        // 处理HTTP错误状态
                        if (!response.isSuccessful()) {
                            Log.e(TAG, "API请求失败，状态码: " + response.code());
                            handler.post(() -> {
                                isRequestInProgress = false;
                                loadFromCache();
                                updateUIOnError("http_error_" + response.code());
                            });
                            return;
                        }
                        try {
                            JsonObject json = new Gson().fromJson(responseBody, JsonObject.class);
                            // A null parse result, a missing location key or an empty array is
                            // treated as no match; only the first entry is used.
                            if (json == null || !json.has("location") || json.getAsJsonArray("location").size() == 0) {
                                Log.e(TAG, "位置数据无效，无法获取位置ID");
                                handler.post(() -> {
                                    isRequestInProgress = false;
                                    loadFromCache();
                                    updateUIOnError("invalid_location_data");
                                });
                                return;
                            }
                            // 从返回的JSON中获取位置ID
                            JsonArray locationArray = json.getAsJsonArray("location");
                            JsonObject locationObj = locationArray.get(0).getAsJsonObject();
                            final String locationId = locationObj.get("id").getAsString();
                            // id and name are read with getAsString. A missing field gives null
                            // and throws, which the catch below reports as parse_error.
                            final String locationName = locationObj.get("name").getAsString();
                            // saveCurrentCity runs on the OkHttp thread. The weather fetch is
                            // posted with clearCache false, so fetchActualWeatherData sees the
                            // weather_city_name just saved and requests the id directly instead of
                            // sending the name back here.
                            Log.d(TAG, "成功获取位置ID: " + locationId + ", 位置名称: " + locationName);
                            // 保存位置ID
                            saveCurrentCity(locationId, locationName);
                            // 有了locationId，直接获取天气数据
                            handler.post(() -> fetchActualWeatherData(locationId, apiKey, false));
                        } catch (Exception e) {
                            Log.e(TAG, "解析位置数据失败: " + e.getMessage() + ", 原始响应: " + responseBody);
                            handler.post(() -> {
                                isRequestInProgress = false;
                                loadFromCache();
                                updateUIOnError(TextBuilder.appendMessage(e, TextBuilder.newBuilder("parse_error: ")));
                            });
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "读取响应体失败: " + e.getMessage());
                        handler.post(() -> {
                            isRequestInProgress = false;
                            loadFromCache();
                            updateUIOnError("io_error");
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the request cannot be built or enqueued, for example when
            // Request.Builder rejects a malformed URL.
            MessageFormatter.logError(e, TextBuilder.newBuilder("查询城市位置ID异常: "), TAG, e);
            // 使用Handler将UI更新操作放到主线程执行
            handler.post(() -> {
                loadFromCache();
                updateUIOnError(TextBuilder.appendMessage(e, TextBuilder.newBuilder("exception: ")));
                isRequestInProgress = false;
            });
        }
    }

    // 切换城市并更新天气
    public void updateWeatherForLocation(String cityName) {
        // Entry point for a name the user chose. A special city gets its fixed district and a
        // region-change refresh. An unchanged city gets a plain refresh. A new city is stored with
        // county blanked, the caches are cleared, the label changes at once, and the name goes to
        // queryLocationAndUpdateWeather.
        if (TextUtils.isEmpty(cityName)) {
            Log.e(TAG, "更新天气失败: 城市名称为空");
            return;
        }
        Log.d(TAG, "开始为城市 [" + cityName + "] 更新天气");
        // The comparison runs after the special-city check, so picking 北京 again still resets the
        // district to 东城区.
        String currentCity = Hawk.get("city", "");
        // 特殊处理一些常见的市辖区问题
        if (handleSpecialCityWithDistrict(cityName)) {
            Log.d(TAG, "使用特殊城市处理，已设置区县信息");
            forceUpdateWeatherData(true);
            return;
        }
        // 如果城市没变化，直接更新天气
        if (cityName.equals(currentCity)) {
            Log.d(TAG, "城市未变更，只刷新天气数据");
            // A plain refresh reuses the stored weather id, so the same place is requested again.
            forceUpdateWeatherData(false);
            return;
        }
        // 城市发生变更，保存新城市名称
        // The district of the old city is blanked, as saveCity does, so the new city is looked up.
        Hawk.put("city", cityName);
        Hawk.put("county", "");
        Hawk.put("weather_city_name", cityName);
        // 清理所有缓存相关数据
        clearWeatherCache();
        // 立即将UI更新为显示新的城市名称，天气数据稍后加载
        if (weatherTemp != null) {
            // Keeps the temperature on screen while swapping the place. Example: "21° 上海" with new
            // city 成都 becomes "21° 成都". Text without a space is kept whole, so "--°" becomes "--°
            // 成都".
            String currentTemp = "--°";
            if (weatherTemp.getText() != null && weatherTemp.getText().toString().contains(" ")) {
                // 提取当前温度部分
                currentTemp = weatherTemp.getText().toString().split(" ")[0];
            } else if (weatherTemp.getText() != null) {
                currentTemp = weatherTemp.getText().toString();
            }
            // 更新为显示新城市名称 + 原温度
            weatherTemp.setText(currentTemp + " " + cityName);
            Log.d(TAG, "临时更新UI显示为: " + currentTemp + " " + cityName);
        }
        // 重置时间戳，强制进行首次请求
        lastUpdateTime = 0;
        // 允许立即发起请求
        isRequestInProgress = false;
        // 立即开始查询新城市的位置信息
        queryLocationAndUpdateWeather(cityName);
    }

    // 查询城市位置信息并更新天气
    private void queryLocationAndUpdateWeather(String cityName) {
        // Looks the name up and stores the first match's id and name directly in Hawk, then calls
        // forceUpdateWeatherData(true). That call begins by blanking weather_city_id and
        // weather_city_name, so the weather request is chosen again from the stored county or
        // city. Failures store the fixed fallback id before the same call.
        if (TextUtils.isEmpty(cityName)) {
            Log.e(TAG, "城市名称为空，无法查询");
            return;
        }
        try {
            Log.d(TAG, "开始查询城市ID: " + cityName);
            // 获取API密钥
            String apiKey = HawkConfig.getWeatherApiKey();
            if (TextUtils.isEmpty(apiKey)) {
                Log.e(TAG, "API密钥为空，无法查询城市ID");
                // 尝试获取API密钥
                WeatherApiManager.fetchApiKey(new WeatherApiManager.ApiKeyCallback() {

                    @Override
                    public void onSuccess(Object value) {
                        // 重新调用查询方法
                        queryLocationAndUpdateWeather(cityName);
                    }

                    @Override
                    public void onError(String error) {
                        Log.e(TAG, "获取API密钥失败: " + error);
                        // 使用默认城市ID
                        Hawk.put("weather_city_id", "101010100");
                        forceUpdateWeatherData(true);
                    }
                }, 0);
                return;
            }
            // 构建请求URL - 使用城市查询API
            String url = HawkConfig.getWeatherApiLookup() + "?location=" + cityName + "&key=" + apiKey + "&lang=zh";
            // 使用共享客户端
            OkHttpClient client = getSharedOkHttpClient();
            // 创建请求，添加请求头
            Request request = new Request.Builder().url(url).header("Connection", "close").header("Cache-Control", "no-cache").header("User-Agent", "LvdouWeather/1.0").header("Accept", "application/json").header("Accept-Encoding", "identity").header("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8").header("Content-Type", "application/json; charset=utf-8").build();
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "城市ID查询请求失败: " + e.getMessage(), e);
                    // 使用默认城市ID
                    Hawk.put("weather_city_id", "101010100");
                    // forceUpdateWeatherData writes to views, so it runs on the main thread.
                    handler.post(() -> forceUpdateWeatherData(true));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String responseBody = null;
                    try {
                        // 读取响应体
                        responseBody = response.body().string();
                        Log.d(TAG, TextBuilder.newBuilder("城市ID查询响应: ").append(responseBody).toString());
                        // 处理响应
                        final String finalResponseBody = responseBody;
                        // Parsing, Hawk writes and forceUpdateWeatherData are posted to the main
                        // thread, where the refresh can touch views.
                        handler.post(() -> {
                            try {
                                // 解析JSON响应
                                JsonObject json = new Gson().fromJson(finalResponseBody, JsonObject.class);
                                if (json != null && json.has("location") && json.getAsJsonArray("location").size() > 0) {
                                    JsonArray locations = json.getAsJsonArray("location");
                                    JsonObject firstLocation = locations.get(0).getAsJsonObject();
                                    String id = firstLocation.get("id").getAsString();
                                    String name = firstLocation.get("name").getAsString();
                                    Log.d(TAG, "找到城市ID: " + id + ", 名称: " + name);
                                    // 保存城市ID并更新天气数据
                                    Hawk.put("weather_city_id", id);
                                    Hawk.put("weather_city_name", name);
                                    // 更新天气数据
                                    forceUpdateWeatherData(true);
                                } else {
                                    Log.e(TAG, "城市ID查询返回数据无效");
                                    // 使用默认城市ID
                                    Hawk.put("weather_city_id", "101010100");
                                    forceUpdateWeatherData(true);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, TextBuilder.newBuilder("处理响应异常: ").append(e.getMessage()).toString(), e);
                                // 使用默认城市ID
                                Hawk.put("weather_city_id", "101010100");
                                forceUpdateWeatherData(true);
                            }
                        });
                    } catch (Exception e) {
                        Log.e(TAG, TextBuilder.newBuilder("读取响应体异常: ").append(e.getMessage()).toString(), e);
                        // 使用默认城市ID
                        Hawk.put("weather_city_id", "101010100");
                        handler.post(() -> forceUpdateWeatherData(true));
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the request cannot be built or enqueued. Here forceUpdateWeatherData
            // runs directly on the calling thread.
            Log.e(TAG, TextBuilder.newBuilder("查询城市ID异常: ").append(e.getMessage()).toString(), e);
            // 使用默认城市ID
            Hawk.put("weather_city_id", "101010100");
            forceUpdateWeatherData(true);
        }
    }

    // 特殊城市处理方法
    private boolean handleSpecialCityWithDistrict(String cityName) {
        // 常见城市与市辖区映射表
        HashMap<String, String> specialCities = new HashMap<>();
        // Ten keys, each city with and without the 市 suffix, map to one district each. A hit
        // writes city, county and weather_city_name and relabels the location view; no lookup
        // happens here. Example: 广州市 stores city 广州市, county 越秀区 and weather_city_name 越秀区. The
        // map is built again on every call.
        specialCities.put("辽阳", "白塔区");
        specialCities.put("辽阳市", "白塔区");
        specialCities.put("北京", "东城区");
        specialCities.put("北京市", "东城区");
        specialCities.put("上海", "黄浦区");
        specialCities.put("上海市", "黄浦区");
        specialCities.put("广州", "越秀区");
        specialCities.put("广州市", "越秀区");
        specialCities.put("深圳", "福田区");
        specialCities.put("深圳市", "福田区");
        if (specialCities.containsKey(cityName)) {
            String districtName = specialCities.get(cityName);
            Hawk.put("city", cityName);
            Hawk.put("county", districtName);
            Hawk.put("weather_city_name", districtName);
            Log.d(TAG, "特殊城市处理: 城市[" + cityName + "]设置默认区县[" + districtName + "]");
            if (weatherLocation != null) {
                weatherLocation.setText(districtName);
            }
            return true;
        }
        return false;
    }

    // 判断是否由updateWeatherForLocation调用
    private boolean isCalledFromUpdateWeatherForLocation() {
        // Walks the current thread's stack and returns true when any frame is a method named
        // updateWeatherForLocation in a class whose name contains MiniWeatherManager. Work posted
        // to the handler or run in an OkHttp callback has a different stack, so only synchronous
        // calls are detected.
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if ("updateWeatherForLocation".equals(element.getMethodName()) && element.getClassName().contains("MiniWeatherManager")) {
                return true;
            }
        }
        return false;
    }

    // 发送天气更新广播
    final void broadcastWeatherUpdate(String weatherText, String temperature, String iconCode) {
        // Sends the action WEATHER_UPDATE with the given values, the label text and the current
        // time. city_id and city_name are added only when stored and non-empty. This action
        // differs from WEATHER_UPDATED, the one registerWeatherUpdateReceiver listens for, so this
        // instance's own receiver ignores it.
        try {
            Intent intent = new Intent("com.valraria.android.tv.WEATHER_UPDATE");
            intent.putExtra("temperature", temperature);
            intent.putExtra("weather_text", weatherText);
            intent.putExtra("icon_code", iconCode);
            intent.putExtra("location", weatherLocation != null ? weatherLocation.getText().toString() : "");
            intent.putExtra("timestamp", System.currentTimeMillis());
            String cityId = Hawk.get("weather_city_id", "");
            if (!TextUtils.isEmpty(cityId)) {
                intent.putExtra("city_id", cityId);
            }
            String cityName = Hawk.get("city", "");
            if (!TextUtils.isEmpty(cityName)) {
                intent.putExtra("city_name", cityName);
            }
            activity.sendBroadcast(intent);
            Log.d(TAG, "已发送天气更新广播: 温度=" + temperature + ", 天气=" + weatherText);
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("发送天气更新广播失败: "), TAG, e);
        }
    }

    // 从HomeActivity获取HomeFragment3
    private HomeFragment3 getHomeFragment3FromActivity(HomeActivity homeActivity) {
        // Returns null both when the activity has no fragment and when the call throws, so the
        // caller falls through to the broadcast either way.
        try {
            HomeFragment3 homeFragment3 = homeActivity.getHomeFragment3();
            if (homeFragment3 != null) {
                return homeFragment3;
            }
            Log.d(TAG, "通过公共方法获取HomeFragment3失败，尝试其他方式");
            return null;
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("获取HomeFragment3失败: "), TAG, e);
            return null;
        }
    }

    // 通知其他关联组件天气已更新
    private void notifyWeatherUpdate() {
        // Two routes that exclude each other. When a HomeActivity has the fragment, its
        // refreshWeatherData is called and nothing is broadcast. Otherwise a WEATHER_UPDATED
        // broadcast goes out and a short-lived receiver waits for a WEATHER_UPDATE_RECEIVED reply.
        Log.d(TAG, "通知其他组件天气已更新");
        try {
            // 方法1: 在HomeActivity中直接通知HomeFragment3
            if (activity instanceof HomeActivity) {
                HomeFragment3 homeFragment3 = getHomeFragment3FromActivity((HomeActivity) activity);
                if (homeFragment3 != null) {
                    Log.d(TAG, "通过HomeActivity找到HomeFragment3实例，通知更新");
                    homeFragment3.refreshWeatherData();
                    return;
                }
                Log.d(TAG, "通过公共方法获取HomeFragment3失败，尝试其他方式");
            }
            // 方法2: 通过广播通知其他组件
            Intent broadcastIntent = new Intent("com.valraria.android.tv.WEATHER_UPDATED");
            // The widget shows "21° 北京": only the part before the space is the temperature.
            broadcastIntent.putExtra("temperature", weatherTemp != null ? weatherTemp.getText().toString().split(" ")[0] : "");
            // The location view is kept hidden by updateUI, but its text is still set and is read
            // here.
            broadcastIntent.putExtra("location", weatherLocation != null ? weatherLocation.getText().toString() : "");
            broadcastIntent.putExtra("timestamp", System.currentTimeMillis());
            // 保存天气相关的键值
            String iconCode = Hawk.get("weather_icon_code", "");
            // getWeatherIconResource writes weather_icon_code on every icon lookup, so this is the
            // code of the icon drawn last.
            if (!TextUtils.isEmpty(iconCode)) {
                broadcastIntent.putExtra("icon_code", iconCode);
            }
            // city_id comes from county_code, which saveCurrentCity fills with the same id as
            // weather_city_id.
            String cityId = Hawk.get("county_code", "");
            if (!TextUtils.isEmpty(cityId)) {
                broadcastIntent.putExtra("city_id", cityId);
            }
            String cityName = Hawk.get("city", "");
            if (!TextUtils.isEmpty(cityName)) {
                broadcastIntent.putExtra("city_name", cityName);
            }
            // 发送广播
            activity.sendBroadcast(broadcastIntent);
            // While this instance's receiver is registered it also receives this broadcast,
            // redraws from the extras and sends the confirmation, which the receiver below picks
            // up.
            Log.d(TAG, "已发送天气更新广播");
            // 注册一个一次性广播接收器，确认广播被接收
            IntentFilter confirmFilter = new IntentFilter("com.valraria.android.tv.WEATHER_UPDATE_RECEIVED");
            // The reply receiver unregisters itself on the first reply. The delayed task below
            // unregisters it again after 5 seconds; the empty catch absorbs the
            // IllegalArgumentException Android throws for a receiver that is no longer registered.
            // Each call registers a new one of these.
            BroadcastReceiver confirmReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "收到天气更新确认广播");
                    // 接收后取消注册
                    activity.unregisterReceiver(this);
                }
            };
            // 注册确认接收器
            try {
                activity.registerReceiver(confirmReceiver, confirmFilter);
                // 5秒后自动取消注册，防止内存泄漏
                handler.postDelayed(() -> {
                    try {
                        activity.unregisterReceiver(confirmReceiver);
                    } catch (Exception e) {
                    }
                }, 5000);
            } catch (Exception rex) {
                Log.e(TAG, "注册确认接收器失败: " + rex.getMessage());
            }
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("通知其他组件天气更新失败: "), TAG, e);
        }
    }

    // 注册天气更新广播接收器
    private void registerWeatherUpdateReceiver() {
        // Replaces any existing receiver, so the repeated calls from the constructor,
        // refreshVisibility and setVisibility leave exactly one registered. It handles two
        // actions: WEATHER_UPDATED from any sender, and the system's per-minute TIME_TICK.
        try {
            // 先取消注册，避免重复注册
            unregisterWeatherUpdateReceiver();
            // 创建新的接收器
            weatherUpdateReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Log.d(TAG, "收到广播: " + action);
                    if ("com.valraria.android.tv.WEATHER_UPDATED".equals(action)) {
                        long timestamp = intent.getLongExtra("timestamp", 0);
                        String temp = intent.getStringExtra("temperature");
                        String location = intent.getStringExtra("location");
                        String iconCode = intent.getStringExtra("icon_code");
                        // 如果有温度和图标代码，可以直接更新UI
                        if (!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(iconCode) && activity != null) {
                            activity.runOnUiThread(() -> {
                                updateUI(location, temp, iconCode);
                                Log.d(TAG, "从广播更新天气UI: 温度=" + temp + ", 图标=" + iconCode);
                            });
                        }
                        // 回复确认广播
                        Intent confirmIntent = new Intent("com.valraria.android.tv.WEATHER_UPDATE_RECEIVED");
                        // The confirmation is sent for every WEATHER_UPDATED, even when the UI was
                        // not redrawn.
                        confirmIntent.putExtra("receiver", "MiniWeatherManager");
                        confirmIntent.putExtra("timestamp", System.currentTimeMillis());
                        activity.sendBroadcast(confirmIntent);
                    } else if ("android.intent.action.TIME_TICK".equals(action)) {
                        // 每分钟检查一次，如果距离上次更新已经超过30分钟，则更新
                        if (System.currentTimeMillis() - lastUpdateTime > UPDATE_INTERVAL) {
                            // Checked on every tick. Example: after clearWeatherCache sets
                            // lastUpdateTime to zero, the difference is the whole clock value, so
                            // the next tick refreshes if the widget is visible and initialized.
                            Log.d(TAG, "系统时间变化，检测到需要更新天气数据");
                            // 只在组件可见时更新
                            if (isWeatherVisible && isInitialized) {
                                updateWeatherData();
                            }
                        }
                    }
                }
            };
            // 注册广播接收器
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.valraria.android.tv.WEATHER_UPDATED");
            // 添加系统时间变化的广播，用于定期检查更新
            filter.addAction("android.intent.action.TIME_TICK");
            // TIME_TICK is delivered only to receivers registered in code, as here, which makes
            // this receiver the per-minute check.
            activity.registerReceiver(weatherUpdateReceiver, filter);
            Log.d(TAG, "天气更新广播接收器注册成功");
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("注册天气更新广播接收器失败: "), TAG, e);
        }
    }

    // 取消注册广播接收器
    private void unregisterWeatherUpdateReceiver() {
        // The field is set to null only after a successful unregister. If unregisterReceiver
        // throws, the field keeps the old receiver and the next register call tries to remove it
        // again.
        try {
            if (weatherUpdateReceiver != null && activity != null) {
                activity.unregisterReceiver(weatherUpdateReceiver);
                weatherUpdateReceiver = null;
                Log.d(TAG, "已注销天气更新广播接收器");
            }
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("注销天气更新广播接收器失败: "), TAG, e);
        }
    }

    // 清除天气缓存数据
    public void clearWeatherCache() {
        // Deletes both the HawkConfig cache keys and the keys with literal names, and sets three
        // stored timestamps and lastUpdateTime to zero. After this, loadFromCache finds no data
        // and its no_cache path blanks the widget.
        try {
            Log.d(TAG, "清除天气缓存数据");
            // 清除当前天气缓存
            Hawk.delete(HawkConfig.WEATHER_NOW_CACHE);
            Hawk.delete("weather_now_cache");
            // 清除天气预报缓存
            Hawk.delete(HawkConfig.WEATHER_CACHE);
            Hawk.delete("weather_forecast_cache");
            // 清除最后更新时间，防止因为时间限制而阻止刷新
            Hawk.put("weather_now_last_update", 0L);
            Hawk.put("weather_forecast_last_update", 0L);
            Hawk.put("weather_last_update", 0L);
            // 重置内部记录的最后更新时间
            lastUpdateTime = 0;
            Log.d(TAG, "天气缓存数据已清除");
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("清除天气缓存失败: "), TAG, e);
        }
    }

    /**
     * Guarded entry used by the timers, the receiver and the constructor. It does nothing unless
     * the widget is initialized and visible; otherwise it always forces a fetch that keeps the
     * saved id.
     */
    public void updateWeatherData() {
        // 检查是否已经初始化并可见
        if (isInitialized && isWeatherVisible) {
            // 每次调用都更新数据，定期更新由updateRunnable控制时间间隔
            Log.d(TAG, "每次调用都更新天气数据，不检查时间间隔");
            Log.d(TAG, "开始更新迷你天气数据");
            forceUpdateWeatherData(false);
        } else {
            // 未初始化或不可见时不执行更新
            Log.d(TAG, "组件未初始化或不可见，不执行天气更新");
        }
    }

    // 安排下一次定时更新
    final void scheduleNextUpdate() {
        // Remove-then-post keeps a single queued run, so calling this repeatedly never stacks
        // runs.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, UPDATE_INTERVAL);
        Log.d(TAG, "已安排下一次天气更新，将在30分钟后执行");
    }

    final void fetchActualWeatherData(String cityId, String apiKey, boolean clearCache) {
        // Last decision before the weather request. When weather_city_name is empty or clearCache
        // is true, and a county or city name exists, the name goes back to
        // lookupLocationIdAndFetchWeather. Otherwise the given id is requested directly, with a
        // retry count of 0. Since city defaults to 北京, the name is empty only when an empty string
        // is stored under city.
        try {
            // 优先使用区县名称，没有时使用城市名称
            String countyName = Hawk.get("county", "");
            if (TextUtils.isEmpty(countyName)) {
                countyName = Hawk.get("city", "北京");
            }
            Log.d(TAG, "地区信息详情 - 区县名: [" + countyName + "], 城市名: [" + Hawk.get("city", "") + "], 天气城市名: [" + Hawk.get("weather_city_name", "") + "]");
            // 天气城市名称为空或地区变更时，按区县名称重新查询位置ID
            if ((TextUtils.isEmpty(Hawk.get("weather_city_name", "")) || clearCache) && !TextUtils.isEmpty(countyName)) {
                Log.d(TAG, "使用区县名称: " + countyName);
                lookupLocationIdAndFetchWeather(countyName, apiKey, clearCache);
                return;
            }
            // 直接使用传入的cityId获取天气
            String url = buildWeatherAPIUrl(cityId, apiKey);
            executeWeatherRequest(getSharedOkHttpClient(), new Request.Builder().url(url).build(), cityId, 0);
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("获取天气数据异常: "), TAG, e);
            handler.post(() -> {
                loadFromCache();
                updateUIOnError("exception");
                isRequestInProgress = false;
            });
        }
    }

    // 获取共享的OkHttpClient，避免多个实例
    private static synchronized OkHttpClient getSharedOkHttpClient() {
        // Synchronized on the class, so two threads cannot both see null and build separate
        // clients.
        if (sharedOkHttpClient == null) {
            sharedOkHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        }
        return sharedOkHttpClient;
    }

    // 构建API URL
    private String buildWeatherAPIUrl(String cityId, String apiKey) {
        // The query asks for Chinese text and metric units. The logged copy masks the key with
        // asterisks.
        String realUrl = HawkConfig.getWeatherApiNow() + "?location=" + cityId + "&key=" + apiKey + "&lang=zh&unit=m";
        TextBuilder.logMessage("构建天气API URL: ", HawkConfig.getWeatherApiNow() + "?location=" + cityId + "&key=******&lang=zh&unit=m", TAG);
        return realUrl;
    }

    // 执行天气请求
    private void executeWeatherRequest(OkHttpClient client, Request request, final String cityId, final int retryCount) {
        // 检查重试次数
        if (retryCount > 3) {
            // Gives up once retryCount is above 3 and shows the cached data. Example: counts 0 to
            // 3 send the request, and 4 stops here.
            Log.e(TAG, "天气请求重试次数过多，放弃请求");
            // 回到主线程更新UI
            handler.post(() -> {
                // 加载缓存数据
                loadFromCache();
                updateUIOnError("too_many_retries");
                isRequestInProgress = false;
            });
            return;
        }
        // On success: read the bytes, gunzip them when the first two bytes match the gzip header,
        // decode as UTF-8, then check the status, the characters and the JSON shape before posting
        // the parse to the main thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG, "获取天气失败: " + e.getMessage() + ", URL: " + HawkConfig.getWeatherApiNow());
                // 回到主线程更新UI
                handler.post(() -> {
                    // 如果出错，使用缓存数据
                    loadFromCache();
                    updateUIOnError("network_error");
                    isRequestInProgress = false;
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // bytes() is used instead of string() so the gzip header can be checked before
                    // any text decoding.
                    byte[] responseBytes = response.body().bytes();
                    // GZIP压缩的响应先解压
                    if (isGzippedContent(responseBytes)) {
                        responseBytes = decompressGzip(responseBytes);
                    }
                    final String responseBody = new String(responseBytes, StandardCharsets.UTF_8);
                    Log.d(TAG, "天气响应状态码: " + response.code() + ", 内容: " + responseBody);
                    // 检查HTTP错误状态
                    if (!response.isSuccessful()) {
                        Log.e(TAG, TextBuilder.newBuilder("获取天气失败，状态码: ").append(response.code()).toString());
                        handler.post(() -> {
                            loadFromCache();
                            updateUIOnError("server_error_" + response.code());
                            isRequestInProgress = false;
                        });
                        return;
                    }
                    // 验证响应内容是否为有效的JSON
                    if (containsGarbledText(responseBody) || !isValidJson(responseBody)) {
                        // A body with replacement characters, with stray control characters, or
                        // one Gson cannot read as an object is rejected before anything is cached.
                        Log.e(TAG, "响应内容不是有效的JSON格式: " + responseBody);
                        handler.post(() -> {
                            loadFromCache();
                            updateUIOnError("invalid_json");
                            isRequestInProgress = false;
                        });
                        return;
                    }
                    // 回到主线程处理UI更新
                    handler.post(() -> {
                        try {
                            // The reply is cached as soon as it parses, before the now field is
                            // checked. In the else branch, loadFromCache therefore reads this same
                            // reply, finds no now, and blanks the widget through invalid_cache.
                            // The API code defaults to "unknown" and only feeds the error reason.
                            JsonObject json = new Gson().fromJson(responseBody, JsonObject.class);
                            // 检查API状态码
                            String apiCode = json.has("code") ? json.get("code").getAsString() : "unknown";
                            // 缓存成功的响应内容
                            Hawk.put(HawkConfig.WEATHER_NOW_CACHE, responseBody);
                            Hawk.put("weather_now_last_update", System.currentTimeMillis());
                            Hawk.put("weather_last_update", System.currentTimeMillis());
                            // 提取当前天气部分
                            if (json.has("now")) {
                                JsonObject now = json.getAsJsonObject("now");
                                // Example: now {temp "21", text "晴", icon "100"} shows "21°" with
                                // the sunny drawable. Missing fields fall back to "--°", 未知 and
                                // 999.
                                String temp = now.has("temp") ? now.get("temp").getAsString() + "°" : "--°";
                                String text = now.has("text") ? now.get("text").getAsString() : "未知";
                                String icon = now.has("icon") ? now.get("icon").getAsString() : "999";
                                // 更新UI
                                updateUI(text, temp, icon);
                                // notifyWeatherUpdate runs only after a successful redraw, never
                                // on the error paths.
                                Log.d(TAG, "成功更新迷你天气UI: 温度=" + temp + ", 天气=" + text + ", 图标=" + icon);
                                // 清除请求进行中标记
                                isRequestInProgress = false;
                                // 通知其他组件天气已更新
                                notifyWeatherUpdate();
                            } else {
                                Log.e(TAG, "天气响应中缺少now字段: " + responseBody);
                                // 使用缓存数据
                                loadFromCache();
                                updateUIOnError("api_error_" + apiCode);
                                isRequestInProgress = false;
                            }
                        } catch (Exception e) {
                            MessageFormatter.logError(e, TextBuilder.newBuilder("解析JSON异常: "), TAG, e);
                            // 使用缓存数据
                            loadFromCache();
                            updateUIOnError(TextBuilder.appendMessage(e, TextBuilder.newBuilder("json_parse_error: ")));
                            isRequestInProgress = false;
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "读取响应体失败: " + e.getMessage());
                    handler.post(() -> {
                        loadFromCache();
                        updateUIOnError("io_error");
                        isRequestInProgress = false;
                    });
                }
            }
        });
    }

    // 从缓存加载天气数据
    final void loadFromCache() {
        // Redraws from the last cached reply. Its three failure reasons, no_cache, invalid_cache
        // and cache_error, are the only reasons that make updateUIOnError change the screen. Each
        // call site in this class runs it inside a handler post, so updateUI touches views on the
        // main thread.
        try {
            String cachedData = Hawk.get(HawkConfig.WEATHER_NOW_CACHE, "");
            if (TextUtils.isEmpty(cachedData)) {
                Log.d(TAG, "没有缓存的天气数据");
                updateUIOnError("no_cache");
                return;
            }
            // A cached string that is not valid JSON makes Gson throw, and the catch turns that
            // into cache_error.
            JsonObject json = new Gson().fromJson(cachedData, JsonObject.class);
            if (!json.has("now")) {
                Log.e(TAG, "缓存数据格式不正确");
                updateUIOnError("invalid_cache");
                return;
            }
            JsonObject now = json.getAsJsonObject("now");
            String temp = now.has("temp") ? now.get("temp").getAsString() + "°" : "--°";
            String text = now.has("text") ? now.get("text").getAsString() : "未知";
            String icon = now.has("icon") ? now.get("icon").getAsString() : "999";
            updateUI(text, temp, icon);
            Log.d(TAG, "从缓存加载天气数据成功: 天气=" + text + ", 温度=" + temp + ", 图标=" + icon);
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("从缓存加载天气数据失败: "), TAG, e);
            updateUIOnError("cache_error");
        }
    }

    // 更新位置显示
    final void updateLocation() {
        // Label order: weather_location_display, then county, then city, then 北京. Example: an
        // empty display value with county 海淀区 shows 海淀区; empty display and county with no city key
        // shows 北京 from the default.
        try {
            if (weatherLocation == null) {
                return;
            }
            String location = Hawk.get("weather_location_display", "");
            if (TextUtils.isEmpty(location)) {
                location = Hawk.get("county", "");
                String city = Hawk.get("city", "北京");
                if (TextUtils.isEmpty(location)) {
                    location = !TextUtils.isEmpty(city) ? city : "北京";
                }
            }
            weatherLocation.setText(location);
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("更新位置信息异常: "), TAG, e);
            if (weatherLocation != null) {
                weatherLocation.setText("北京");
            }
        }
    }

    // 更新天气UI
    final void updateUI(String weatherText, String temperature, String iconCode) {
        // The label comes from stored keys, not from the arguments; weatherText is only logged.
        // The method then writes "temperature label" to the temperature view, picks the icon
        // drawable and sets the hidden location view's text.
        try {
            String regionName = getSafeStringValue("county", "");
            String cityName = getSafeStringValue("city", "");
            String weatherCityName = getSafeStringValue("weather_city_name", "");
            // 市辖区 is replaced by city, then weather_city_name, then 北京, and the replacement is
            // written back to county so later reads see it. Example: county 市辖区 with city 辽阳市
            // shows and stores 辽阳市.
            if ("市辖区".equals(regionName)) {
                // "市辖区"不适合显示，改用城市名称
                if (!TextUtils.isEmpty(cityName) && !"市辖区".equals(cityName)) {
                    regionName = cityName;
                } else if (!TextUtils.isEmpty(weatherCityName)) {
                    regionName = weatherCityName;
                } else {
                    regionName = "北京";
                }
                if (!TextUtils.isEmpty(regionName) && !"市辖区".equals(regionName)) {
                    Hawk.put("county", regionName);
                    Log.d(TAG, "更新区县名称，从'市辖区'改为: " + regionName);
                }
            } else if (TextUtils.isEmpty(regionName)) {
                // With no county the order differs: weather_city_name comes before city, and
                // nothing is written back.
                if (!TextUtils.isEmpty(weatherCityName)) {
                    regionName = weatherCityName;
                } else if (!TextUtils.isEmpty(cityName)) {
                    regionName = cityName;
                } else {
                    regionName = "北京";
                }
            }
            // Names with no CJK characters go through the translation table first. Hong Kong,
            // Macau and Taiwan names are then cut to short forms. Example: "Hong Kong" becomes 香港
            // by exact match, and 香港 stays 香港 in getFormattedRegionName.
            if (isEnglishText(regionName)) {
                regionName = translateLocationName(regionName);
            }
            if (isSpecialRegion(regionName)) {
                regionName = getFormattedRegionName(regionName);
            }
            Log.d(TAG, "最终确定的地区名称: " + regionName);
            if (weatherTemp == null) {
                Log.d(TAG, "weatherTemp为空，尝试重新获取");
                // Views are looked up again only while the activity is not finishing; otherwise
                // the view stays null and only a log line follows.
                if (activity != null && !activity.isFinishing()) {
                    weatherTemp = activity.findViewById(R.id.mini_weather_temp);
                }
            }
            if (weatherTemp != null) {
                // Callers may pass a value with or without the degree sign, so only a missing
                // trailing "°" is added.
                if (!temperature.endsWith("°")) {
                    temperature = temperature + "°";
                }
                weatherTemp.setText(temperature + " " + regionName);
            } else {
                Log.e(TAG, "weatherTemp仍然为空，无法更新温度显示");
            }
            if (weatherIcon == null) {
                Log.d(TAG, "weatherIcon为空，尝试重新获取");
                if (activity != null && !activity.isFinishing()) {
                    weatherIcon = activity.findViewById(R.id.mini_weather_icon);
                }
            }
            if (weatherIcon != null) {
                weatherIcon.setImageResource(getWeatherIconResource(iconCode));
            } else {
                Log.e(TAG, "weatherIcon仍然为空，无法更新天气图标");
            }
            if (weatherLocation != null) {
                weatherLocation.setText(regionName);
                // The location view is kept hidden; the place is shown inside the temperature text
                // instead.
                weatherLocation.setVisibility(View.GONE);
            }
            Log.d(TAG, "成功更新UI: 天气=" + weatherText + ", 温度=" + temperature + ", 图标=" + iconCode + ", 位置=" + regionName);
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("更新天气UI失败: "), TAG, e);
        }
    }

    // 在主线程将UI设置为错误状态
    final void updateUIOnError(String reason) {
        // A failed fetch calls loadFromCache first, which shows the cached weather or, with
        // nothing usable cached, comes back here with its own reason: only those reach the UI.
        if (!Arrays.asList("no_cache", "invalid_cache", "cache_error").contains(reason)) {
            // Any other reason, such as network_error or server_error_500, leaves the screen
            // showing whatever loadFromCache drew just before.
            Log.d(TAG, "天气获取失败，保留缓存数据: " + reason);
            return;
        }
        if (activity != null) {
            // Posted with runOnUiThread so callers on OkHttp worker threads can use it.
            activity.runOnUiThread(() -> {
                try {
                    if (weatherTemp != null) {
                        weatherTemp.setText("--°");
                    }
                    if (weatherIcon != null) {
                        weatherIcon.setImageResource(R.drawable.icon_cloudy);
                    }
                    String countyName = Hawk.get("county", "");
                    String cityName = Hawk.get("city", "");
                    // Example: county 市辖区 with city 辽阳 gives 辽阳. Empty county and empty city give
                    // 北京. County 市辖区 with an empty city gives an empty label, because that check
                    // uses city directly.
                    String fallbackName = !TextUtils.isEmpty(countyName) ? countyName : !TextUtils.isEmpty(cityName) ? cityName : "北京";
                    String displayName = "市辖区".equals(countyName) ? cityName : fallbackName;
                    if (weatherTemp != null) {
                        weatherTemp.setText("--° " + displayName);
                    }
                    if (weatherLocation != null) {
                        weatherLocation.setText(displayName);
                        weatherLocation.setVisibility(View.GONE);
                    }
                    Log.d(TAG, "已将天气UI设置为错误状态: " + reason);
                } catch (Exception e) {
                    MessageFormatter.logError(e, TextBuilder.newBuilder("设置错误状态UI失败: "), TAG, e);
                }
            });
        }
    }

    // 安全读取字符串配置
    private String getSafeStringValue(String key, String defaultValue) {
        // Hawk keeps typed values, so a key saved as something other than a String still yields
        // text here through toString. A null value or a read error returns the default.
        try {
            Object value = Hawk.get(key, defaultValue);
            if (value == null) {
                return defaultValue;
            }
            if (value instanceof String) {
                return (String) value;
            }
            return value.toString();
        } catch (Exception e) {
            MessageFormatter.logError(e, ErrorLog.concat("获取键 ", key, " 的值时出错: "), TAG, e);
            return defaultValue;
        }
    }

    // 判断是否为不含中文的英文文本
    private boolean isEnglishText(String text) {
        // True only when no character lies in the three CJK ideograph blocks checked and every
        // character is an ASCII letter, digit, whitespace or punctuation. Example: "Hong Kong" is
        // true, "Zürich" fails the pattern, and 北京 fails the block test.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (char c : text.toCharArray()) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
                return false;
            }
        }
        return text.matches("^[a-zA-Z0-9\\s\\p{Punct}]+$");
    }

    // 将英文地名翻译为中文
    private String translateLocationName(String locationName) {
        // Three tries in order: exact key, then any key contained in the name, then word by word.
        // Example: "Haidian District" matches exactly to 海淀区. An empty name returns 北京, and a name
        // with no match is returned unchanged.
        if (TextUtils.isEmpty(locationName)) {
            return "北京";
        }
        HashMap<String, String> translations = new HashMap<>();
        translations.put("East Melbourne", "墨尔本东区");
        translations.put("Melbourne", "墨尔本");
        translations.put("North Melbourne", "墨尔本北区");
        translations.put("West Melbourne", "墨尔本西区");
        translations.put("South Melbourne", "墨尔本南区");
        translations.put("Sydney", "悉尼");
        translations.put("Brisbane", "布里斯班");
        translations.put("Perth", "珀斯");
        translations.put("Adelaide", "阿德莱德");
        translations.put("Canberra", "堪培拉");
        translations.put("Beijing", "北京");
        translations.put("Shanghai", "上海");
        translations.put("Guangzhou", "广州");
        translations.put("Shenzhen", "深圳");
        translations.put("Chengdu", "成都");
        translations.put("Chongqing", "重庆");
        translations.put("Hangzhou", "杭州");
        translations.put("Nanjing", "南京");
        translations.put("Tianjin", "天津");
        translations.put("Wuhan", "武汉");
        translations.put("Xian", "西安");
        translations.put("Suzhou", "苏州");
        translations.put("Xiamen", "厦门");
        translations.put("Qingdao", "青岛");
        translations.put("Dalian", "大连");
        translations.put("Liaoyang", "辽阳");
        translations.put("Hong Kong", "香港");
        translations.put("Macau", "澳门");
        translations.put("Taipei", "台北");
        translations.put("Kaohsiung", "高雄");
        translations.put("Taichung", "台中");
        translations.put("New Taipei", "新北");
        translations.put("Taiwan", "台湾");
        translations.put("New York", "纽约");
        translations.put("London", "伦敦");
        translations.put("Paris", "巴黎");
        translations.put("Tokyo", "东京");
        translations.put("Seoul", "首尔");
        translations.put("Singapore", "新加坡");
        translations.put("Bangkok", "曼谷");
        translations.put("Dubai", "迪拜");
        translations.put("Fengtai District", "丰台区");
        translations.put("Fengtai", "丰台");
        translations.put("Haidian District", "海淀区");
        translations.put("Haidian", "海淀");
        translations.put("Dongcheng District", "东城区");
        translations.put("Dongcheng", "东城");
        translations.put("Xicheng District", "西城区");
        translations.put("Xicheng", "西城");
        translations.put("Chaoyang District", "朝阳区");
        translations.put("Chaoyang", "朝阳");
        translations.put("Baitaqu", "白塔区");
        translations.put("Baita District", "白塔区");
        if (translations.containsKey(locationName)) {
            return translations.get(locationName);
        }
        // 部分匹配
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) translations.entrySet()) {
            if (locationName.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        // 按单词逐个翻译
        String[] words = locationName.split("\\s+");
        if (words.length > 1) {
            StringBuilder builder = new StringBuilder();
            for (String word : words) {
                if (translations.containsKey(word)) {
                    builder.append(translations.get(word));
                } else {
                    builder.append(word);
                }
            }
            String translated = builder.toString();
            if (!isEnglishText(translated)) {
                return translated;
            }
        }
        TextBuilder.logMessage("无法翻译的英文地名: ", locationName, TAG);
        return locationName;
    }

    // 判断是否为港澳台地区
    final boolean isSpecialRegion(String regionName) {
        // Substring tests on Chinese names, the traditional 澳門, and three English names. An empty
        // name is never special.
        if (TextUtils.isEmpty(regionName)) {
            return false;
        }
        return regionName.contains("香港") || regionName.contains("澳门") || regionName.contains("澳門") || regionName.contains("台湾") || regionName.contains("台北") || regionName.contains("高雄") || regionName.contains("台中") || regionName.contains("新北") || regionName.contains("Hong Kong") || regionName.contains("Macau") || regionName.contains("Taiwan");
    }

    // 港澳台地区名称规范化
    private String getFormattedRegionName(String regionName) {
        if (TextUtils.isEmpty(regionName)) {
            return regionName;
        }
        // Checks run in order and the first hit wins. Example: 台湾台北 contains 台湾 and returns 台湾,
        // not 台北.
        if (regionName.contains("香港") || regionName.contains("Hong Kong")) {
            return "香港";
        }
        if (regionName.contains("澳门") || regionName.contains("澳門") || regionName.contains("Macau")) {
            return "澳门";
        }
        if (regionName.contains("台湾") || regionName.contains("Taiwan")) {
            return "台湾";
        }
        if (regionName.contains("台北")) {
            return "台北";
        }
        if (regionName.contains("高雄")) {
            return "高雄";
        }
        if (regionName.contains("台中")) {
            return "台中";
        }
        if (regionName.contains("新北")) {
            return "新北";
        }
        return regionName;
    }

    // 根据天气图标代码获取图标资源
    private int getWeatherIconResource(String iconCode) {
        // Saves the code under weather_icon_code on every call, which notifyWeatherUpdate later
        // broadcasts. A code that is not a number leaves the number at 999, so only the string
        // tests can match it.
        try {
            Hawk.put("weather_icon_code", iconCode);
            // Groups are tested in order: sunny, cloudy, rain, snow, haze. Anything else,
            // including 999, gets the cloudy drawable. Example: 305 hits the rain test by its
            // leading 3, and 205 maps to rain through the explicit list.
            int code = 999;
            try {
                code = Integer.parseInt(iconCode);
            } catch (NumberFormatException e) {
                Log.e(TAG, "天气图标代码不是有效数字: " + iconCode);
            }
            // 晴
            if ("100".equals(iconCode) || "0".equals(iconCode) || code == 100) {
                return R.drawable.icon_sunny;
            }
            // 多云、少云、晴间多云、阴
            if ("101".equals(iconCode) || "102".equals(iconCode) || "103".equals(iconCode) || "104".equals(iconCode) || "154".equals(iconCode) || (code >= 101 && code <= 104)) {
                return R.drawable.icon_cloudy;
            }
            // 雨
            if (iconCode != null && (iconCode.startsWith("3") || (code >= 300 && code < 400) || iconCode.equals("205") || iconCode.equals("206") || iconCode.equals("207") || iconCode.equals("208") || iconCode.equals("209") || iconCode.equals("210") || iconCode.equals("213") || iconCode.equals("399"))) {
                return R.drawable.icon_rainy;
            }
            // 雪
            if (iconCode != null && (iconCode.startsWith("4") || (code >= 400 && code < 500) || iconCode.equals("499"))) {
                return R.drawable.icon_snowy;
            }
            // 雾霾沙尘
            if (iconCode != null && ((code >= 500 && code < 600) || iconCode.equals("500") || iconCode.equals("501") || iconCode.equals("502") || iconCode.equals("503") || iconCode.equals("504") || iconCode.equals("507") || iconCode.equals("508") || iconCode.equals("509") || iconCode.equals("510") || iconCode.equals("511") || iconCode.equals("512") || iconCode.equals("513") || iconCode.equals("514") || iconCode.equals("515"))) {
                // Haze and dust codes use the cloudy drawable, the same as the default.
                return R.drawable.icon_cloudy;
            }
            Log.d(TAG, "使用默认天气图标，未识别的代码: " + iconCode);
            return R.drawable.icon_cloudy;
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("获取天气图标失败: "), TAG, e);
            return R.drawable.icon_cloudy;
        }
    }

    // 按名称查找天气图标资源ID
    private int getWeatherIconResourceId(String iconCode, String weatherText) {
        // Looks up a drawable named "weather_" plus the code. getIdentifier returns 0 when no such
        // drawable exists, and that falls back to cloudy; weatherText is not used. Example: code
        // 101 looks for weather_101.
        int resourceId;
        try {
            String resourceName = "weather_" + iconCode;
            resourceId = activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName());
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("获取天气图标资源ID失败: "), TAG, e);
            return R.drawable.icon_cloudy;
        }
        if (resourceId == 0) {
            return R.drawable.icon_cloudy;
        }
        return resourceId;
    }

    private void setWeatherIcon(ImageView imageView, String iconCode, String weatherText) {
        imageView.setImageResource(getWeatherIconResourceId(iconCode, weatherText));
    }

    // 保存用户选择的城市并刷新天气
    private void saveCity(String cityName) {
        // Clears province and county, stores the name as both city and weather_city_name, blanks
        // the weather id, then forces a region-change fetch. That fetch blanks weather_city_name
        // again and, with county empty, queries by city.
        try {
            if (TextUtils.isEmpty(cityName)) {
                Log.e(TAG, "城市名称为空，无法保存");
                return;
            }
            Hawk.put("province", "");
            Hawk.put("city", cityName);
            Hawk.put("county", "");
            Hawk.put("weather_city_name", cityName);
            Hawk.put("weather_city_id", "");
            forceUpdateWeatherData(true);
            ToastHelper.show("已设置城市: " + cityName);
        } catch (Exception e) {
            Log.e(TAG, TextBuilder.newBuilder("保存城市信息失败: ").append(e.getMessage()).toString(), e);
            ToastHelper.show("设置城市失败，请重试");
        }
    }

    // 保存当前城市ID和名称，并校验保存结果
    final void saveCurrentCity(String cityId, String cityName) {
        // Writes the id and name under both the weather_city and county key pairs, stamps
        // weather_last_update, then reads each key back to log whether all four were saved. A
        // mismatch is only logged and nothing is retried. Empty id or name saves nothing.
        try {
            if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
                Log.e(TAG, "城市ID或名称为空，无法保存");
                return;
            }
            Log.d(TAG, "保存城市设置: " + cityName + " (ID: " + cityId + ")");
            try {
                Hawk.put("weather_city_id", cityId);
                Hawk.put("weather_city_name", cityName);
                Hawk.put("county_code", cityId);
                Hawk.put("county_name", cityName);
                Hawk.put("weather_last_update", System.currentTimeMillis());
            } catch (Exception e) {
                Log.e(TAG, "保存城市信息时出现异常: " + e.getMessage(), e);
            }
            boolean idSaved = Hawk.contains("weather_city_id") && cityId.equals(Hawk.get("weather_city_id", ""));
            boolean nameSaved = Hawk.contains("weather_city_name") && cityName.equals(Hawk.get("weather_city_name", ""));
            boolean countyCodeSaved = Hawk.contains("county_code") && cityId.equals(Hawk.get("county_code", ""));
            boolean countyNameSaved = Hawk.contains("county_name") && cityName.equals(Hawk.get("county_name", ""));
            if (idSaved && nameSaved && countyCodeSaved && countyNameSaved) {
                Log.d(TAG, "城市信息保存成功");
            } else {
                Log.e(TAG, "城市信息保存不完整: ID保存=" + idSaved + ", 名称保存=" + nameSaved + ", 区县码保存=" + countyCodeSaved + ", 区县名保存=" + countyNameSaved);
            }
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("保存城市信息失败: "), TAG, e);
        }
    }

    /**
     * After this, isInitialized is false, so the timer and the receiver stop refreshing, and
     * forceUpdateWeatherData would look the views up again in the activity. OkHttp calls already
     * in flight still finish and may post to the handler afterwards.
     */
    public void onDestroy() {
        try {
            unregisterWeatherUpdateReceiver();
            handler.removeCallbacksAndMessages(null);
            isRequestInProgress = false;
            miniWeatherLayout = null;
            weatherIcon = null;
            weatherTemp = null;
            weatherLocation = null;
            weatherSettings = null;
            isInitialized = false;
            Log.d(TAG, "MiniWeatherManager资源已清理");
        } catch (Exception e) {
            MessageFormatter.logError(e, TextBuilder.newBuilder("清理天气管理器资源失败: "), TAG, e);
        }
    }

    // 检查是否为有效的JSON字符串
    final boolean isValidJson(String jsonStr) {
        // True only when Gson parses the text as a JSON object. An array or a bare number throws,
        // which gives false.
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            new Gson().fromJson(jsonStr, JsonObject.class);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 检查字符串是否包含乱码
    static boolean containsGarbledText(String text) {
        // Flags U+FFFD, which appears where UTF-8 decoding met invalid bytes, and any ISO control
        // character other than newline, carriage return and tab. Example: a body with a NUL or ESC
        // character is rejected.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // 替换字符
        if (text.contains("\uFFFD")) {
            return true;
        }
        // 控制字符
        for (char c : text.toCharArray()) {
            if (Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\t') {
                return true;
            }
        }
        return false;
    }

    // 解压缩GZIP数据
    private static byte[] decompressGzip(byte[] compressed) throws IOException {
        // Reads through a 1024-byte buffer until the end of the stream. A corrupt stream throws
        // IOException, which executeWeatherRequest reports as io_error.
        if (compressed == null || compressed.length == 0) {
            return new byte[0];
        }
        try (ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
            GZIPInputStream gis = new GZIPInputStream(bis);
            ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = gis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        }
    }

    // 检查字节数组是否是GZIP压缩数据
    private static boolean isGzippedContent(byte[] content) {
        // GZIP头部魔数是0x1F 0x8B
        return content != null && content.length >= 2 && content[0] == (byte) 0x1F && content[1] == (byte) 0x8B;
    }

    // 简单的城市适配器
    public class SimpleCityAdapter extends RecyclerView.Adapter<SimpleCityAdapter.ViewHolder> {

        /**
         * Filled once in the constructor and never changed afterwards, so positions stay valid for
         * the adapter's whole life.
         */
        private final List<String> cityList;

        private OnItemClickListener listener;

        /**
         * Strings are copied as they are, and other non-null items are turned into text, dropping
         * any whose text contains @ or $; nulls are skipped. The type checks matter only when the
         * list holds non-strings through an unchecked cast.
         */
        public SimpleCityAdapter(List<String> cityList) {
            // 确保cityList是String类型列表
            List<String> safeList = new ArrayList<>();
            if (cityList != null) {
                for (Object item : cityList) {
                    if (item instanceof String) {
                        safeList.add((String) item);
                    } else if (item != null) {
                        // 尝试转换为String
                        try {
                            String cityName = item.toString();
                            // 过滤掉可能的自动生成字符串
                            if (cityName.contains("@") || cityName.contains("$")) {
                                Log.w(TAG, "忽略无效的城市名: " + cityName);
                                continue;
                            }
                            safeList.add(cityName);
                        } catch (Exception e) {
                            ErrorLog.log(e, TextBuilder.newBuilder("转换城市名失败: "), TAG);
                        }
                    }
                }
            }
            this.cityList = safeList;
        }

        /**
         * Each row is a plain focusable TextView with the same drawables the dialog buttons use,
         * so no item layout resource is needed.
         */
        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 创建简单的TextView作为列表项
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(20, 15, 20, 15);
            textView.setTextSize(16);
            textView.setTextColor(activity.getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.selector_btn_normal);
            textView.setFocusable(true);
            return new ViewHolder(textView);
        }

        /**
         * position and cityName are captured in the click lambda when the row is bound, and bound
         * again for each new position.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            try {
                // 确保位置有效
                if (position < 0 || position >= cityList.size()) {
                    Log.e(TAG, "无效的位置索引: " + position + ", 列表大小: " + cityList.size());
                    holder.textView.setText("错误");
                    return;
                }
                final String cityName = cityList.get(position);
                // 确保城市名不为空
                if (cityName == null) {
                    Log.e(TAG, "位置 " + position + " 的城市为null");
                    holder.textView.setText("未知城市");
                    return;
                }
                holder.textView.setText(cityName);
                // 设置点击事件
                holder.textView.setOnClickListener(v -> {
                    if (listener != null) {
                        try {
                            listener.onItemClick(position, cityName);
                        } catch (Exception e) {
                            MessageFormatter.logError(e, TextBuilder.newBuilder("点击处理失败: "), TAG, e);
                        }
                    }
                });
                // 设置焦点效果
                holder.textView.setOnFocusChangeListener(this::setItemFocusStyle);
            } catch (Exception e) {
                // 捕获任何可能的异常
                MessageFormatter.logError(e, TextBuilder.newBuilder("绑定视图持有者失败: "), TAG, e);
                holder.textView.setText("错误");
            }
        }

        @Override
        public int getItemCount() {
            return cityList != null ? cityList.size() : 0;
        }

        // 设置焦点样式
        private void setItemFocusStyle(View itemView, boolean isFocus) {
            // Uses the same focused and normal drawables as the search dialog buttons.
            int backgroundResource = isFocus ? R.drawable.selector_btn_bg : R.drawable.selector_btn_normal;
            try {
                itemView.setBackgroundResource(backgroundResource);
            } catch (Exception e) {
                ErrorLog.log(e, TextBuilder.newBuilder("设置焦点样式失败: "), TAG);
            }
        }

        /**
         * Holds a single listener: a later call replaces it, and with none set a click does
         * nothing.
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * The item view is the TextView created in onCreateViewHolder, so the cast in the
         * constructor holds.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }
        }
    }

    // 点击监听接口
    public interface OnItemClickListener {

        /**
         * position is the adapter index at bind time, and city is the name shown in that row.
         */
        void onItemClick(int position, String city);
    }
}
