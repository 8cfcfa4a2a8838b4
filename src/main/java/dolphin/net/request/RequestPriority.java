package dolphin.net.request;

/**
 * How soon a resource request should be served; background fetches ask for LOW.
 */
public enum RequestPriority {
    /**
     * The only level defined here.
     */
    LOW
}
