package com.valraria.android.tv.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.App;
import com.valraria.android.tv.R;
import com.valraria.android.tv.databinding.ActivityHomeBinding;
import com.valraria.android.tv.ui.base.BaseActivity;
import com.valraria.android.tv.ui.custom.MiniWeatherManager;
import com.valraria.android.tv.ui.fragment.HomeFragment3;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.Notify;

/**
 * The launcher screen: time, user centre button, the home page and the mini weather widget.
 */
public class HomeActivity extends BaseActivity {

    private ActivityHomeBinding mBinding;
    private MiniWeatherManager miniWeatherManager;
    private final HomeFragment3 homeFragment3 = new HomeFragment3();
    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            mBinding.time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            App.post(this, 1000);
        }
    };

    @Override
    protected ViewBinding getBinding() {
        return mBinding = ActivityHomeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        mBinding.pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return homeFragment3;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        miniWeatherManager = new MiniWeatherManager(this, mBinding.getRoot());
        clock.run();
        requestStoragePermission(1);
    }

    @Override
    protected void initEvent() {
        mBinding.user.setOnClickListener(view -> UserActivity.start(this));
        mBinding.history.setOnClickListener(view -> HistoryActivity.start(getActivity()));
        mBinding.keep.setOnClickListener(view -> KeepActivity.start(getActivity()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        miniWeatherManager.refreshVisibility();
    }

    @Override
    protected void onDestroy() {
        App.removeCallbacks(clock);
        miniWeatherManager.onDestroy();
        super.onDestroy();
    }

    public HomeFragment3 getHomeFragment3() {
        return homeFragment3;
    }

    /**
     * Province, then city, then district: the chosen place is stored and the widget fetches its
     * weather.
     */
    public void showCitySelectDialog() {
        JsonArray provinces = JsonParser.parseReader(new InputStreamReader(getResources().openRawResource(R.raw.city), StandardCharsets.UTF_8)).getAsJsonArray();
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_city_list);
        RecyclerView rvProvince = dialog.findViewById(R.id.rv_province);
        RecyclerView rvCity = dialog.findViewById(R.id.rv_city);
        RecyclerView rvCounty = dialog.findViewById(R.id.rv_county);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText("选择城市 (当前: " + Hawk.get("city", "北京") + ")");
        show(rvProvince, provinces, (p, province) -> {
            JsonArray cities = provinces.get(p).getAsJsonObject().getAsJsonArray("city");
            show(rvCity, cities, (c, city) -> show(rvCounty, cities.get(c).getAsJsonObject().getAsJsonArray("area"), (a, county) -> {
                Log.d("HomeActivity", "选择城市: " + province + " " + city + " " + county);
                Hawk.put("province", province);
                Hawk.put("city", city);
                Hawk.put("county", county);
                dialog.dismiss();
                miniWeatherManager.refreshWeatherUI();
            }));
        });
        dialog.show();
    }

    private void show(RecyclerView list, JsonArray items, MiniWeatherManager.OnItemClickListener listener) {
        List<String> names = new ArrayList<>();
        for (JsonElement item : items) {
            names.add(item.isJsonObject() ? item.getAsJsonObject().get("name").getAsString() : item.getAsString());
        }
        MiniWeatherManager.SimpleCityAdapter adapter = miniWeatherManager.new SimpleCityAdapter(names);
        adapter.setOnItemClickListener(listener);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /** Storage permission answer for the home screen: without it, local files can't be read. */
    public static void onPermissionResult(HomeActivity activity, boolean allGranted, List granted, List denied) {
        Log.d("HomeActivity", "存储权限" + (allGranted ? "已授予" : "被拒绝: " + denied));
        if (!allGranted) Notify.show("未授予存储权限，首页无法读取本地文件");
    }
}
