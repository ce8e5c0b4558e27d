package com.valraria.android.tv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.R;
import com.valraria.android.tv.lvdou.HawkConfig;

/**
 * The home page; its weather line follows the last current-weather answer.
 */
public class HomeFragment3 extends Fragment {

    private TextView weather;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weather = new TextView(inflater.getContext());
        weather.setTextColor(getResources().getColor(R.color.white, null));
        weather.setPadding(24, 24, 24, 24);
        refreshWeatherData();
        return weather;
    }

    /** Shows the cached current weather: temperature, text and place. */
    public void refreshWeatherData() {
        String cache = Hawk.get(HawkConfig.WEATHER_NOW_CACHE, "");
        if (weather == null || cache.isEmpty()) return;
        try {
            JsonObject now = JsonParser.parseString(cache).getAsJsonObject().getAsJsonObject("now");
            weather.setText("天气: " + now.get("temp").getAsString() + "° " + now.get("text").getAsString()
                    + " " + Hawk.get("weather_location_display", ""));
        } catch (RuntimeException e) {
            weather.setText("天气: --°");
        }
    }
}
