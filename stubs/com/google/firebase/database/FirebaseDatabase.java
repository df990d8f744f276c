/*
 * Stand-in for the Firebase Realtime Database: one in-memory JSON tree for the process, kept with
 * Gson. The real service cannot be reached here.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Holds the root node under the key "/". */
    final JsonObject top = new JsonObject();
    final Gson gson = new Gson();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Collections.singletonList("/")).child(path);
    }
}
