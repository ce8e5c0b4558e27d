/*
 * Builds the home page in code: a weather line above a RecyclerView of posters. onCreateView
 * creates both views before it calls refreshWeatherData and loadVideos, which write into them. The
 * weather text comes from JSON cached in Hawk under WEATHER_NOW_CACHE, and refreshWeatherData can
 * be called again later to redraw it. loadVideos fetches the video list with OkGo and reads a
 * PosterSpec and the list from the answer's data object. show() then lays out a grid whose column
 * count and poster size come from Product. Tapping a poster opens VideoActivity with that video's
 * id.
 */
package com.valraria.android.tv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.App;
import com.valraria.android.tv.Product;
import com.valraria.android.tv.R;
import com.valraria.android.tv.lvdou.HawkConfig;
import com.valraria.android.tv.lvdou.Utils;
import com.valraria.android.tv.ui.activity.VideoActivity;

import java.util.List;

import unnamed.PosterSpec;
import unnamed.VideoItem;

/**
 * The home page: a weather line that follows the last current-weather answer, and the server's
 * videos as a grid of posters sized for the screen and the column setting.
 */
public class HomeFragment3 extends Fragment {

    /**
     * Null until onCreateView runs; refreshWeatherData checks this, so an earlier call does
     * nothing.
     */
    private TextView weather;
    private RecyclerView grid;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weather = new TextView(inflater.getContext());
        weather.setTextColor(getResources().getColor(R.color.white, null));
        weather.setPadding(24, 24, 24, 24);
        grid = new RecyclerView(inflater.getContext());
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(weather);
        page.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called only after both fields are set, because these methods write into weather and
        // grid.
        refreshWeatherData();
        loadVideos();
        return page;
    }

    /** Shows the cached current weather: temperature, text and place. */
    public void refreshWeatherData() {
        // The empty default means nothing is cached, and the line then keeps its current text.
        String cache = Hawk.get(HawkConfig.WEATHER_NOW_CACHE, "");
        if (weather == null || cache.isEmpty()) return;
        try {
            // Expects JSON such as {"now":{"temp":"21","text":"Sunny"}}, which shows "天气: 21°
            // Sunny" followed by the saved weather_location_display text.
            JsonObject now = JsonParser.parseString(cache).getAsJsonObject().getAsJsonObject("now");
            weather.setText("天气: " + now.get("temp").getAsString() + "° " + now.get("text").getAsString()
                    + " " + Hawk.get("weather_location_display", ""));
        } catch (RuntimeException e) {
            // A missing field or bad JSON shows this placeholder instead of crashing.
            weather.setText("天气: --°");
        }
    }

    private void loadVideos() {
        OkGo.<String>get(Utils.getApi("api/video/getList")).tag("home").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The answer must be an object whose data holds a style object and a list
                    // array; anything else falls into the catch.
                    JsonObject data = JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("data");
                    PosterSpec spec = App.gson().fromJson(data.get("style"), PosterSpec.class);
                    List<VideoItem> videos = App.gson().fromJson(data.get("list"), new TypeToken<List<VideoItem>>() {}.getType());
                    // Builds the grid only while the fragment is still attached, because show()
                    // uses its context and resources.
                    if (isAdded()) show(spec, videos);
                } catch (RuntimeException e) {
                    // Parse failures and network errors both append a note to the weather line
                    // rather than replacing the line.
                    weather.append("（片单加载失败）");
                }
            }

            @Override
            public void onError(Response<String> response) {
                weather.append("（片单加载失败）");
            }
        });
    }

    private void show(PosterSpec spec, List<VideoItem> videos) {
        // Index 0 is the poster width and index 1 the height; both are used as the image's layout
        // size.
        int[] size = Product.getSpec(spec);
        // The column count also comes from the style the server sent.
        grid.setLayoutManager(new GridLayoutManager(getContext(), Product.getColumn(spec)));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout poster = new LinearLayout(parent.getContext());
                poster.setOrientation(LinearLayout.VERTICAL);
                poster.setFocusable(true);
                poster.setBackgroundResource(R.drawable.tile_bg);
                poster.setPadding(4, 4, 4, 4);
                // Child 0 is the image and child 1 is the name. onBindViewHolder finds them by
                // these positions, so this order must stay.
                poster.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size[0], size[1]));
                TextView name = new TextView(parent.getContext());
                name.setTextColor(getResources().getColor(R.color.white, null));
                name.setSingleLine(true);
                name.setMaxEms(Product.getEms());
                poster.addView(name);
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(poster) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                VideoItem video = videos.get(position);
                LinearLayout poster = (LinearLayout) holder.itemView;
                ((TextView) poster.getChildAt(1)).setText(video.getName());
                // Glide loads into the recycled image view and replaces any earlier request on
                // that view.
                Glide.with(poster).load(Utils.getAdminUrl(video.getPic())).into((ImageView) poster.getChildAt(0));
                // requireActivity throws if the fragment is detached by the time the tap arrives.
                poster.setOnClickListener(view -> VideoActivity.start(requireActivity(), video.getId()));
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        });
    }
}
