// Stand-in for Google Play games services' Snapshot: an opened copy of a named save, with the stored version it was opened at.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final String name;
    final int version;
    private final SnapshotContents contents;

    Snapshot(String name, int version, byte[] bytes) {
        this.name = name;
        this.version = version;
        this.contents = new SnapshotContents(bytes);
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
