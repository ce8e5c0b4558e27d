package unnamed;

import com.valraria.android.tv.ui.activity.VideoActivity;
import com.valraria.android.tv.ui.adapter.QualityAdapter;
import com.valraria.android.tv.ui.custom.CustomUpDownView;
import com.valraria.android.tv.ui.presenter.EpisodePresenter;
import com.valraria.android.tv.ui.presenter.FlagPresenter;
import com.valraria.android.tv.ui.presenter.ParsePresenter;
import com.valraria.android.tv.ui.presenter.PartPresenter;
import com.valraria.android.tv.ui.presenter.QuickPresenter;

// Description: Listener implementations owned by VideoActivity

public final class VideoActivityListener
    implements CustomUpDownView.AddListener,
        CustomUpDownView.SubListener,
        EpisodePresenter.OnClickListener,
        FlagPresenter.OnClickListener,
        QualityAdapter.OnClickListener,
        PartPresenter.OnClickListener,
        QuickPresenter.OnClickListener,
        ParsePresenter.OnClickListener {
  public final int mode;
  public final VideoActivity activity;

  public VideoActivityListener(VideoActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  /**
   * Even modes 0, 2 and 4 add to the speed, the skipped opening and the skipped ending; any other
   * mode, including the odd ones meant for sub, adds to the volume.
   */
  @Override
  public final void onAdd() {
    switch (this.mode) {
      case 0:
        VideoActivity.onSpeedAdd(this.activity);
        return;
      case 2:
        VideoActivity.onOpeningAdd(this.activity);
        return;
      case 4:
        VideoActivity.onEndingAdd(this.activity);
        return;
      default:
        VideoActivity.onVolumeAdd(this.activity);
    }
  }

  /**
   * The item callbacks ignore mode, so every instance forwards clicks to the same activity
   * handlers whichever mode it holds.
   */
  @Override
  public final void onItemClick(VideoItem videoItem) {
    VideoActivity.onVideoItemClick(this.activity, videoItem);
  }

  @Override
  public final void onItemClick(String string) {
    VideoActivity.onTextItemClick(this.activity, string);
  }

  @Override
  public final void onItemClick(VideoSource videoSource) {
    VideoActivity.onVideoSourceClick(this.activity, videoSource);
  }

  @Override
  public final void onItemClick(VideoTag videoTag) {
    VideoActivity.onVideoTagClick(this.activity, videoTag);
  }

  @Override
  public final void onItemClick(VideoKey videoKey) {
    VideoActivity.onVideoKeyClick(this.activity, videoKey);
  }

  @Override
  public final void onItemClick(EpisodeItem episodeItem) {
    this.activity.setEpisodeActivated(episodeItem);
  }

  /**
   * Odd modes 1, 3 and 5 take from the speed, the skipped opening and the skipped ending; even
   * modes fall to the volume, mirroring onAdd.
   */
  @Override
  public final void onSub() {
    switch (this.mode) {
      case 1:
        VideoActivity.onSpeedSub(this.activity);
        return;
      case 3:
        VideoActivity.onOpeningSub(this.activity);
        return;
      case 5:
        VideoActivity.onEndingSub(this.activity);
        return;
      default:
        VideoActivity.onVolumeSub(this.activity);
    }
  }
}
