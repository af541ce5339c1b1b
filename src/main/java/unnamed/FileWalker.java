package unnamed;

import java.io.File;

/**
 * Adds every file under a folder and its sub-folders to AppConfig.fileList.
 */
public class FileWalker {

    public void walk(String folder) {
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file.getAbsolutePath());
            } else {
                VideoItem item = new VideoItem();
                item.strImagePath = file.getAbsolutePath();
                item.name = file.getName();
                AppConfig.fileList.add(item);
            }
        }
    }
}
