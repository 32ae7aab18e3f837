// Stand-in for RxHttp's cache modes (the package name is misspelt in the real library too).
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** Network only, no cache (the default). */
    ONLY_NETWORK,
    /** Network first; a successful answer is stored, and on a network failure the stored one is read. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
