/*
 * Callback interface that receives one parsed AdRequestResponse through onAdResponse.
 */
package com.cylenia.vpn.network.reponse;

public interface AdResponseListener {
    void onAdResponse(AdRequestResponse adRequestResponse);
}
