/*
 * Holds fixed storage paths and four-character code strings as public static strings. Each path is
 * built by concatenation once, when the class loads, so a later assignment to storageRoot or
 * appDir does not change the paths built from them.
 */
package unnamed;

public class StoragePaths {
    public static String storageRoot = "/storage/emulated/0/";
    // 在手机上的位置
    public static String basePath = storageRoot;

    // 在手机上的位置
    public static String appDir = storageRoot + "sportapp/" + ByteUtils.appFolderName + "/";

    //选中的新的图片路径
    public static String myImgPath = appDir + "MyImg.jpg";

    public static String shareImgPath = storageRoot+"sportapp/MyShareImg.jpg";


    public static String myImgPathInApp = storageRoot+"sportapp/MyImg.jpg";

    /**
     * appDir already ends in '/', so these paths contain "//". trailListDir and trailListDirAlt
     * hold the same value.
     */
    public static String dataDir = appDir + "/data/";
    public static String mainDataDir = appDir + "/maindata/";
    public static String mainDataListDir = appDir + "/maindatalist/";
    public static String weekDataListDir = appDir + "/weekdataslist/";
    public static String weekDataDir = appDir + "/weekdatalist/";
    public static String newsDataListDir = appDir + "/newsdatalist/";
    public static String trailListDir = appDir + "traillist/";
    public static String trailListDirAlt = appDir + "traillist/";

    public static String codeStart = "1000";
    public static String codeEnd = "3000";
    public static String codeVersion = "0003";
    public static String codeReset = "1000";
    public static String codeDone = "2000";
}
