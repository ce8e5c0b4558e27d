package com.valraria.android.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valraria.android.tv.App;
import com.valraria.android.tv.R;
import com.valraria.android.tv.lvdou.Utils;
import com.valraria.android.tv.ui.adapter.QualityAdapter;
import com.valraria.android.tv.ui.base.BaseActivity;
import com.valraria.android.tv.ui.custom.CustomUpDownView;
import com.valraria.android.tv.ui.presenter.EpisodePresenter;
import com.valraria.android.tv.ui.presenter.FlagPresenter;
import com.valraria.android.tv.ui.presenter.ItemPresenter;
import com.valraria.android.tv.ui.presenter.ParsePresenter;
import com.valraria.android.tv.ui.presenter.PartPresenter;
import com.valraria.android.tv.ui.presenter.QuickPresenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.DispatchRunnable;
import unnamed.EpisodeItem;
import unnamed.Notify;
import unnamed.VideoActivityListener;
import unnamed.VideoItem;
import unnamed.VideoKey;
import unnamed.VideoSource;
import unnamed.VideoTag;

/**
 * The player screen: a video's sources and episodes, its parse services, qualities and parts,
 * the player's speed, skipped opening and ending and volume, and videos like it.
 */
public class VideoActivity extends BaseActivity {

    /** Speed in hundredths, opening and ending skipped in seconds, volume in percent: lowest, highest, step. */
    private static final int[][] BOUNDS = {{50, 300, 25}, {0, 300, 10}, {0, 300, 10}, {0, 100, 10}};
    private static final String[] LABELS = {"倍速 %.2fx", "片头 %d秒", "片尾 %d秒", "音量 %d"};

    private View root;
    private ExoPlayer player;
    private Detail detail;
    private VideoSource source;
    private VideoTag parse;
    private VideoKey quality;
    private String part;
    private boolean fullscreen;
    private final int[] values = {100, 0, 0, 100};
    private final CustomUpDownView[] steppers = new CustomUpDownView[4];
    private FlagPresenter flagPresenter;
    private EpisodePresenter episodePresenter;
    private ParsePresenter parsePresenter;
    private PartPresenter partPresenter;
    private QuickPresenter quickPresenter;
    private QualityAdapter qualityAdapter;
    /** Checked each second: once the episode's length is known, playback leaves it the skipped ending before its end. */
    private final Runnable ending = new Runnable() {
        @Override
        public void run() {
            long duration = player.getDuration();
            boolean playing = player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_IDLE;
            if (values[2] > 0 && playing && duration != C.TIME_UNSET && player.getCurrentPosition() >= duration - values[2] * 1000L) next();
            App.post(this, 1000);
        }
    };

    /** What the server tells of a video. */
    static class Detail {
        String id;
        String name;
        List<VideoSource> sources = new ArrayList<>();
        List<VideoTag> parses = new ArrayList<>();
        List<VideoKey> qualities = new ArrayList<>();
        List<String> parts = new ArrayList<>();
        List<VideoItem> quick = new ArrayList<>();
    }

    public static void start(Activity activity, String id) {
        activity.startActivity(new Intent(activity, VideoActivity.class).putExtra("id", id));
    }

    @Override
    protected ViewBinding getBinding() {
        root = getLayoutInflater().inflate(R.layout.activity_video, null);
        return () -> root;
    }

