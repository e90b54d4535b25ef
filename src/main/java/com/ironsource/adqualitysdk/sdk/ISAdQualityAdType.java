package com.ironsource.adqualitysdk.sdk;

// No ad type is named by any caller, so none is listed.
public enum ISAdQualityAdType {
    ;

    public static ISAdQualityAdType fromInt(int value) {
        ISAdQualityAdType[] types = values();
        return value >= 0 && value < types.length ? types[value] : null;
    }
}
