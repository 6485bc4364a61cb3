/*
 * Stand-in for Firebase Storage (firebase-storage is not served here; the bucket is a server):
 * the bucket is the folder "storage" under the app's files folder, and a file put there is a
 * copy of the uploaded one.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * Nothing here goes over the network or checks Storage security rules, unlike Firebase.
 */
public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** The folder under the files folder of the app now running. */
    private static File root() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage");
    }

    public StorageReference getReference(String location) {
        return new StorageReference(new File(root(), location));
    }
}
