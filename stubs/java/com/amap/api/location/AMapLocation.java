// Stand-in for AMap's AMapLocation (com.amap.api.location), which no registry serves: an
// android.location.Location (latitude, longitude, accuracy, provider, time and extras come from
// there) with the error code and text and the address fields the app reads. Android's Address has
// no Chinese area code, so getAdCode gives its postal code. Error 0 means success.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** No fix in time, or no location provider is on. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;
    /** The app may not use the device's position. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String district = "";
    private String adCode = "";
    private String address = "";

    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddressFields(String province, String city, String district, String adCode, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }
}
