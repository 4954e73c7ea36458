// Stands in for the Firebase Storage SDK's StorageReference (the hosted service is not rebuilt):
// the object at "path" is the file <storage folder>/<path>; its download URL is an https URL on
// STORAGE_HOST, which stubs/hosts maps to this machine and OutsideServer serves from that folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {
    public static final String STORAGE_HOST = "firebasestorage.googleapis.com";
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(bucket, sb.toString());
    }

    public UploadTask putBytes(byte[] bytes) {
        File file = file();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new IOException("Object does not exist at location: " + this));
        }
        return Tasks.forResult(Uri.parse("https://" + STORAGE_HOST + "/v0/b/" + bucket + "/o/" + Uri.encode(path) + "?alt=media"));
    }

    private File file() {
        return new File(FirebaseStorage.folder(), path);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
