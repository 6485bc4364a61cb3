/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here; the database is a
 * server): a collection is a folder under the app's files folder, "firestore/<collection>", and a
 * document set there is written as "<id>.json".
 */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final File root;

    private FirebaseFirestore(File root) {
        this.root = root;
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firestore"));
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File(root, collectionPath));
    }
}
