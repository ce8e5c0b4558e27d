package unnamed;

import com.grack.nanojson.JsonObject;

import java.util.function.Function;

import org.schabi.newpipe.extractor.services.youtube.ItagItem;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;
import org.schabi.newpipe.extractor.utils.Pair;

/**
 * Adapter that lets a YoutubeStreamExtractor step be passed as a java.util.function.Function. The
 * constructor used picks which step apply calls.
 */
public final class StreamExtractorFunction implements Function {
    public final YoutubeStreamExtractor extractor;
    public final String videoId;
    public final String sourceUrl;
    public final ItagItem.ItagType itagType;
    public final int kind;

    /**
     * Parameter order videoId, sourceUrl, itagType selects kind 1, and apply then expects a Pair.
     */
    public StreamExtractorFunction(final YoutubeStreamExtractor extractor, final String videoId, final String sourceUrl, final ItagItem.ItagType itagType) {
        this.kind = 1;
        this.extractor = extractor;
        this.videoId = videoId;
        this.sourceUrl = sourceUrl;
        this.itagType = itagType;
    }

    /**
     * Parameter order itagType, videoId, sourceUrl selects kind 0, and apply then expects a
     * JsonObject.
     */
    public StreamExtractorFunction(final YoutubeStreamExtractor extractor, final ItagItem.ItagType itagType, final String videoId, final String sourceUrl) {
        this.kind = 0;
        this.extractor = extractor;
        this.itagType = itagType;
        this.videoId = videoId;
        this.sourceUrl = sourceUrl;
    }

    @Override
    public final Object apply(Object r) {
        // A wrong input type for the chosen kind throws ClassCastException.
        switch (kind) {
            case 0:
                return YoutubeStreamExtractor.b(extractor, itagType, videoId, sourceUrl, (JsonObject) r);
            default:
                return YoutubeStreamExtractor.f(extractor, videoId, sourceUrl, itagType, (Pair) r);
        }
    }
}
