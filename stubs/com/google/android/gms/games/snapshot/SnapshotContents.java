// Stand-in for Google Play games services' SnapshotContents: the bytes of an opened snapshot.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    byte[] bytes;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] readFully() throws IOException {
        return bytes.clone();
    }

    /**
     * Returns no success flag, unlike Play services.
     */
    public void writeBytes(byte[] content) {
        bytes = content.clone();
    }
}
