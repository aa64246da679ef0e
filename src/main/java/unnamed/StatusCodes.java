/*
 * Holds three mutable static int fields, zero until something assigns them.
 */
package unnamed;

public class StatusCodes {
    public static int retryLayout;
    public static int loadingLayout;
    public static int emptyLayout;

}
