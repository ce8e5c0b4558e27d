package unnamed;

import com.grack.nanojson.JsonObject;

import java.util.function.Predicate;

import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeTrendingExtractor;

// Description: Predicates for YouTube trending extractor

public final class TrendingPredicate implements Predicate {
  public static final TrendingPredicate trendingVideos = new TrendingPredicate(0); // YoutubeTrendingExtractor::h
  public static final TrendingPredicate trendingStreams = new TrendingPredicate(1); // YoutubeTrendingExtractor::i
  public final int mode;

  public TrendingPredicate(final int mode) {
    this.mode = mode;
  }

  @Override
  public final boolean test(final Object o) {
    // Mode 0 tests with h; any other mode tests with i, and input that is not a JsonObject throws
    // ClassCastException.
    switch (this.mode) {
      case 0:
        return YoutubeTrendingExtractor.h((JsonObject) o);
      default:
        return YoutubeTrendingExtractor.i((JsonObject) o);
    }
  }
}
