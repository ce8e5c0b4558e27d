package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.BitmapLoader;

import com.google.common.util.concurrent.ListenableFuture;

// Description: Bitmap loading helpers for media metadata

public final class MediaBitmaps {
  @Nullable
  public static ListenableFuture<Bitmap> loadArtwork(BitmapLoader loader, MediaMetadata metadata) {
    byte[] artworkData = metadata.artworkData;
    if (artworkData != null) {
      return loader.decodeBitmap(artworkData);
    } else {
      Uri artworkUri = metadata.artworkUri;
      return artworkUri != null ? loader.loadBitmap(artworkUri) : null;
    }
  }

  /**
   * Loads the bitmap at the given URI with the loader's default options, like loadArtwork.
   */
  public static ListenableFuture<Bitmap> loadBitmapFromUri(BitmapLoader loader, Uri uri) {
    return loader.loadBitmap(uri);
  }
}
