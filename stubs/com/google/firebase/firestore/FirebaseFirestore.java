/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here; the database is a
 * server): a collection is a folder under the app's files folder, "firestore/<collection>", and a
 * document set there is written as "<id>.json".
 */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    /** The folder under the files folder of the app now running. */
    private static File root() {
        // Needs initializeApp first: before it, getInstance() is null and this throws
        // NullPointerException.
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firestore");
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File(root(), collectionPath));
    }
}
