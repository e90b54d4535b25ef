/*
 * Holds SDK settings behind getters, with every public field left at null, zero or false until it
 * is set. The nested Builder fills one instance and hands it out. IronSourceAdQuality.initialize
 * reads the init listener from it.
 */
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    public ISAdQualityInitListener initListener;
    public String userId;
    public int logLevel;
    public boolean testMode;
    public String initializationSource;
    public boolean coppa;
    public ISAdQualityDeviceIdType deviceIdType;

    public ISAdQualityInitListener getInitListener() {
        return initListener;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True whenever userId is non-null; the id's content is not checked.
     */
    public boolean isUserIdSet() {
        return userId != null;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public String getInitializationSource() {
        return initializationSource;
    }

    public boolean getCoppa() {
        return coppa;
    }

    public ISAdQualityDeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public static class Builder {
        /**
         * build returns this same object rather than a copy, so builder calls made after build
         * still change a config already handed out.
         */
        public final ISAdQualityConfig config = new ISAdQualityConfig();

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            config.initListener = listener;
            return this;
        }

        public ISAdQualityConfig build() {
            return config;
        }
    }
}
