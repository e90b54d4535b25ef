/*
 * Installs the pause/resume listener on its FrameTicker at most once. It stores a new
 * PauseResumeListener, then posts an InstallActivityListenerTask to the ticker's handler.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class RegisterActivityListenerTask extends Task3 {
    public RegisterActivityListenerTask(FrameTicker frameTicker) {
        outer = frameTicker;
    }

    public final FrameTicker outer;

    @Override
    public final void runTask() {
        // The null check makes a second run find the listener already set and do nothing.
        if (outer.getActivityListener(outer) == null) {
            outer.setActivityListener(outer, new PauseResumeListener(this));
            outer.getHandler(outer).post(new InstallActivityListenerTask(this));
        }
    }
}
