// Stand-in for the ironSource mediation SDK (not the real thing): no ad service, no ad arrives.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int NO_FILL = 1;

    public final int errorCode;
    public final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
