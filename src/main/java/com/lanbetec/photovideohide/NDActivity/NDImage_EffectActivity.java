/*
 * Lets the user pick one of 23 colour effects for an image file whose path arrives in the
 * launching intent, adjust its opacity, and save the result as a JPEG. On start, the file is
 * decoded once into a 64x64 thumbnail, and every round effect button shows that thumbnail with its
 * own filter applied. Tapping a button runs the same EffectFilters call on the large preview, so
 * each button and the preview share one filter index. Saving captures the rendered container,
 * scales it to fit the screen, writes it to external storage and registers it with the media
 * scanner and MediaStore.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lanbetec.photovideohide.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.PermissionUtils;
import unnamed.EffectFilters;
import unnamed.AppConfig;

public class NDImage_EffectActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * effectPreview is the full-size image that receives the chosen filter and the seek bar's
     * alpha; backButton leaves the screen.
     */
    private ImageView effectPreview, backButton;
    /**
     * Holds a file path, not a content URI: it is passed to BitmapFactory.decodeFile and also to
     * Uri.parse for the preview.
     */
    private String imageUri;
    /**
     * One bitmap is shared by all 23 round effect views; each view draws it through its own filter
     * rather than holding its own copy.
     */
    private Bitmap thumbnail;
    private ImageView moreButton;
    /**
     * A new popup is built on every tap of the more button, so this field only holds the most
     * recent one.
     */
    private PopupMenu popupMenu;
    private CircleImageView effectNoneView;
    private CircleImageView effect1View;
    private CircleImageView effect2View;
    private CircleImageView effect3View;
    private CircleImageView effect4View;
    private CircleImageView effect5View;
    private CircleImageView effect6View;
    private CircleImageView effect7View;
    private CircleImageView effect8View;
    private CircleImageView effect9View;
    private CircleImageView effect10View;
    private CircleImageView effect11View;
    private CircleImageView effect12View;
    private CircleImageView effect13View;
    private CircleImageView effect14View;
    private CircleImageView effect15View;
    private CircleImageView effect16View;
    private CircleImageView effect17View;
    private CircleImageView effect18View;
    private CircleImageView effect19View;
    private CircleImageView effect20View;
    private CircleImageView effect21View;
    private CircleImageView effect22View;
    /**
     * The container whose drawing cache saveImage copies, so anything it draws over the preview
     * ends up in the saved file.
     */
    private FrameLayout mainImageContainer;
    private SeekBar opacitySeekBar;

    /**
     * The order below matters: the thumbnail must exist before bindViews hands it to the round
     * views, and bindViews must have found the views before the filters and the seek bar listener
     * are attached to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_image_effect);
        imageUri = getIntent().getStringExtra(AppConfig.strImageEffectUri);
        // The whole file is decoded and then scaled and centre-cropped to 64x64, which is all the
        // small round buttons need.
        thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imageUri), 64, 64);
        bindViews();
        applyEffectsToThumbnails();
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps seek bar progress to view alpha, for example 255 gives fully opaque 1.0 and
                // 128 gives about 0.50; the alpha changes only the preview, which the saved
                // capture then includes.
                effectPreview.setAlpha(i / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Looks up every view, loads the preview and the thumbnails, and routes all clicks to this
     * activity's onClick, which tells them apart by view id.
     */
    private void bindViews() {
        opacitySeekBar = (SeekBar) findViewById(R.id.sbOpacity);
        mainImageContainer = (FrameLayout) findViewById(R.id.flMainImageContainer);
        backButton = (ImageView) findViewById(R.id.ivBackForImageEffect);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        effectPreview = (ImageView) findViewById(R.id.ivEffect);
        effectNoneView = (CircleImageView) findViewById(R.id.ivEffectNone);
        effect1View = (CircleImageView) findViewById(R.id.ivEffect1);
        effect2View = (CircleImageView) findViewById(R.id.ivEffect2);
        effect3View = (CircleImageView) findViewById(R.id.ivEffect3);
        effect4View = (CircleImageView) findViewById(R.id.ivEffect4);
        effect5View = (CircleImageView) findViewById(R.id.ivEffect5);
        effect6View = (CircleImageView) findViewById(R.id.ivEffect6);
        effect7View = (CircleImageView) findViewById(R.id.ivEffect7);
        effect8View = (CircleImageView) findViewById(R.id.ivEffect8);
        effect9View = (CircleImageView) findViewById(R.id.ivEffect9);
        effect10View = (CircleImageView) findViewById(R.id.ivEffect10);
        effect11View = (CircleImageView) findViewById(R.id.ivEffect11);
        effect12View = (CircleImageView) findViewById(R.id.ivEffect12);
        effect13View = (CircleImageView) findViewById(R.id.ivEffect13);
        effect14View = (CircleImageView) findViewById(R.id.ivEffect14);
        effect15View = (CircleImageView) findViewById(R.id.ivEffect15);
        effect16View = (CircleImageView) findViewById(R.id.ivEffect16);
        effect17View = (CircleImageView) findViewById(R.id.ivEffect17);
        effect18View = (CircleImageView) findViewById(R.id.ivEffect18);
        effect19View = (CircleImageView) findViewById(R.id.ivEffect19);
        effect20View = (CircleImageView) findViewById(R.id.ivEffect20);
        effect21View = (CircleImageView) findViewById(R.id.ivEffect21);
        effect22View = (CircleImageView) findViewById(R.id.ivEffect22);

        // The same string is used here as a URI and earlier as a plain file path.
        effectPreview.setImageURI(Uri.parse(imageUri));
        effectNoneView.setImageBitmap(thumbnail);
        effect1View.setImageBitmap(thumbnail);
        effect2View.setImageBitmap(thumbnail);
        effect3View.setImageBitmap(thumbnail);
        effect4View.setImageBitmap(thumbnail);
        effect5View.setImageBitmap(thumbnail);
        effect6View.setImageBitmap(thumbnail);
        effect7View.setImageBitmap(thumbnail);
        effect8View.setImageBitmap(thumbnail);
        effect9View.setImageBitmap(thumbnail);
        effect10View.setImageBitmap(thumbnail);
        effect11View.setImageBitmap(thumbnail);
        effect12View.setImageBitmap(thumbnail);
        effect13View.setImageBitmap(thumbnail);
        effect14View.setImageBitmap(thumbnail);
        effect15View.setImageBitmap(thumbnail);
        effect16View.setImageBitmap(thumbnail);
        effect17View.setImageBitmap(thumbnail);
        effect18View.setImageBitmap(thumbnail);
        effect19View.setImageBitmap(thumbnail);
        effect20View.setImageBitmap(thumbnail);
        effect21View.setImageBitmap(thumbnail);
        effect22View.setImageBitmap(thumbnail);

        // The back and more buttons, all 23 effect views and the container share one listener, so
        // each new clickable view also needs a case in onClick.
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        effectNoneView.setOnClickListener(this);
        effect1View.setOnClickListener(this);
        effect2View.setOnClickListener(this);
        effect3View.setOnClickListener(this);
        effect4View.setOnClickListener(this);
        effect5View.setOnClickListener(this);
        effect6View.setOnClickListener(this);
        effect7View.setOnClickListener(this);
        effect8View.setOnClickListener(this);
        effect9View.setOnClickListener(this);
        effect10View.setOnClickListener(this);
        effect11View.setOnClickListener(this);
        effect12View.setOnClickListener(this);
        effect13View.setOnClickListener(this);
        effect14View.setOnClickListener(this);
        effect15View.setOnClickListener(this);
        effect16View.setOnClickListener(this);
        effect17View.setOnClickListener(this);
        effect18View.setOnClickListener(this);
        effect19View.setOnClickListener(this);
        effect20View.setOnClickListener(this);
        effect21View.setOnClickListener(this);
        effect22View.setOnClickListener(this);
        mainImageContainer.setOnClickListener(this);
    }

    /**
     * Gives each round view the same filter that onClick applies to the preview for that view's
     * id; effect N here must stay paired with case ivEffectN there, or the button would preview
     * one look and apply another.
     */
    private void applyEffectsToThumbnails() {

        EffectFilters.applyEffectNone(effectNoneView);
        EffectFilters.applyEffect1(effect1View);
        EffectFilters.applyEffect2(effect2View);
        EffectFilters.applyEffect3(effect3View);
        EffectFilters.applyEffect4(effect4View);
        EffectFilters.applyEffect5(effect5View);
        EffectFilters.applyEffect6(effect6View);
        EffectFilters.applyEffect7(effect7View);
        EffectFilters.applyEffect8(effect8View);
        EffectFilters.applyEffect9(effect9View);
        EffectFilters.applyEffect10(effect10View);
        EffectFilters.applyEffect11(effect11View);
        EffectFilters.applyEffect12(effect12View);
        EffectFilters.applyEffect13(effect13View);
        EffectFilters.applyEffect14(effect14View);
        EffectFilters.applyEffect15(effect15View);
        EffectFilters.applyEffect16(effect16View);
        EffectFilters.applyEffect17(effect17View);
        EffectFilters.applyEffect18(effect18View);
        EffectFilters.applyEffect19(effect19View);
        EffectFilters.applyEffect20(effect20View);
        EffectFilters.applyEffect21(effect21View);
        EffectFilters.applyEffect22(effect22View);
    }

    @Override
    public void onClick(View view) {
        // Filter buttons only restyle effectPreview; nothing is saved until the Save menu item is
        // chosen.
        switch (view.getId()) {
            case R.id.ivBackForImageEffect:
                onBackPressed();
                break;
            case R.id.ivMore:
                // The popup is anchored to the more button and inflated from menu_effect each time
                // it opens.
                popupMenu = new PopupMenu(this, moreButton);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_effect, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final int itemId = item.getItemId();
                        // Opacity only reveals the seek bar; tapping the image container hides it
                        // again.
                        if (itemId == R.id.menuOpacity) {
                            opacitySeekBar.setVisibility(View.VISIBLE);
                        } else if (itemId == R.id.menuSave) {
                            // The bar is hidden before the capture and the screen is closed
                            // once the save succeeded.
                            opacitySeekBar.setVisibility(View.GONE);
                            // saveImage runs on the UI thread inside the menu callback, so the
                            // capture, scaling and file write all block the screen until they
                            // return.
                            if (NDImage_EffectActivity.this.saveImage()) {
                                onBackPressed();
                            }
                        }
                        // Returning true marks every item of this menu as handled, including ids
                        // matched by neither branch.
                        return true;
                    }
                });
                popupMenu.show();
                break;
            case R.id.ivEffectNone:
                EffectFilters.applyEffectNone(effectPreview);
                break;
            case R.id.ivEffect1:
                EffectFilters.applyEffect1(effectPreview);
                break;
            case R.id.ivEffect2:
                EffectFilters.applyEffect2(effectPreview);
                break;
            case R.id.ivEffect3:
                EffectFilters.applyEffect3(effectPreview);
                break;
            case R.id.ivEffect4:
                EffectFilters.applyEffect4(effectPreview);
                break;
            case R.id.ivEffect5:
                EffectFilters.applyEffect5(effectPreview);
                break;
            case R.id.ivEffect6:
                EffectFilters.applyEffect6(effectPreview);
                break;
            case R.id.ivEffect7:
                EffectFilters.applyEffect7(effectPreview);
                break;
            case R.id.ivEffect8:
                EffectFilters.applyEffect8(effectPreview);
                break;
            case R.id.ivEffect9:
                EffectFilters.applyEffect9(effectPreview);
                break;
            case R.id.ivEffect10:
                EffectFilters.applyEffect10(effectPreview);
                break;
            case R.id.ivEffect11:
                EffectFilters.applyEffect11(effectPreview);
                break;
            case R.id.ivEffect12:
                EffectFilters.applyEffect12(effectPreview);
                break;
            case R.id.ivEffect13:
                EffectFilters.applyEffect13(effectPreview);
                break;
            case R.id.ivEffect14:
                EffectFilters.applyEffect14(effectPreview);
                break;
            case R.id.ivEffect15:
                EffectFilters.applyEffect15(effectPreview);
                break;
            case R.id.ivEffect16:
                EffectFilters.applyEffect16(effectPreview);
                break;
            case R.id.ivEffect17:
                EffectFilters.applyEffect17(effectPreview);
                break;
            case R.id.ivEffect18:
                EffectFilters.applyEffect18(effectPreview);
                break;
            case R.id.ivEffect19:
                EffectFilters.applyEffect19(effectPreview);
                break;
            case R.id.ivEffect20:
                EffectFilters.applyEffect20(effectPreview);
                break;
            case R.id.ivEffect21:
                EffectFilters.applyEffect21(effectPreview);
                break;
            case R.id.ivEffect22:
                EffectFilters.applyEffect22(effectPreview);
                break;
            // Tapping the image closes an open opacity bar; when the bar is already hidden the tap
            // does nothing.
            case R.id.flMainImageContainer:
                if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                    opacitySeekBar.setVisibility(View.GONE);
                    return;
                }
                break;
        }
    }

    /**
     * Captures what the container currently draws, which is the image with its effect and alpha,
     * not the original file. The result is stored in AppConfig.bitmap, where other code can read
     * it, and then written to disk. Returns whether the file was written.
     */
    public boolean saveImage() {
        // The drawing cache must be on before getDrawingCache can return the container's rendered
        // pixels.
        mainImageContainer.setDrawingCacheEnabled(true);
        // Copy the rendered container (image plus effect overlay) out of the drawing cache
        AppConfig.bitmap = Bitmap.createBitmap(mainImageContainer.getDrawingCache());

        // Bitmap.setConfig exists only from KitKat on, so older devices keep whatever config the
        // cache bitmap had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppConfig.bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }

        // Turning the cache off right after the copy releases the view's cached bitmap.
        mainImageContainer.setDrawingCacheEnabled(false);
        // The screen's pixel size sets the largest width and height the saved image may have.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Scale down to fit the screen, keeping the aspect ratio
        if (AppConfig.bitmap.getHeight() > AppConfig.bitmap.getWidth()) {

            if (AppConfig.bitmap.getHeight() > height) {

                // Example: a 1080x2400 capture on a 1080x1920 screen becomes (1080*1920)/2400 =
                // 864 wide by 1920 high; integer division rounds the width down.
                AppConfig.bitmap = Bitmap.createScaledBitmap(AppConfig.bitmap, (AppConfig.bitmap.getWidth() * height) / AppConfig.bitmap.getHeight(), height, false);
            }

            if (AppConfig.bitmap.getWidth() > width) {

                // Runs only when the height step still left the image wider than the screen,
                // scaling the height by the same ratio as the width.
                AppConfig.bitmap = Bitmap.createScaledBitmap(AppConfig.bitmap, width, (AppConfig.bitmap.getHeight() * width) / AppConfig.bitmap.getWidth(), false);
            }
        } else {

            if (AppConfig.bitmap.getWidth() > width) {

                // Example: a 2000x1000 capture on a 1080x1920 screen becomes 1080 wide by
                // (1000*1080)/2000 = 540 high.
                AppConfig.bitmap = Bitmap.createScaledBitmap(AppConfig.bitmap, width, (AppConfig.bitmap.getHeight() * width) / AppConfig.bitmap.getWidth(), false);
            }

            if (AppConfig.bitmap.getHeight() > height) {

                // Scaling passes use filter=false, so pixels are sampled without smoothing.
                AppConfig.bitmap = Bitmap.createScaledBitmap(AppConfig.bitmap, (AppConfig.bitmap.getWidth() * height) / AppConfig.bitmap.getHeight(), height, false);
            }
        }
        // The scaled bitmap is both kept in AppConfig.bitmap and written to disk.
        return saveImageToCache(AppConfig.bitmap);
    }

    /**
     * Writes the bitmap as a timestamped JPEG in a folder named after the app on external storage,
     * then announces it to the media scanner and MediaStore; returns true only if every step in
     * the try block completes.
     */
    private boolean saveImageToCache(Bitmap bitmap) {

        // Request code 20 identifies this permission request; the method goes on to write the file
        // in this same call without waiting for the user's answer.
        if (PermissionUtils.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
        }
        Log.v("TAG", "saveImageInCache is called");
        File file = Environment.getExternalStorageDirectory();
        // The folder is external storage root plus the app_name string; mkdirs creates it when
        // missing and its result is not checked.
        File myDir = new File(file.getAbsolutePath() + "/" + getApplicationContext().getString(R.string.app_name));
        myDir.mkdirs();

        String fname;

        // Names files by the current second, for example yyyyMMdd_HHmmss plus .jpeg; two saves
        // within the same second get the same name, and the stream then replaces the earlier file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());

        fname = currentDateandTime + ".jpeg";
        File imageFile = new File(myDir, fname);

        imageFile.renameTo(imageFile);

        // Builds the same location as imageFile as a string, for the scan broadcasts and the
        // toast.
        String imagePath = file.getAbsolutePath() + "/"
                + getApplicationContext().getString(R.string.app_name) + "/"
                + fname;
        // Try-with-resources closes the stream on both success and failure.
        try (OutputStream out = new FileOutputStream(imageFile)) {
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
            refreshGallery(imagePath);
            // This call is inside the try, so if the MediaStore insert throws, the JPEG remains on
            // disk but the method still reports failure.
            insertIntoMediaStore(NDImage_EffectActivity.this, imageFile);
            Toast.makeText(getApplicationContext(), "New Image Created to " + new File(imagePath).getPath(), Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            // A failure is toasted and the caller keeps the screen open.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Adds a MediaStore row pointing at the file's absolute path, with the JPEG MIME type and the
     * file name as its description.
     */
    private static void insertIntoMediaStore(Context c, File savedFilePath) {
        ContentValues content = new ContentValues();
        content.put(Images.Media.DATA, savedFilePath.getAbsolutePath());
        content.put(Images.Media.MIME_TYPE, "image/jpeg");
        content.put(Images.ImageColumns.DESCRIPTION, savedFilePath.getName());
        c.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, content);
    }

    /**
     * Asks the media scanner to index a single file given by path, turned into a file URI.
     */
    public void refreshGallery(String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        intent.setData(contentUri);
        sendBroadcast(intent);
    }
}
