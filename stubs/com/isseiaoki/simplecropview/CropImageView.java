// Working replacement for SimpleCropView's CropImageView, which no registry serves: an ImageView
// that shows its bitmap, rotates it, and cuts from it the largest centred frame of the chosen
// crop mode's ratio (no frame is drawn or dragged on screen).
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE,
        CIRCLE_SQUARE
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private Bitmap source;
    private CropMode cropMode = CropMode.FIT_IMAGE;
    private int customWidth = 1;
    private int customHeight = 1;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    /** Custom mode with a width:height ratio of w:h. */
    public void setCustomRatio(int w, int h) {
        cropMode = CropMode.CUSTOM;
        customWidth = Math.max(1, w);
        customHeight = Math.max(1, h);
    }

    /** Shows the bitmap and makes it the one that is rotated and cropped. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(bm);
    }

    /** Rotates the shown bitmap (clockwise for positive degrees) and keeps the result. */
    public void rotateImage(RotateDegrees degrees) {
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true));
    }

    /**
     * The largest centred frame of the crop mode's width:height ratio (the whole image for
     * FIT_IMAGE and FREE); for CIRCLE, a square with everything outside its inscribed circle
     * transparent. Null when no bitmap was set.
     */
    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] ratio = ratio();
        int frameW = w;
        int frameH = h;
        if (ratio != null) {
            if ((long) w * ratio[1] >= (long) h * ratio[0]) {
                frameW = (int) Math.max(1, Math.min(w, Math.round((double) h * ratio[0] / ratio[1])));
            } else {
                frameH = (int) Math.max(1, Math.min(h, Math.round((double) w * ratio[1] / ratio[0])));
            }
        }
        Bitmap frame = Bitmap.createBitmap(source, (w - frameW) / 2, (h - frameH) / 2, frameW, frameH);
        if (cropMode != CropMode.CIRCLE) {
            return frame;
        }
        Bitmap round = Bitmap.createBitmap(frameW, frameH, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(frame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(frameW / 2f, frameH / 2f, Math.min(frameW, frameH) / 2f, paint);
        return round;
    }

    /** {width, height} of the crop mode's frame, or null for the whole image. */
    private int[] ratio() {
        switch (cropMode) {
            case RATIO_4_3:
                return new int[]{4, 3};
            case RATIO_3_4:
                return new int[]{3, 4};
            case RATIO_16_9:
                return new int[]{16, 9};
            case RATIO_9_16:
                return new int[]{9, 16};
            case SQUARE:
            case CIRCLE:
            case CIRCLE_SQUARE:
                return new int[]{1, 1};
            case CUSTOM:
                return new int[]{customWidth, customHeight};
            default:
                return null;
        }
    }
}
