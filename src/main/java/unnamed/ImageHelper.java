/*
 * Gives Glide the model for an image address and builds placeholder drawables. Each placeholder
 * paints text centred on a filled square or circle, sized to the drawable's bounds at draw time.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

// Description: Image sources for Glide and text images

public final class ImageHelper {
    /** The model Glide loads for an image address. */
    public static Object getUrl(String url) {
        // The address string itself is the model, so Glide loads it as it would any string.
        return url;
    }

    /** The text in white on a coloured square, or circle when round. */
    public static Drawable getTextDrawable(String text, boolean round) {
        return new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                Rect bounds = getBounds();
                paint.setColor(0xFF3F51B5);
                // The radius is half the shorter side: bounds of 100x60 get a 30 px circle in the
                // centre, and the sides stay unpainted.
                if (round) canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
                else canvas.drawRect(bounds, paint);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                // The text height is half the bounds' height, for example 30 px on a 60 px tile.
                paint.setTextSize(bounds.height() / 2f);
                // Ascent is negative, so subtracting half of descent plus ascent moves the
                // baseline down until the glyphs sit centred vertically.
                canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // Round shapes leave the corners transparent, and setAlpha can fade the drawable.
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
