/*
 * Posted when the broadcast carries a true boolean extra: walks the owning receiver's listener
 * snapshot first, then marks the receiver disconnected.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class DisconnectAndStopTask extends Task3 {

    public ReceiveTask owner;

    public DisconnectAndStopTask(ReceiveTask taskOwner) {
        owner = taskOwner;
    }

    @Override
    public final void execute() {
        owner.receiver.iterateListeners();
        owner.receiver.setConnected(false);
    }
}
