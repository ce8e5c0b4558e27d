package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;
import com.grack.nanojson.JsonObject;

import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.jsoup.nodes.Element;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.localization.Localization;
import org.schabi.newpipe.extractor.services.bandcamp.extractors.BandcampChannelExtractor;
import org.schabi.newpipe.extractor.services.bandcamp.extractors.BandcampCommentsExtractor;
import org.schabi.newpipe.extractor.services.bandcamp.extractors.BandcampExtractorHelper;
import org.schabi.newpipe.extractor.services.bandcamp.extractors.BandcampPlaylistExtractor;
import org.schabi.newpipe.extractor.services.bandcamp.extractors.BandcampRelatedPlaylistInfoItemExtractor;
import org.schabi.newpipe.extractor.services.bandcamp.extractors.BandcampSearchExtractor;
import org.schabi.newpipe.extractor.services.bandcamp.extractors.BandcampStreamExtractor;
import org.schabi.newpipe.extractor.services.bandcamp.extractors.BandcampSuggestionExtractor;
import org.schabi.newpipe.extractor.services.peertube.extractors.PeertubeStreamExtractor;
import org.schabi.newpipe.extractor.timeago.PatternsHolder;
import org.schabi.newpipe.extractor.utils.Parser;

// Description: Big Dispatch function

public final class DispatchFunction implements Function {
  public static final DispatchFunction materialColorO = new DispatchFunction(0); // MaterialDynamicColors::O
  public static final DispatchFunction materialColorF1 =
      new DispatchFunction(1); // MaterialDynamicColors::F1
  public static final DispatchFunction mediaSuffix =
      new DispatchFunction(2); // MediaFormat::getSuffix
  public static final DispatchFunction mediaFormatCode =
      new DispatchFunction(3); // MediaFormat::c
  public static final DispatchFunction mediaName = new DispatchFunction(4); // MediaFormat::getName
  public static final DispatchFunction mediaMimeType =
      new DispatchFunction(5); // MediaFormat::getMimeType
  public static final DispatchFunction localeToLocalization =
      new DispatchFunction(6); // Localization::fromLocale
  public static final DispatchFunction entryChronoUnit =
      new DispatchFunction(7); // Map.Entry::getKey as ChronoUnit
  public static final DispatchFunction bandcampChannelFromElement =
      new DispatchFunction(8); // BandcampChannelExtractor::a
  public static final DispatchFunction bandcampChannelDescription =
      new DispatchFunction(9); // BandcampChannelExtractor::b
  public static final DispatchFunction bandcampChannelUrl =
      new DispatchFunction(10); // BandcampChannelExtractor::c
  public static final DispatchFunction bandcampCommentsFromJson =
      new DispatchFunction(11); // BandcampCommentsExtractor::c
  public static final DispatchFunction bandcampHelperFromElement =
      new DispatchFunction(12); // BandcampExtractorHelper::a
  public static final DispatchFunction bandcampHelperDescription =
      new DispatchFunction(13); // BandcampExtractorHelper::d
  public static final DispatchFunction bandcampPlaylistFromElement =
      new DispatchFunction(14); // BandcampPlaylistExtractor::a
  public static final DispatchFunction bandcampPlaylistText =
      new DispatchFunction(15); // Element::text
  public static final DispatchFunction bandcampSearchDescription =
      new DispatchFunction(16); // BandcampSearchExtractor::b
  public static final DispatchFunction bandcampSearchText =
      new DispatchFunction(17); // Element::text
  public static final DispatchFunction bandcampSearchFromElement =
      new DispatchFunction(18); // BandcampSearchExtractor::a
  public static final DispatchFunction bandcampRelatedPlaylist =
      new DispatchFunction(19); // new BandcampRelatedPlaylistInfoItemExtractor
  public static final DispatchFunction bandcampStreamDescription =
      new DispatchFunction(20); // BandcampStreamExtractor::b
  public static final DispatchFunction bandcampStreamText =
      new DispatchFunction(21); // Element::text
  public static final DispatchFunction bandcampStreamFromElement =
      new DispatchFunction(22); // BandcampStreamExtractor::a
  public static final DispatchFunction bandcampSuggestionText =
      new DispatchFunction(23); // Element::text
  public static final DispatchFunction bandcampSuggestionFromJson =
      new DispatchFunction(24); // BandcampSuggestionExtractor::a
  public static final DispatchFunction peertubeStreamFromJson =
      new DispatchFunction(25); // PeertubeStreamExtractor::b
  public static final DispatchFunction entryKeyString =
      new DispatchFunction(26); // Map.Entry::getKey as String
  public static final DispatchFunction patternsFromTimeUnit =
      new DispatchFunction(27); // PatternsHolder::a
  public static final DispatchFunction parserFromString = new DispatchFunction(28); // Parser::a
  public static final DispatchFunction parserSplitArray = new DispatchFunction(29); // Parser::d
  /**
   * Fixed at construction; apply uses it to choose exactly one target, so one class can serve as
   * many unrelated functions.
   */
  public final int selector;

