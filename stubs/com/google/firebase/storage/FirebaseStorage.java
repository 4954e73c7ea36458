// Stands in for the Firebase Storage SDK's FirebaseStorage (the hosted service is not rebuilt):
// objects are files under one local folder, System property "firebase.storage.dir"
// (default <java.io.tmpdir>/firebase-storage).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** Takes "gs://bucket/path". */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        return slash < 0 ? new StorageReference(rest, "") : new StorageReference(rest.substring(0, slash), "").child(rest.substring(slash));
    }

    public static File folder() {
        return new File(System.getProperty("firebase.storage.dir",
                System.getProperty("java.io.tmpdir") + File.separator + "firebase-storage"));
    }
}
