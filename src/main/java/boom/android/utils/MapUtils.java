/*
 * Opens navigation in external map apps or a web page, converts between two AMap SDK coordinate
 * types, formats distances, and moves the camera or adds markers on an AMap. The two AMap
 * navigation methods first ask DeviceUtils whether a package from Constants is installed. If it is
 * not, they show a DialogUtils dialog whose confirm button sends the user to the app store;
 * otherwise they fire an ACTION_VIEW intent. The remaining methods are independent, stateless
 * helpers.
 */
package boom.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import boom.android.application.Constants;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {


    // 高德App内部跳转
    public static void naviByAmapApp(final Context context, String appName, String endName, double lat, double lon) {
        //判断有没有安装高德地图
        boolean isInstalledAmap = DeviceUtils.isAppInstalled(context, Constants.AMAP_PACKAGE_NAME);
        // When the package is missing no intent is sent at all; the dialog's cancel and dismiss
        // handlers do nothing.
        if (!isInstalledAmap) {

            DialogUtils.showNormal(context, "未安装高德地图", "您的设备未安装【高德地图】,不能进行导航。您若需导航，请自行下载高德地图", "下载", "取消", new DialogUtils.DialogListener() {
                @Override
                public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {
                    DeviceUtils.downloadByAppStore(context, Constants.AMAP_PACKAGE_NAME);
                }

                @Override
                public void onClickCancel(SweetAlertDialog sweetAlertDialog) {

                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            // 已安装
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Destination name and app name are concatenated as given, without URL encoding, and
            // the coordinates appear in Double's string form, e.g. 39.9 stays 39.9.
            Uri uri = Uri.parse("androidamap://route?" +
                    "sourceApplication=" + appName +
                    "&dlat=" + lat +
                    "&dlon=" + lon +
                    "&dname=" + endName +
                    "&dev=0" +
                    "&t=4");
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    // 高德web方式
    public static void naviByAmapWeb(final Context context,String appName, double lat, double lon) {
        //判断有没有安装百度地图
        boolean isBaiduMapInstalled = DeviceUtils.isAppInstalled(context, Constants.BAIDU_PACKAGE_NAME);
        // The branch is chosen by whether the package in Constants.BAIDU_PACKAGE_NAME is
        // installed. The installed branch opens an http URL, so any app that handles web links may
        // take it.
        if (!isBaiduMapInstalled) {

            DialogUtils.showNormal(context, "未安装百度地图", "您的设备未安装【百度地图】,不能进行导航。您若需导航，请自行下载百度地图", "下载", "取消", new DialogUtils.DialogListener() {
                @Override
                public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {
                    DeviceUtils.downloadByAppStore(context, Constants.BAIDU_PACKAGE_NAME);
                }

                @Override
                public void onClickCancel(SweetAlertDialog sweetAlertDialog) {

                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The to parameter lists longitude before latitude, the reverse of this method's
            // argument order.
            String data = "http://uri.amap.com/navigation?" +
                    "to=" + lon + "," + lat +
                    "&mode=car&policy=1" +
                    "&src=" + appName;
            Uri uri = Uri.parse(data);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    // 百度地图导航
    public static void naviByBaiduApp(Context context, String appName, String toAddress, String region) {
        try {
            // Intent.getIntent parses the intent: URI into an intent aimed at the package named
            // inside it. The destination and region are passed as text, not coordinates.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "name=我的位置" +
                    "&destination=" + toAddress +
                    "&mode=driving&region=" + region +
                    "&src=" + appName + "#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
            context.startActivity(intent); //启动调用
        } catch (Exception e) {
            // Any failure, from a malformed URI to no activity being found, is only printed, so
            // the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 将LatLonPoint集合转化为Latlng的集合
     *
     * @param shapes
     * @return
     */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        // Order is kept and an empty input gives an empty list; a null list throws.
        for (LatLonPoint point : shapes) {
            lineShapes.add(convertToLatLng(point));
        }
        return lineShapes;
    }

    /**
     * 将LatLonPoint转化为Latlng
     *
     * @param latLonPoint
     * @return
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(),
                latLonPoint.getLongitude());
    }

    /**
     * 转化距离字符串
     *
     * @param distance
     */
    public static String getJourneyStr(double distance) {
        Log.e("metre", distance + "");
        String journeyStr = "";
        // The sign is dropped, so -250 and 250 both format as 250米.
        double metre = Math.abs(distance);

        // The branch is chosen before rounding. Distances of 1000 or more are divided to three
        // decimals and then passed to TextUtils.handleDigit with 1, e.g. 1234 first becomes 1.234.
        if (metre < 1000) {
            // Adding 0.5 before the int cast rounds to the nearest metre: 12.4 gives 12米, while
            // 999.6 gives 1000米 because it is still in the metre branch.
            journeyStr = ((int) (0.5 + metre)) + "米";
        } else {
            //一位小数
            journeyStr = TextUtils.handleDigit(1, MathUtils.divideForDouble(metre, 1000)) + "公里";
        }
        return journeyStr;

    }

    /**
     * Arguments arrive longitude first, but LatLng takes latitude first, hence the swap; the zoom
     * level is fixed at 16.
     */
    public static void moveCenter(AMap aMap, double lot, double lat) {
        //将地图移动到定位点
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps2d.model.LatLng(lat, lot), 16));
    }

    /**
     * Takes the same longitude-then-latitude order as moveCenter and swaps it for LatLng;
     * drawableID must be a drawable resource id for fromResource.
     */
    public static void addMarker(AMap aMap, double lot, double lat, int drawableID) {
        //创建maker
        LatLng latLng = new LatLng(lat, lot);
        //点的初始化经纬度,类型是高德库com.amap.api.maps2d.model.LatLng，里面有我们需要的latitude和longitude数据
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(drawableID);
        //BitmapDescriptor，是用来设置maker点的图标信息的，传入一个资源id，显然也可以传入一个bitmap
        MarkerOptions markerOptions = new MarkerOptions().icon(bitmapDescriptor).position(latLng);
        //设置markerOptions的图标和经纬度位置的值
        aMap.addMarker(markerOptions);
        //将makerOptions添加进地图
    }


}