  public DispatchFunction(final int n) {
    this.selector = n;
  }

  /**
   * Each constant is a distinct selector; any value above 28 falls through to the default branch,
   * so an unknown selector silently runs Parser.d and fails with a ClassCastException unless the
   * input is a String array.
   */
  @Override
  public final Object apply(final Object o) {
    // The casts are unchecked until called; passing an input of the wrong type for the selector
    // throws ClassCastException here rather than at construction.
    switch (this.selector) {
      case 0:
        return MaterialDynamicColors.O((DynamicScheme) o);
      case 1:
        return MaterialDynamicColors.F1((DynamicScheme) o);
      case 2:
        return ((MediaFormat) o).getSuffix();
      case 3:
        return MediaFormat.c((MediaFormat) o);
      case 4:
        return ((MediaFormat) o).getName();
      case 5:
        return ((MediaFormat) o).getMimeType();
      case 6:
        return Localization.fromLocale((Locale) o);
      // The entry's key is cast to ChronoUnit, so a map whose keys are not ChronoUnit fails here
      // even though the entry itself casts fine.
      case 7:
        return (ChronoUnit) ((Map.Entry) o).getKey();
      case 8:
        return BandcampChannelExtractor.a((Element) o);
      case 9:
        return BandcampChannelExtractor.b((Element) o);
      case 10:
        return BandcampChannelExtractor.c((java.lang.String) o);
      case 11:
        return BandcampCommentsExtractor.c((JsonObject) o);
      case 12:
        return BandcampExtractorHelper.a((Element) o);
      case 13:
        return BandcampExtractorHelper.d((Element) o);
      case 14:
        return BandcampPlaylistExtractor.a((Element) o);
      // Selectors 15, 17, 21 and 23 do the same thing; they are kept as separate constants, so
      // merging them would change which constant each caller holds.
      case 15:
        return ((Element) o).text();
      case 16:
        return BandcampSearchExtractor.b((Element) o);
      case 17:
        return ((Element) o).text();
      case 18:
        return BandcampSearchExtractor.a((Element) o);
      case 19:
        return new BandcampRelatedPlaylistInfoItemExtractor((Element) o);
      case 20:
        return BandcampStreamExtractor.b((Element) o);
      case 21:
        return ((Element) o).text();
      case 22:
        return BandcampStreamExtractor.a((Element) o);
      case 23:
        return ((Element) o).text();
      case 24:
        return BandcampSuggestionExtractor.a((JsonObject) o);
      case 25:
        return PeertubeStreamExtractor.b((JsonObject) o);
      // Same entry access as selector 7, but the key is cast to String instead.
      case 26:
        return (String) ((Map.Entry) o).getKey();
      case 27:
        return PatternsHolder.a((ChronoUnit) o);
      case 28:
        return Parser.a((String) o);
      // Selector 29 and anything unrecognised land here; the input must be a String array.
      default:
        return Parser.d((String[]) o);
    }
  }
}
