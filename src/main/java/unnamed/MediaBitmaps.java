package unnamed;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.BitmapLoader;

import com.google.common.util.concurrent.ListenableFuture;

// Description: Bitmap loading helpers for media metadata

public final class MediaBitmaps {
  @Nullable
  public static ListenableFuture loadArtwork(BitmapLoader loader, MediaMetadata metadata) {
    ListenableFuture future;
    byte[] artworkData = metadata.artworkData;
    if (artworkData != null) {
      future = loader.decodeBitmap(artworkData);
    } else {
      Uri artworkUri = metadata.artworkUri;
      future =
          artworkUri != null ? loader.loadBitmap(artworkUri) : null;
    }
    return future;
  }

  /**
   * Loads the bitmap at the given URI with the loader's default options, like loadArtwork.
   */
  public static ListenableFuture loadBitmapFromUri(BitmapLoader loader, Uri uri) {
    return loader.loadBitmap(uri);
  }
}
