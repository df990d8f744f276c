/*
 * Stand-in for the Firebase DatabaseException, thrown for a path the service refuses.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
