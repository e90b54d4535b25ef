/*
 * Keeps a stack of field lists, where depth indexes the top list and scopes always holds depth + 1
 * lists between balanced calls. push opens an empty scope, pop drops the top one, and add and
 * remove act only on the top.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class FieldScopeStack {

    public int depth;
    public List<List<Field>> scopes;

    public FieldScopeStack() {
        (scopes = new ArrayList<>()).add(depth = 0, new ArrayList<Field>());
    }

    public void push() {
        scopes.add(++depth, new ArrayList<Field>());
    }

    public void pop() {
        scopes.remove(depth--);
    }

    public void removeField(Field field) {
        scopes.get(depth).remove(field);
    }

    public void addField(Field field) {
        scopes.get(depth).add(field);
    }

    public List<List<Field>> getScopes() {
        return scopes;
    }

}
