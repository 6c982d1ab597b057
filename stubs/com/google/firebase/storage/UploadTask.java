package com.google.firebase.storage;

/** Stand-in for Firebase's UploadTask; only its TaskSnapshot (what an upload stored) is used. */
public class UploadTask {
    public static class TaskSnapshot {
        private final String path;
        private final long bytes;

        TaskSnapshot(String path, long bytes) {
            this.path = path;
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            return path + " (" + bytes + " bytes)";
        }
    }
}
