/*
 * Holds the effect screen's colour effects as static methods, each of which builds a 4x5 colour
 * matrix and sets it on an ImageView as a ColorMatrixColorFilter, while applyEffectNone clears the
 * filter instead. Matrices come from scale, which multiplies the three colour channels and adds an
 * offset, from saturation through ColorMatrix, or from literal arrays. Every matrix ends with the
 * row 0, 0, 0, 1, 0, so alpha passes through unchanged.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The effect screen's colour effects: each sets its own colour-matrix filter on an ImageView.
 */
public class EffectFilters {

    /**
     * A new filter replaces whatever filter the view had, so effects never stack on each other.
     */
    private static void apply(ImageView imageView, float[] matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    // Multiplies the red, green and blue channels and adds offset (out of 255) to each
    private static float[] scale(float red, float green, float blue, float offset) {
        // Rows are red, green, blue and alpha outputs; with scale(1, 1, 1, 60) a channel value of
        // 100 becomes 160, and 220 would clamp to 255.
        return new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0};
    }

    private static float[] saturation(float value) {
        // A new ColorMatrix starts as identity; saturation 0 gives grey, 1 leaves colours as they
        // are, and values above 1 push them further from grey.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return matrix.getArray();
    }

    public static void applyEffectNone(ImageView imageView) {
        // Clearing, rather than setting an identity matrix, leaves getColorFilter returning null.
        imageView.clearColorFilter();
    }

    // Greyscale
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0));
    }

    // Sepia
    public static void applyEffect2(ImageView imageView) {
        // Each output mixes all three inputs; white gives red (0.393 + 0.769 + 0.189) x 255, which
        // clamps to 255.
        apply(imageView, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Negative
    public static void applyEffect3(ImageView imageView) {
        // Each channel becomes 255 minus itself, so a red of 200 turns into 55.
        apply(imageView, scale(-1, -1, -1, 255));
    }

    // Red tint
    public static void applyEffect4(ImageView imageView) {
        // A grey of 100 becomes red 150 with green and blue 80.
        apply(imageView, scale(1.5f, 0.8f, 0.8f, 0));
    }

    // Green tint
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, scale(0.8f, 1.5f, 0.8f, 0));
    }

    // Blue tint
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, scale(0.8f, 0.8f, 1.5f, 0));
    }

    // Brighter
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, scale(1, 1, 1, 60));
    }

    // Darker
    public static void applyEffect8(ImageView imageView) {
        apply(imageView, scale(0.6f, 0.6f, 0.6f, 0));
    }

    // More contrast
    public static void applyEffect9(ImageView imageView) {
        // Channels are spread apart: 160 becomes 1.6 x 160 - 64 = 192, 40 becomes 0, and about 107
        // stays where it is.
        apply(imageView, scale(1.6f, 1.6f, 1.6f, -64));
    }

    // More saturation
    public static void applyEffect10(ImageView imageView) {
        // Colours are pushed twice as far from grey, clamped at 0 and 255.
        apply(imageView, saturation(2));
    }

    // Faded
    public static void applyEffect11(ImageView imageView) {
        // Keeps 40 percent of each colour's distance from grey.
        apply(imageView, saturation(0.4f));
    }

    // Warm
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, scale(1.2f, 1.05f, 0.8f, 0));
    }

    // Cool
    public static void applyEffect13(ImageView imageView) {
        apply(imageView, scale(0.8f, 1.05f, 1.2f, 0));
    }

    // Channels turned: red from blue, green from red, blue from green
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, new float[]{
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Channels turned the other way
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, new float[]{
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Purple tint
    public static void applyEffect16(ImageView imageView) {
        apply(imageView, scale(1.2f, 0.7f, 1.3f, 0));
    }

    // Yellow tint
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, scale(1.3f, 1.3f, 0.6f, 0));
    }

    // Cyan tint
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, scale(0.6f, 1.2f, 1.3f, 0));
    }

    // Vintage
    public static void applyEffect19(ImageView imageView) {
        // The rows sum to 1.0, 1.0 and 0.9 and add 30, 20 and 10, so black becomes (30, 20, 10)
        // and white about (255, 255, 239).
        apply(imageView, new float[]{
                0.6f, 0.3f, 0.1f, 0, 30,
                0.2f, 0.7f, 0.1f, 0, 20,
                0.2f, 0.3f, 0.4f, 0, 10,
                0, 0, 0, 1, 0});
    }

    // Polaroid
    public static void applyEffect20(ImageView imageView) {
        // Each row boosts its own channel and takes a little from the other two, with small
        // offsets.
        apply(imageView, new float[]{
                1.438f, -0.062f, -0.062f, 0, -8,
                -0.122f, 1.378f, -0.122f, 0, 13,
                -0.016f, -0.016f, 1.483f, 0, -5,
                0, 0, 0, 1, 0});
    }

    // Hard black and white
    public static void applyEffect21(ImageView imageView) {
        // All three rows are the same, so the result is grey; the weights sum to 2, so grey 64
        // turns to 0 and grey 192 to 255.
        apply(imageView, new float[]{
                0.43f, 1.43f, 0.14f, 0, -128,
                0.43f, 1.43f, 0.14f, 0, -128,
                0.43f, 1.43f, 0.14f, 0, -128,
                0, 0, 0, 1, 0});
    }

    // Night vision green
    public static void applyEffect22(ImageView imageView) {
        // Red and blue come out 0, and green takes 0.3R + 0.59G + 0.11B, so white becomes (0, 255,
        // 0).
        apply(imageView, new float[]{
                0, 0, 0, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }
}
