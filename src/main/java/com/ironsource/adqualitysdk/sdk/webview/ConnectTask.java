/*
 * Runs as a posted task after ReceiveTask finds an active, connected network: marks the owning
 * receiver connected, then calls onConnected on a snapshot of its listeners.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class ConnectTask extends Task3 {

    public ReceiveTask owner;

    public ConnectTask(ReceiveTask taskOwner) {
        owner = taskOwner;
    }

    @Override
    public final void execute() {
        owner.receiver.setConnected(true);
        owner.receiver.notifyListeners();
    }
}
