package com.valraria.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.valraria.android.tv.R;
import com.valraria.android.tv.Waits;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test opens the home page against the test backend under Robolectric. The first video is
 * expected to be 星河往事, with three episodes, and its first quick-list entry to be 山城夜话.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** The home page's poster grid once the stand-in's videos are in it. */
    static RecyclerView posters(HomeActivity home) {
        Fragment page = home.getHomeFragment3();
        // The grid is taken to be the page's second child. The wait ends only when exactly three
        // posters are laid out, so a different number of videos in the data keeps it from ever
        // succeeding.
        Waits.until("posters", () -> page.getView() != null && ((ViewGroup) page.getView()).getChildCount() > 1
                && ((RecyclerView) ((ViewGroup) page.getView()).getChildAt(1)).getChildCount() == 3);
        return (RecyclerView) ((ViewGroup) page.getView()).getChildAt(1);
    }

    static View item(RecyclerView row, int position) {
        // A holder exists only once its row is laid out, so this waits for it instead of reading
        // null.
        Waits.until("item " + position, () -> row.findViewHolderForAdapterPosition(position) != null);
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(VideoActivity video, int id) {
        return ((TextView) video.findViewById(id)).getText().toString();
    }

    static VideoActivity openFirstPoster() {
        Waits.appStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        item(posters(home), 0).performClick();
        // Robolectric records the started intent but opens no screen, so the video screen is built
        // from that intent by hand.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, Waits.nextScreen(home)).setup().get();
        // The title is filled in only once the detail answer is shown, which marks the screen as
        // ready.
        Waits.until("video", () -> text(video, R.id.video_title).equals("星河往事"));
        return video;
    }

    @Test
    public void gridShowsPostersSizedForTheColumns() {
        Waits.appStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = posters(home);
        // 1280 px wide, column setting 2: |2 - 7| = 5 columns of (1280 - 48 - 4 * 16) / 5, at 3:4.
        View poster = ((LinearLayout) item(grid, 0)).getChildAt(0);
        // Worked: 1280 - 48 - 64 = 1168, and 1168 / 5 = 233 after truncation. Then 233 * 4 / 3 =
        // 310, truncated the same way.
        assertEquals(233, poster.getLayoutParams().width);
        assertEquals(310, poster.getLayoutParams().height);
        assertEquals("星河往事", ((TextView) ((LinearLayout) item(grid, 0)).getChildAt(1)).getText().toString());
    }

    @Test
    public void playerScreenFollowsEachListener() throws Exception {
        VideoActivity video = openFirstPoster();
        RecyclerView episodes = video.findViewById(R.id.video_episode);
        Waits.until("episodes", () -> episodes.getAdapter().getItemCount() == 3);

        item(episodes, 1).performClick();
        Waits.until("activated", () -> item(episodes, 1).isSelected());
        assertFalse(item(episodes, 0).isSelected());
        // The player is private, so it is read by reflection under this field name. Renaming the
        // field breaks the test.
        Field field = VideoActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        ExoPlayer player = (ExoPlayer) field.get(video);
        // Episode index 1 plays file 2.mp4 of video 1. The source name sits percent-encoded in the
        // path.
        assertTrue(player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/media/1/%E7%BA%BF%E8%B7%AF%E4%B8%80/2.mp4"));
        assertTrue(player.getPlayWhenReady());
        Waits.until("episode's end", () -> player.getPlaybackState() == Player.STATE_ENDED);
        // Two seconds of main-looper time give any move to the next episode the chance to run.
        // With no ending skipped, no such move may happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("0 seconds plays to the end", item(episodes, 1).isSelected());
        // 10 seconds of ending skipped: each 20-second episode gives way to the next, and the last stops.
        assertEquals("片尾 10秒", press(video, R.id.video_ending, true, 1));
        Waits.until("next episode", () -> item(episodes, 2).isSelected());
        assertTrue(player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/3.mp4"));
        // The last episode has no next one, so the player ends up idle instead of moving on.
        Waits.until("stopped", () -> player.getPlaybackState() == Player.STATE_IDLE);

        item(video.findViewById(R.id.video_flag), 1).performClick();
        // The second source carries two episodes, so the list shrinks from three.
        Waits.until("second source", () -> episodes.getAdapter().getItemCount() == 2);
        item(video.findViewById(R.id.video_parse), 1).performClick();
        item(video.findViewById(R.id.video_quality), 1).performClick();
        item(video.findViewById(R.id.video_part), 1).performClick();
        // The status line names the chosen source, parse service, quality and part, in that order.
        assertEquals("线路：线路二　解析：备用解析　清晰度：720P　片段：花絮", text(video, R.id.video_state));

        video.findViewById(R.id.video_full).performClick();
        Waits.until("full screen", () -> video.findViewById(R.id.video_details).getVisibility() == View.GONE);
        video.findViewById(R.id.video_full).performClick();
        Waits.until("details", () -> video.findViewById(R.id.video_details).getVisibility() == View.VISIBLE);

        item(video.findViewById(R.id.video_quick), 0).performClick();
        Waits.until("other video", () -> text(video, R.id.video_title).equals("山城夜话"));
    }

    /** Presses the stepper's "+" (or "−") n times and reads what it shows. */
    static String press(VideoActivity video, int id, boolean add, int times) {
        ViewGroup stepper = video.findViewById(id);
        // A stepper is laid out as "−" at child 0, its value at child 1 and "+" at child 2.
        for (int i = 0; i < times; i++) stepper.getChildAt(add ? 2 : 0).performClick();
        return ((TextView) stepper.getChildAt(1)).getText().toString();
    }

    @Test
    public void steppersStayWithinTheirBounds() {
        VideoActivity video = openFirstPoster();
        // One press from the default gives 1.25. Twenty presses run past both ends, so 3.00 and
        // 0.50 are the bounds the text must stop at.
        assertEquals("倍速 1.25x", press(video, R.id.video_speed, true, 1));
        assertEquals("倍速 3.00x", press(video, R.id.video_speed, true, 20));
        assertEquals("倍速 0.50x", press(video, R.id.video_speed, false, 20));
        // The opening skip stays between 0 and 300, however many presses are made.
        assertEquals("片头 0秒", press(video, R.id.video_opening, false, 1));
        assertEquals("片头 300秒", press(video, R.id.video_opening, true, 40));
        assertEquals("片尾 20秒", press(video, R.id.video_ending, true, 2));
        assertEquals("片尾 0秒", press(video, R.id.video_ending, false, 5));
        // Volume is capped at 100 and floored at 0.
        assertEquals("音量 100", press(video, R.id.video_volume, true, 1));
        assertEquals("音量 0", press(video, R.id.video_volume, false, 12));
    }
}
