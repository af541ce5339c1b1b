/*
 * Lets the user crop an image file and save the result as a JPEG on external storage. onCreate
 * decodes the file named by the AppConfig.cropImageUri extra at about screen size and shows it in
 * a CropImageView in square mode; initViews must run first, because all view fields and listener
 * registrations are set there. The shared clickListener switches crop modes, rotates, highlights
 * the chosen option through resetSelection, or saves. Saving flows from saveImage, which puts the
 * crop in the static AppConfig.bitmap and shrinks it to the display, to saveBitmapToFile, which
 * writes the file and registers it with the media scanner and MediaStore.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photovideohide.R;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppConfig;
import unnamed.PermissionUtils;

public class NDCrop_Activity extends AppCompatActivity {
    /**
     * Bound in initViews; onCreate, the click handler and saveImage all act on it, so it must be
     * bound before any of them runs.
     */
    private CropImageView cropImageView;
    /**
     * Parsed from the intent extra; its string form is later handed to decodeFile, so the extra is
     * read as a plain file path.
     */
    private Uri imageUri;
    /**
     * The downsampled decode of the source file; decodeFile returns null when the file cannot be
     * decoded, and that null is passed to the view unchanged.
     */
    private Bitmap sourceBitmap;
    /**
     * Each crop option has a label and an icon, painted custom_main when selected and colorWhite
     * otherwise; the rotation buttons have neither.
     */
    private TextView ratio169Label, ratio34Label, ratio916Label, freeLabel, ratio43Label, ratio11Label,
            circleLabel, squareCircleLabel, customLabel, fitImageLabel;
    private ImageView ratio169Icon, ratio34Icon, ratio43Icon, ratio916Icon, circleIcon,
            freeIcon, ratio11Icon, squareCircleIcon, customIcon, fitImageIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_crop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();
        // Square is the starting mode, matching the 1:1 button, but this method paints no option
        // as selected.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        imageUri = Uri.parse(getIntent().getStringExtra(AppConfig.cropImageUri));

        // The full display size in pixels becomes the decode target, so the image is loaded at
        // roughly the size the screen can show.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        sourceBitmap = decodeSampledBitmapFromResource(String.valueOf(imageUri), metrics.widthPixels, metrics.heightPixels);
        cropImageView.setImageBitmap(sourceBitmap);

    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds set, reads only the image size
     * into options without allocating pixels; calculateInSampleSize turns that size into a shrink
     * factor; the second decodes the pixels at that factor. inJustDecodeBounds must be cleared
     * before the second call, or it too would return no bitmap.
     */
    public static Bitmap decodeSampledBitmapFromResource(String imgUrl, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgUrl, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imgUrl, options);
    }

    /**
     * Picks the factor from the image's shorter side: a landscape image compares height with
     * reqHeight, and a portrait or square one compares width with reqWidth. Example: 4000x3000 for
     * a 1080x1920 screen gives round(3000/1920)=round(1.56)=2; 3000x4000 gives
     * round(3000/1080)=round(2.78)=3. A 1200x700 image gives round(700/1920)=0, which the decoder
     * treats like 1. The decoder also rounds values that are not powers of two down to the nearest
     * power of two.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        // Images that already fit the requested size are decoded whole
        int inSampleSize = 1;
        if (height <= reqHeight && width <= reqWidth) {
            return inSampleSize;
        }
        if (width > height) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        } else {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }
        return inSampleSize;
    }

    /**
     * The listener field is initialised at construction, before onCreate, so it is already
     * non-null when it is registered here on every button.
     */
    private void initViews() {

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.Iv_back_crop).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);


        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.buttonFitImage).setOnClickListener(clickListener);
        findViewById(R.id.button1_1).setOnClickListener(clickListener);
        findViewById(R.id.button3_4).setOnClickListener(clickListener);
        findViewById(R.id.button4_3).setOnClickListener(clickListener);
        findViewById(R.id.button9_16).setOnClickListener(clickListener);
        findViewById(R.id.button16_9).setOnClickListener(clickListener);
        findViewById(R.id.buttonFree).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        findViewById(R.id.buttonCustom).setOnClickListener(clickListener);
        findViewById(R.id.buttonCircle).setOnClickListener(clickListener);
        findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(clickListener);


        // These label and icon pairs must be bound before resetSelection or any option button
        // runs, because both touch every one of them.
        freeLabel = (TextView) findViewById(R.id.tv_free);
        freeIcon = (ImageView) findViewById(R.id.iv_free);
        ratio11Label = (TextView) findViewById(R.id.tv_one11);
        ratio11Icon = (ImageView) findViewById(R.id.iv_one11);
        fitImageLabel = (TextView) findViewById(R.id.tv_fitImage);
        fitImageIcon = (ImageView) findViewById(R.id.iv_fitImage);

        ratio34Label = (TextView) findViewById(R.id.tv_34);
        ratio34Icon = (ImageView) findViewById(R.id.iv_34);
        ratio43Label = (TextView) findViewById(R.id.tv_43);
        ratio43Icon = (ImageView) findViewById(R.id.iv_43);
        ratio916Label = (TextView) findViewById(R.id.tv_916);
        ratio916Icon = (ImageView) findViewById(R.id.iv_916);
        ratio169Label = (TextView) findViewById(R.id.tv_169);
        ratio169Icon = (ImageView) findViewById(R.id.iv_169);
        customLabel = (TextView) findViewById(R.id.tv_custom);
        customIcon = (ImageView) findViewById(R.id.iv_custom);
        circleLabel = (TextView) findViewById(R.id.tv_circle);
        circleIcon = (ImageView) findViewById(R.id.iv_circle);
        squareCircleLabel = (TextView) findViewById(R.id.tv_squrecircle);
        squareCircleIcon = (ImageView) findViewById(R.id.iv_squrecircle);
    }

    /**
     * One listener serves every button and dispatches on view id. Each crop option first clears
     * all highlights through resetSelection, then paints its own icon and label, so at most one
     * option looks selected.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                // Back only clears highlights and closes through the overridden onBackPressed;
                // nothing is saved.
                case R.id.Iv_back_crop:
                    resetSelection();
                    onBackPressed();
                    break;
                // Saving runs synchronously on the UI thread. The activity closes only when the
                // save succeeded; a failed save is toasted and the crop stays on screen.
                case R.id.buttonDone:
                    resetSelection();
                    if (saveImage()) {
                        onBackPressed();
                    }
                    break;

                case R.id.buttonFitImage:
                    resetSelection();
                    fitImageIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    fitImageLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;

                case R.id.button1_1:
                    resetSelection();
                    ratio11Icon.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio11Label.setTextColor(getResources().getColor(R.color.custom_main));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.button3_4:
                    resetSelection();
                    ratio34Icon.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio34Label.setTextColor(getResources().getColor(R.color.custom_main));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;

                case R.id.buttonFree:
                    resetSelection();
                    freeIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    freeLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;

                case R.id.button4_3:
                    resetSelection();
                    ratio43Icon.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio43Label.setTextColor(getResources().getColor(R.color.custom_main));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                // Unlike the other options, this sets a fixed 7:5 ratio through setCustomRatio
                // instead of a CropMode constant.
                case R.id.buttonCustom:
                    resetSelection();
                    customIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    customLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    cropImageView.setCustomRatio(7, 5);
                    break;

                case R.id.buttonCircle:
                    resetSelection();
                    circleIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    circleLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;

                case R.id.buttonShowCircleButCropAsSquare:
                    resetSelection();
                    squareCircleIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    squareCircleLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;

                case R.id.button16_9:
                    resetSelection();
                    ratio169Icon.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio169Label.setTextColor(getResources().getColor(R.color.custom_main));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.button9_16:
                    resetSelection();
                    ratio916Icon.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio916Label.setTextColor(getResources().getColor(R.color.custom_main));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                // Rotation keeps the current crop mode but clears every highlight, so after
                // rotating no option shows as selected.
                case R.id.buttonRotateLeft:
                    resetSelection();
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;

                case R.id.buttonRotateRight:
                    resetSelection();
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;

            }
        }
    };

    /**
     * Paints every option's icon and label colorWhite; each selecting case relies on this running
     * first, so that only its own pair ends up custom_main.
     */
    private void resetSelection() {
        freeIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
        ratio11Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
        fitImageIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
        ratio34Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
        ratio43Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
        ratio916Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
        ratio169Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
        customIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
        circleIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
        squareCircleIcon.setColorFilter(getResources().getColor(R.color.colorWhite));

        freeLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        ratio11Label.setTextColor(getResources().getColor(R.color.colorWhite));
        fitImageLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        ratio43Label.setTextColor(getResources().getColor(R.color.colorWhite));
        ratio34Label.setTextColor(getResources().getColor(R.color.colorWhite));
        customLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        circleLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        squareCircleLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        ratio916Label.setTextColor(getResources().getColor(R.color.colorWhite));
        ratio169Label.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Stores the crop in AppConfig.bitmap, scales it down to fit the display, then writes it to a
     * file. Returns whether the file was written.
     */
    public boolean saveImage() {
        // Each later step overwrites the static AppConfig.bitmap, so after return it holds the
        // scaled crop, even if writing the file fails.
        AppConfig.bitmap = cropImageView.getCroppedBitmap();

        // Shrink the cropped image to fit the screen, keeping its aspect ratio
        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Tall images are limited by height first, then width; wide and square ones by width
        // first, then height. The second check catches a side still too large after the first
        // scale. Example: a 3000x4000 crop on a 1080x1920 display becomes 1440x1920, then
        // 1080x1440. Multiplying before dividing keeps integer precision, and the false filter
        // flag skips bilinear filtering.
        if (AppConfig.bitmap.getHeight() > AppConfig.bitmap.getWidth()) {
            if (AppConfig.bitmap.getHeight() > height) {
                AppConfig.bitmap = Bitmap.createScaledBitmap(AppConfig.bitmap, AppConfig.bitmap.getWidth() * height / AppConfig.bitmap.getHeight(), height, false);
            }
            if (AppConfig.bitmap.getWidth() > width) {
                AppConfig.bitmap = Bitmap.createScaledBitmap(AppConfig.bitmap, width, AppConfig.bitmap.getHeight() * width / AppConfig.bitmap.getWidth(), false);
            }
        } else {
            if (AppConfig.bitmap.getWidth() > width) {
                AppConfig.bitmap = Bitmap.createScaledBitmap(AppConfig.bitmap, width, AppConfig.bitmap.getHeight() * width / AppConfig.bitmap.getWidth(), false);
            }
            if (AppConfig.bitmap.getHeight() > height) {
                AppConfig.bitmap = Bitmap.createScaledBitmap(AppConfig.bitmap, AppConfig.bitmap.getWidth() * height / AppConfig.bitmap.getHeight(), height, false);
            }
        }


        // The result reflects only the file write and the media registration that follows it, not
        // the scaling.
        return saveBitmapToFile(AppConfig.bitmap);

    }

    /**
     * Broadcasts a media scanner request with the file URI built from filepath, so the new image
     * can be indexed.
     */
    public void refreshGallery(String filepath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filepath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }


    /**
     * The permission request is asynchronous, so writing continues at once whether or not it is
     * granted. If the write fails, a toast says so and false is returned.
     */
    private boolean saveBitmapToFile(Bitmap bitmap) {

        if(PermissionUtils.checkPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
        }

        Log.v("TAG", "saveImageInCache is called");

        File sd = Environment.getExternalStorageDirectory();
        File dest = new File(sd.getAbsolutePath() + "/" + getApplicationContext().getString(R.string.app_name));
        // The result of mkdirs is not checked; if the folder is missing, opening the stream below
        // throws and the catch returns false.
        dest.mkdirs();
        // Files go to the external storage root, then a folder named app_name, then
        // yyyyMMdd_HHmmss.jpeg. Two saves within the same second get the same name, and
        // FileOutputStream then overwrites the earlier file.
        String dejtaValue = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String desName = dejtaValue + ".jpeg";
        File destination = new File(dest, desName);
        destination.renameTo(destination);
        // The plain path of the new file, for the scan intents and the toast text.
        String imagepathtosend = sd.getAbsolutePath() + "/" + getApplicationContext().getString(R.string.app_name) + "/" + desName;


        // try-with-resources closes the stream on both paths. The catch also covers the broadcasts
        // and the MediaStore insert, so a failure there shows "Image not saved" and returns false
        // even though the file is already written.
        try (OutputStream outStream = new FileOutputStream(destination)) {
            // Quality 100 is the highest JPEG setting, giving the least compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();

            // The scan is requested both here and through refreshGallery, and the file is also
            // inserted into MediaStore directly.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagepathtosend))));
            refreshGallery(imagepathtosend);
            NDCrop_Activity.addToMediaStore(this, destination);
            Toast.makeText(getApplicationContext(), "New Image Created to " + new File(imagepathtosend).getPath(), Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
            return false;
        }


    }

    /**
     * Overridden to call only finish(), so both the back key and the click handler close the
     * activity without the superclass's back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Inserts a row into the external images table with the path, a JPEG MIME type and the file
     * name as description. The returned row URI is dropped, and any exception thrown here reaches
     * saveBitmapToFile's catch.
     */
    private static void addToMediaStore(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, file.getName());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
