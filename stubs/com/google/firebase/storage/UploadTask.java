/*
 * Stand-in for Firebase Storage's UploadTask (see FirebaseStorage): the app names only its
 * snapshot type; the upload itself answers with a play-services-tasks Task.
 */
package com.google.firebase.storage;

public class UploadTask {

    /**
     * Empty here, whereas Firebase's snapshot also reports byte counts and metadata.
     */
    public static class TaskSnapshot {
    }
}
