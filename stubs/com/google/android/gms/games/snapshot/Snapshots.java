// Stand-in for Google Play games services' Snapshots (saved games): an in-memory store that opens, commits, and reports and resolves conflicts.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Snapshots {

    public interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    /**
     * The committed bytes of one save and their version. A commit made from an older version whose
     * bytes differ is kept as the conflicting copy until it is resolved.
     */
    private static class Stored {
        byte[] bytes = new byte[0];
        int version;
        byte[] conflict;
    }

    private final Map<String, Stored> store = new HashMap<String, Stored>();

    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient apiClient, String name, boolean createIfNotFound) {
        Stored stored = store.get(name);
        if (stored == null) {
            if (!createIfNotFound) {
                return result(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null);
            }
            stored = new Stored();
            store.put(name, stored);
        }
        Snapshot snapshot = new Snapshot(name, stored.version, stored.bytes);
        if (stored.conflict != null) {
            return result(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, snapshot,
                    new Snapshot(name, stored.version, stored.conflict), conflictId(name, stored));
        }
        return result(GamesStatusCodes.STATUS_OK, snapshot, null, null);
    }

    /**
     * Returns nothing and ignores the metadata change, unlike Play services, whose commitAndClose
     * returns a pending commit result.
     */
    public synchronized void commitAndClose(GoogleApiClient apiClient, Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        Stored stored = store.get(snapshot.name);
        byte[] bytes = snapshot.getSnapshotContents().bytes;
        if (snapshot.version == stored.version) {
            stored.bytes = bytes;
            stored.version++;
        } else if (!Arrays.equals(bytes, stored.bytes)) {
            stored.conflict = bytes;
        }
    }

    /**
     * The given snapshot's bytes become the stored copy and the conflict is dropped, if conflictId
     * is still the open conflict. The save is then opened again.
     */
    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient apiClient, String conflictId, Snapshot snapshot) {
        Stored stored = store.get(snapshot.name);
        if (stored.conflict != null && conflictId.equals(conflictId(snapshot.name, stored))) {
            stored.bytes = snapshot.getSnapshotContents().bytes;
            stored.version++;
            stored.conflict = null;
        }
        return open(apiClient, snapshot.name, false);
    }

    private static String conflictId(String name, Stored stored) {
        return name + "/" + stored.version;
    }

    private static PendingResult<OpenSnapshotResult> result(final int statusCode, final Snapshot snapshot,
                                                            final Snapshot conflictingSnapshot, final String conflictId) {
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
            @Override
            public Status getStatus() {
                return new Status(statusCode);
            }

            @Override
            public Snapshot getSnapshot() {
                return snapshot;
            }

            @Override
            public Snapshot getConflictingSnapshot() {
                return conflictingSnapshot;
            }

            @Override
            public String getConflictId() {
                return conflictId;
            }
        });
    }
}
