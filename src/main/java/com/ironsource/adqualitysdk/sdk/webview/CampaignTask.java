/*
 * Releases the given JsField when the task runs and does no other work.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class CampaignTask extends Task3 {
    public JsField campaign;

    public CampaignTask(JsField campaign) {
        super();
        this.campaign = campaign;
    }

    @Override
    public final void execute() {
        this.campaign.release();
    }
}
