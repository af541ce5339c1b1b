/*
 * Holds one filename, null until setFilename is called.
 */
package unnamed;

public class FilenameStore {
    private String filename;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
