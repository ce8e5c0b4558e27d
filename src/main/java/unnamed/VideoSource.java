package unnamed;

import java.util.ArrayList;
import java.util.List;

// Description: A source (line) of a video with its episodes

public final class VideoSource {
    private String flag;
    private List<EpisodeItem> episodes;

    public String getFlag() {
        return flag;
    }

    public List<EpisodeItem> getEpisodes() {
        // A null list reads as a new empty one, so items added to it are lost.
        return episodes == null ? new ArrayList<>() : episodes;
    }
}
