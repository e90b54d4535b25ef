/*
 * Reports the end of an asynchronous job: an IOException or completion.
 */
package com.cylenia.vpn.items;

import java.io.IOException;

public interface Callback {
    void onFailure(IOException exception);
    void onCompleted();
}
