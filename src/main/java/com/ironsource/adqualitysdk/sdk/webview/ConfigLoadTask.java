/*
 * Plain holder of a manager, a data string and two flags.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class ConfigLoadTask {
    public ConfigManager configManager;
    public boolean hasData;
    public String data;
    public boolean refresh;
}
