/*
 * Stand-in for a Firebase DataSnapshot: the JSON node read from the in-memory tree.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final Gson gson;
    private final JsonElement node;

    DataSnapshot(Gson gson, JsonElement node) {
        this.gson = gson;
        this.node = node;
    }

    public <T> T getValue(Class<T> valueType) {
        return node == null ? null : gson.fromJson(node, valueType);
    }
}