    @Override
    protected void initView() {
        player = new ExoPlayer.Builder(this).build();
        player.setVideoSurfaceView((SurfaceView) findViewById(R.id.video_surface));
        VideoActivityListener items = new VideoActivityListener(this, 6);
        flagPresenter = new FlagPresenter(items);
        episodePresenter = new EpisodePresenter(items);
        parsePresenter = new ParsePresenter(items);
        partPresenter = new PartPresenter(items);
        quickPresenter = new QuickPresenter(items);
        qualityAdapter = new QualityAdapter(items);
        RecyclerView qualities = findViewById(R.id.video_quality);
        qualities.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        qualities.setAdapter(qualityAdapter);
        int[] ids = {R.id.video_speed, R.id.video_opening, R.id.video_ending, R.id.video_volume};
        for (int i = 0; i < 4; i++) {
            steppers[i] = findViewById(ids[i]);
            // Modes 0, 2 and 4 add to the first three values and 1, 3 and 5 take away; 6 is the fourth's.
            steppers[i].setAddListener(new VideoActivityListener(this, i < 3 ? i * 2 : 6));
            steppers[i].setSubListener(new VideoActivityListener(this, i < 3 ? i * 2 + 1 : 6));
            show(i);
        }
        load(getIntent().getStringExtra("id"));
        ending.run();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.video_full).setOnClickListener(view -> view.post(new DispatchRunnable(this, !fullscreen, 3)));
    }

    @Override
    protected void onDestroy() {
        App.removeCallbacks(ending);
        player.release();
        super.onDestroy();
    }

    private void load(String id) {
        OkGo.<String>get(Utils.getApi("api/video/detail?id=" + id)).tag("video").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject json = App.gson().fromJson(response.body(), JsonObject.class);
                    if (json.get("code").getAsInt() != 1) throw new IllegalStateException(json.get("msg").getAsString());
                    show(App.gson().fromJson(json.get("data"), Detail.class));
                } catch (RuntimeException e) {
                    Notify.show("视频加载失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                Notify.show("视频加载失败: " + response.code());
            }
        });
    }

    private void show(Detail video) {
        detail = video;
        ((TextView) findViewById(R.id.video_title)).setText(video.name);
        source = video.sources.isEmpty() ? null : video.sources.get(0);
        parse = video.parses.isEmpty() ? null : video.parses.get(0);
        quality = video.qualities.isEmpty() ? null : video.qualities.get(0);
        part = video.parts.isEmpty() ? null : video.parts.get(0);
        row(R.id.video_flag, flagPresenter, video.sources, source);
        row(R.id.video_episode, episodePresenter, source == null ? new ArrayList<>() : source.getEpisodes(), null);
        row(R.id.video_parse, parsePresenter, video.parses, parse);
        row(R.id.video_part, partPresenter, video.parts, part);
        row(R.id.video_quick, quickPresenter, video.quick, null);
        qualityAdapter.setItems(video.qualities, quality);
        showState();
    }

    private void row(int id, ItemPresenter<?> presenter, List<?> items, Object selected) {
        presenter.select(selected);
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
        adapter.addAll(0, items);
        ((HorizontalGridView) findViewById(id)).setAdapter(new ItemBridgeAdapter(adapter));
    }

    private void showState() {
        ((TextView) findViewById(R.id.video_state)).setText("线路：" + (source == null ? "无" : source.getFlag())
                + "　解析：" + (parse == null ? "无" : parse.getName())
                + "　清晰度：" + (quality == null ? "无" : quality.getName())
                + "　片段：" + (part == null ? "无" : part));
    }

    /** Steps value i by its step, up or down, within its bounds; the player follows. */
    private void step(int i, int direction) {
        values[i] = Math.max(BOUNDS[i][0], Math.min(BOUNDS[i][1], values[i] + direction * BOUNDS[i][2]));
        show(i);
        if (i == 0) player.setPlaybackSpeed(values[0] / 100f);
        if (i == 3) player.setVolume(values[3] / 100f);
    }

    private void show(int i) {
        steppers[i].setText(i == 0 ? String.format(LABELS[0], values[0] / 100f) : String.format(LABELS[i], values[i]));
    }

    /** Marks the episode as the one playing and plays it from past the skipped opening. */
    public void setEpisodeActivated(EpisodeItem episode) {
        for (EpisodeItem item : source.getEpisodes()) item.setActivated(item == episode);
        row(R.id.video_episode, episodePresenter, source.getEpisodes(), null);
        player.setMediaItem(MediaItem.fromUri(Utils.getAdminUrl(episode.getUrl())), values[1] * 1000L);
        player.prepare();
        player.play();
    }

    /** Plays the source's episode after the activated one; after the last one, playback stops. */
    private void next() {
        List<EpisodeItem> episodes = source.getEpisodes();
        for (int i = 0; i < episodes.size() - 1; i++) {
            if (episodes.get(i).isActivated()) {
                setEpisodeActivated(episodes.get(i + 1));
                return;
            }
        }
        player.stop();
    }

    /** Full screen when the flag is on: the player fills the screen and the details hide. */
    public static void handleToggle(VideoActivity activity, boolean full) {
        activity.fullscreen = full;
        activity.findViewById(R.id.video_details).setVisibility(full ? View.GONE : View.VISIBLE);
        ((TextView) activity.findViewById(R.id.video_full)).setText(full ? "退出全屏" : "全屏");
        View surface = activity.findViewById(R.id.video_surface);
        surface.getLayoutParams().width = full ? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtils.dp(560);
        surface.getLayoutParams().height = full ? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtils.dp(315);
        surface.requestLayout();
    }

    public static void onSpeedAdd(VideoActivity activity) {
        activity.step(0, 1);
    }

    public static void onOpeningAdd(VideoActivity activity) {
        activity.step(1, 1);
    }

    public static void onEndingAdd(VideoActivity activity) {
        activity.step(2, 1);
    }

    public static void onVolumeAdd(VideoActivity activity) {
        activity.step(3, 1);
    }

    public static void onSpeedSub(VideoActivity activity) {
        activity.step(0, -1);
    }

    public static void onOpeningSub(VideoActivity activity) {
        activity.step(1, -1);
    }

    public static void onEndingSub(VideoActivity activity) {
        activity.step(2, -1);
    }

    public static void onVolumeSub(VideoActivity activity) {
        activity.step(3, -1);
    }

    /** A video like this one: it is shown in this one's place. */
    public static void onVideoItemClick(VideoActivity activity, VideoItem item) {
        activity.load(item.getId());
    }

    public static void onTextItemClick(VideoActivity activity, String part) {
        activity.part = part;
        activity.row(R.id.video_part, activity.partPresenter, activity.detail.parts, part);
        activity.showState();
    }

    public static void onVideoSourceClick(VideoActivity activity, VideoSource source) {
        activity.source = source;
        activity.row(R.id.video_flag, activity.flagPresenter, activity.detail.sources, source);
        activity.row(R.id.video_episode, activity.episodePresenter, source.getEpisodes(), null);
        activity.showState();
    }

    public static void onVideoTagClick(VideoActivity activity, VideoTag parse) {
        activity.parse = parse;
        activity.row(R.id.video_parse, activity.parsePresenter, activity.detail.parses, parse);
        activity.showState();
    }

    public static void onVideoKeyClick(VideoActivity activity, VideoKey quality) {
        activity.quality = quality;
        activity.qualityAdapter.setItems(activity.detail.qualities, quality);
        activity.showState();
    }
}
