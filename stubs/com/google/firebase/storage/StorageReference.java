/*
 * Stand-in for a Firebase Storage reference (see FirebaseStorage): putFile copies the content
 * behind the Uri to the reference's file; getDownloadUrl gives that file's Uri while it exists.
 * Both answer with the real play-services-tasks Task.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /**
     * Unlike Firebase, which gives back a running UploadTask with progress, pause and cancel, this
     * copy finishes on the calling thread before an already completed Task is returned.
     */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        file.getParentFile().mkdirs();
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException | RuntimeException e) {
            file.delete();
            return Tasks.forException(e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        if (!file.exists()) {
            return Tasks.forException(new FileNotFoundException(file.getName()));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
