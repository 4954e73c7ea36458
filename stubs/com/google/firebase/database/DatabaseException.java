// Stands in for the Firebase Realtime Database SDK's DatabaseException (the hosted service is not rebuilt).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
