/*
 * Holds the Android package names of two map apps as shared string constants.
 */
package boom.android.application;

public class Constants {

    /**
     * 百度地图包名
     */
    public static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";

    /**
     * 高德地图包名
     */
    public static final String AMAP_PACKAGE_NAME = "com.autonavi.minimap";

}
