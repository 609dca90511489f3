/*
 * Stand-in for the support library's Palette (palette-v7 is not served), handing on to
 * androidx.palette.
 */
package android.support.v7.graphics;

import android.graphics.Bitmap;

public final class Palette {

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static final class Swatch {
        private final androidx.palette.graphics.Palette.Swatch swatch;

        Swatch(androidx.palette.graphics.Palette.Swatch swatch) {
            this.swatch = swatch;
        }

        public int getRgb() {
            return swatch.getRgb();
        }
    }

    public static final class Builder {
        private final androidx.palette.graphics.Palette.Builder builder;

        public Builder(Bitmap bitmap) {
            builder = new androidx.palette.graphics.Palette.Builder(bitmap);
        }

        /**
         * Returns nothing in this stub, unlike the support library's Builder.generate, which
         * returns the AsyncTask that runs the generation.
         */
        public void generate(final PaletteAsyncListener listener) {
            builder.generate(new androidx.palette.graphics.Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(androidx.palette.graphics.Palette palette) {
                    listener.onGenerated(new Palette(palette));
                }
            });
        }
    }

    private final androidx.palette.graphics.Palette palette;

    Palette(androidx.palette.graphics.Palette palette) {
        this.palette = palette;
    }

    public Swatch getVibrantSwatch() {
        androidx.palette.graphics.Palette.Swatch swatch = palette.getVibrantSwatch();
        return swatch == null ? null : new Swatch(swatch);
    }
}
