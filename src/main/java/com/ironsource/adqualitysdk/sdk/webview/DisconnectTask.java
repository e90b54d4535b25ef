/*
 * Posted when no active, connected network is found: marks the owning receiver disconnected first,
 * then walks its listener snapshot.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class DisconnectTask extends Task3 {

    public ReceiveTask owner;

    public DisconnectTask(ReceiveTask taskOwner) {
        owner = taskOwner;
    }

    @Override
    public final void execute() {
        owner.receiver.setConnected(false);
        owner.receiver.iterateListeners();
    }
}
