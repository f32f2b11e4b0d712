package app.integrity;

/**
 * Public mutable statics with no synchronization; scale starts at 0.0.
 */
public class Metrics {
    public static double scale = 0.0;
    public static String label = "";
}
