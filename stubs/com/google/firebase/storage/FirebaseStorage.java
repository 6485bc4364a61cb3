/*
 * Stand-in for Firebase Storage (firebase-storage is not served here; the bucket is a server):
 * the bucket is the folder "storage" under the app's files folder, and a file put there is a
 * copy of the uploaded one.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage"));
        }
        return instance;
    }

    public StorageReference getReference(String location) {
        return new StorageReference(new File(root, location));
    }
}
