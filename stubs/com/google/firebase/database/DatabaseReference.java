/*
 * Stand-in for a Firebase Realtime Database reference: a path into the in-memory tree of
 * FirebaseDatabase. Writes store the value as a JSON tree; single-value listeners hear the node on
 * the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    /** Keys from the top of the tree; the first is always the root's own key. */
    private final List<String> keys;

    DatabaseReference(FirebaseDatabase database, List<String> keys) {
        this.database = database;
        this.keys = keys;
    }

    public DatabaseReference child(String pathString) {
        for (char c : pathString.toCharArray()) {
            if (".#$[]".indexOf(c) >= 0) {
                throw new DatabaseException("Invalid Firebase Database path: " + pathString
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
        List<String> childKeys = new ArrayList<>(keys);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childKeys.add(key);
            }
        }
        return new DatabaseReference(database, childKeys);
    }

    /**
     * Writes at once and returns nothing, unlike Firebase, whose setValue returns a Task that
     * completes asynchronously.
     */
    public void setValue(Object value) {
        synchronized (database) {
            JsonObject parent = database.top;
            for (String key : keys.subList(0, keys.size() - 1)) {
                JsonElement next = parent.get(key);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    parent.add(key, next);
                }
                parent = next.getAsJsonObject();
            }
            String last = keys.get(keys.size() - 1);
            if (value == null) {
                parent.remove(last);
            } else {
                parent.add(last, database.gson.toJsonTree(value));
            }
        }
    }

    private JsonElement read() {
        synchronized (database) {
            JsonElement node = database.top;
            for (String key : keys) {
                if (node == null || !node.isJsonObject()) {
                    return null;
                }
                node = node.getAsJsonObject().get(key);
            }
            return node == null ? null : node.deepCopy();
        }
    }

    /**
     * onCancelled is never called in this stub, unlike Firebase, which calls it when a read is
     * refused.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(database.gson, read()));
            }
        });
    }
}
