/*
 * Wraps the AMap location client for one activity: locationMeCurrentPoint builds and starts a
 * fresh client, and the SDK then calls back onLocationChanged. That callback reports each result
 * to the listener from the latest call and, when hints are on, shows short messages. The listener
 * and the hint flag are shared fields, so they apply to whichever client is currently running.
 * With isOnce false the client keeps locating, and every update passes through the same callback.
 */
package com.meltavel.huizhixin.phone.tool;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.DateUtil;
import com.britevo.library.utils.StephenToolUtils;

/**
 * 当前任务单元【处理高德定位】
 */
public class StephenAMapLocation implements AMapLocationListener {

    /**
     * Used both as the context for the location client and to show hints and post delayed work on
     * its mainHandler.
     */
    private BaseActivity activity;
    public StephenAMapLocation(BaseActivity activity) {
        this.activity = activity;
    }
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;

    private AMapLocationSuccessListener locationSuccessListener;
    private boolean isShowHint;
    /**
     * 开始定位
     * @param isShowHint 是否显示定位过程提示和定位结果
     * @param isOnce 是否只进行一次定位,如果设置false,则会进行连续定位
     * @param locationSuccessListener 定位结果的回调
     */
    public void locationMeCurrentPoint(boolean isShowHint,boolean isOnce,AMapLocationSuccessListener locationSuccessListener){
        // The hint flag and the listener are kept per call; a later call stops and destroys the
        // earlier location client, so only the new one reports.
        this.isShowHint = isShowHint;
        this.locationSuccessListener = locationSuccessListener;
        if (isShowHint) {
            StephenToolUtils.showShortHintInfo(activity, "请稍候,定位您的位置中...");
        }
        //停止并销毁上次的定位,再初始化定位
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // A new client is created for every call. With isOnce true the option asks for a single
        // fix; otherwise results keep arriving until the client is stopped, which happens only
        // when this method is called again.
        locationClient = new AMapLocationClient(activity);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //是否只进行一次定位
        mLocationOption.setOnceLocation(isOnce);
        //设置定位参数
        locationClient.setLocationOption(mLocationOption);
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //启动定位
        locationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 is treated as success; any other code goes to the failure branch
            // with the SDK's error text.
            if (aMapLocation.getErrorCode() == 0) {
                // The listener is told first, and the hint, when enabled, follows.
                if (locationSuccessListener!=null)locationSuccessListener.onLocationSuccess(aMapLocation);
                if (isShowHint){
                    //可在其中解析amapLocation获取相应内容。
                    Double geoLat = aMapLocation.getLatitude();
                    Double geoLng = aMapLocation.getLongitude();
                    String cityCode = "";
                    String desc = "";
                    Bundle locBundle = aMapLocation.getExtras();
                    // City code and description come from the extras bundle under the keys
                    // citycode and desc; without a bundle both stay empty.
                    if (locBundle != null) {
                        cityCode = locBundle.getString("citycode");
                        desc = locBundle.getString("desc");
                    }
                    String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                            + "\n精    度    :" + aMapLocation.getAccuracy() + "米"
                            + "\n定位方式:" + aMapLocation.getProvider()
                            + "\n定位时间:" + DateUtil.convertToTime(aMapLocation.getTime())
                            + "\n城市编码:" + cityCode
                            + "\n位置描述:" + desc
                            + "\n省:" + aMapLocation.getProvince()
                            + "\n市:" + aMapLocation.getCity()
                            + "\n区(县):" + aMapLocation.getDistrict()
                            + "\n区域编码:" + aMapLocation.getAdCode());
                    // The success hint is posted 500 ms later on the activity's main handler and
                    // names only the city.
                    activity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StephenToolUtils.showShortHintInfo(activity, "定位成功:当前城市" + aMapLocation.getCity());
                        }
                    }, 500);
                }
            }else{
                // Failure messages carry the same text that the hint shows, so callers and users
                // see identical wording.
                if (locationSuccessListener!=null)locationSuccessListener.onLocationFailure("定位错误:" + aMapLocation.getErrorInfo());
                if (isShowHint){
                    StephenToolUtils.showShortHintInfo(activity, "定位错误:" + aMapLocation.getErrorInfo() );}
            }
        }else{
            // A null result from the SDK is also reported as a failure.
            if (locationSuccessListener!=null)locationSuccessListener.onLocationFailure("定位返回对象为空!");
            if (isShowHint){
            StephenToolUtils.showShortHintInfo(activity, "定位返回对象为空!");}
        }
    }

    /**
     * Callback for location results: one of its two methods runs per SDK report, success with the
     * full location and failure with a readable message.
     */
    public interface AMapLocationSuccessListener {
        void onLocationSuccess(AMapLocation aMapLocation);
        void onLocationFailure(String failureMsg);
    }
}
