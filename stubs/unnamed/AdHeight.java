// Stand-in for an internal of the Facebook Audience Network SDK (which no registry serves), used
// only by com/facebook/ads/y.java: the native ad heights.
package unnamed;

public enum AdHeight {
    HEIGHT_100,
    HEIGHT_120
}
