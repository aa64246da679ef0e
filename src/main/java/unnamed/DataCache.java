package unnamed;

/**
 * The application's single data cache instance, made on first use.
 */
public class DataCache {

    private static DataCache instance;

    private DataCache() {
    }

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }
}
