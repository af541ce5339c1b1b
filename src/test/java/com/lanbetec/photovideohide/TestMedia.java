package com.lanbetec.photovideohide;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;

import unnamed.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part in the tests: a media provider that answers the app's MediaStore queries from
 * a small table, files under Robolectric's external storage, and waiting for AsyncTasks.
 */
public class TestMedia extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers a fresh provider for the "media" authority; call it before starting a screen. */
    public static TestMedia install() {
        // MediaStore's URIs use the authority "media", so the app's queries for images and videos
        // reach this provider instead of a real media store.
        return Robolectric.setupContentProvider(TestMedia.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts with empty tables.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            // The table names match the second path segment of MediaStore's image and video URIs.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, description TEXT)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only the table segment of the uri counts. A row id appended to the uri does not narrow
        // the query, nor a delete or update.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A failed insert gives -1, so the returned uri then ends in "-1".
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Rows of one table whose _data is the given path. */
    public int count(String table, String path) {
        Cursor cursor = db.query(table, null, "_data = ?", new String[]{path}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** A JPEG of the given size in the album folder, listed as an image of that album. */
    public File image(String album, String name, int width, int height) throws IOException {
        File file = file(album, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        add("images", album, file);
        return file;
    }

    /** A file of a few bytes in the album folder, listed as a video of that album. */
    public File video(String album, String name) throws IOException {
        // The content is the file's own name, so a test can read it back to tell which file was
        // moved or copied.
        File file = write(file(album, name), name);
        add("video", album, file);
        return file;
    }

    private void add(String table, String album, File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        // The same album name always gives the same bucket_id, so both "Holiday" videos share one
        // bucket.
        values.put("bucket_id", String.valueOf(album.hashCode()));
        values.put("bucket_display_name", album);
        db.insert(table, null, values);
    }

    /** A file under external storage, with its folders made. */
    public static File file(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    public static File write(File file, String content) throws IOException {
        // The file must have a parent folder, because getParentFile gives null for a bare name.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    /**
     * Waits until a hidden screen's walk has posted its result, checks that the walk left the
     * shared list its grid reads alone, then lets the main thread take the result.
     */
    public static void awaitWalkOnMainThread() throws InterruptedException {
        // There is no time limit. This returns only once the walk's task has queued something on
        // the main looper.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        // This is checked before the posted result runs, while the walk's effect alone is visible.
        assertTrue(AppConfig.fileList.isEmpty());
        waitForTasks();
    }

    /** Lets the AsyncTasks run on their own threads, then runs what they posted to the main thread. */
    public static void waitForTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // After 10 s this stops waiting without failing, even if tasks still run.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Running main-thread work each round lets a task that waits on the main thread, or
            // that starts another task, go on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
        // This runs whatever the last task posted after the loop's final idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
