/*
 * Stand-in for a Firestore document (see FirebaseFirestore): set writes the fields as one JSON
 * object to the document's file, and its real play-services-tasks Task succeeds once the file is
 * written, or fails with the write's error.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DocumentReference {
    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    public Task<Void> set(Object data) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a Map is taken; another object throws ClassCastException here, where Firestore
            // would map a POJO's fields.
            out.write(new JSONObject((Map<?, ?>) data).toString().getBytes(StandardCharsets.UTF_8));
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
