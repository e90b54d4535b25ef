/*
 * Contract for an object that exposes a typed value together with a reflected Field.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Field;

public interface Node<T> {
    T getValue();

    Field getField();
}
