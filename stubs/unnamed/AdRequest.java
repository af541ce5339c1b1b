// Stand-in for an internal of the Facebook Audience Network SDK (which no registry serves), used
// only by com/facebook/ads/x.java: a request that names no ad height.
package unnamed;

public class AdRequest {
    /** The requested ad height; none is ever requested. */
    public AdHeight w() {
        return null;
    }
}
