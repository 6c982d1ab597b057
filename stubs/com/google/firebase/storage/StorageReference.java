package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for Firebase's StorageReference: a path in its bucket; putBytes stores a copy,
 * getBytes reads it back.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String child) {
        return new StorageReference(storage, (path + "/" + child).replaceAll("/+", "/").replaceAll("^/", ""));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.objects.get(path);
        }
        // Fails with plain I/O exceptions here, where Firebase reports a StorageException with an
        // error code.
        if (bytes == null) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        if (bytes.length > maxDownloadSizeBytes) return Tasks.forException(new IOException("Object is larger than " + maxDownloadSizeBytes));
        return Tasks.forResult(bytes.clone());
    }

    /**
     * Returns a finished Task, not Firebase's UploadTask.
     */
    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        synchronized (storage) {
            storage.objects.put(path, bytes.clone());
        }
        return Tasks.forResult(new UploadTask.TaskSnapshot(path, bytes.length));
    }
}
