package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects every file under a folder and its sub-folders into files. The walk runs off the main
 * thread, so the screens move what it found into AppConfig.fileList on the main thread.
 */
public class FileWalker {

    public final ArrayList<VideoItem> files = new ArrayList<>();

    public void walk(String folder) {
        File[] found = new File(folder).listFiles();
        // listFiles gives null for a missing or unreadable folder, which then adds nothing.
        if (found == null) {
            return;
        }
        for (File file : found) {
            if (file.isDirectory()) {
                // Recursion goes one call deeper per sub-folder; only files are added, never
                // folders.
                walk(file.getAbsolutePath());
            } else {
                VideoItem item = new VideoItem();
                item.strImagePath = file.getAbsolutePath();
                item.name = file.getName();
                files.add(item);
            }
        }
    }
}
