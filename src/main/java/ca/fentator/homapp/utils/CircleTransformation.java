/*
 * Crops a bitmap to its centred square and paints that square as an anti-aliased circle, for use
 * as a Picasso transformation. The square crop feeds a shader that fills a circle the size of the
 * square. The source and the intermediate crop are both recycled, so the caller gets back only the
 * new circular bitmap.
 */
package ca.fentator.homapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        // The shorter side sets the square and the offsets centre it: a 300x200 source gives size
        // 200, x 50 and y 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap.Config config = source.getConfig();

        if (squaredBitmap != source) {
            // The source is recycled only when a new bitmap was made; the config is read from
            // source beforehand.
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, config);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP);

        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;

        canvas.drawCircle(r, r, r, paint);

        squaredBitmap.recycle();

        return bitmap;
    }

    @Override
    public String key() {
        return "circle";
    }
}
