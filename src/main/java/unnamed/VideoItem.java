package unnamed;

/**
 * One album, picture or video as the lists show it.
 */
public class VideoItem {
    public String id;
    public String name;
    public String strImagePath;
    public long coverId;
    /**
     * This starts at 0; VideosFragment adds 1 for each further video in the same bucket.
     */
    public int count;
}
