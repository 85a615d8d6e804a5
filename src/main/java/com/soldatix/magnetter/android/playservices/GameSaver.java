/*
 * Saves game progress to the single Play Games snapshot named "default", merging in whatever is
 * already stored there before writing. Each save runs as an AsyncTask: the blocking open happens
 * in the background, then the result is examined, merged with the local SaveData and written back.
 * Conflicts are resolved by merging both stored versions and re-entering the same processing with
 * a retry count, and any stored copy flagged as coming from a newer game version stops the save
 * and notifies the listener.
 */
package com.soldatix.magnetter.android.playservices;

import android.os.AsyncTask;
import android.util.Log;

import com.soldatix.magnetter.data.util.SaveGameUtil;
import com.soldatix.magnetter.external.CloudSaveListener;
import com.soldatix.magnetter.external.SaveData;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;

public class GameSaver {
    private static final String TAG = "GameSaver";

    private static final String SAVED_GAME_NAME = "default";

    private final PlayServicesHandler handler;

    public GameSaver(PlayServicesHandler handler) {
        this.handler = handler;
    }

    public void saveGame(SaveData data, CloudSaveListener saveListener) {
        // A new task is created per call, so concurrent saves each open the snapshot
        // independently.
        new SaveTask(handler, data, saveListener).execute();
    }

    private static class SaveTask extends AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> {
        /**
         * With the count starting at zero, resolveConflict can be issued at most five times and
         * processing re-entered at most four times before giving up.
         */
        private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 5;

        private final PlayServicesHandler handler;
        private final CloudSaveListener listener;
        /**
         * Not final because each merge with stored data replaces it.
         */
        private SaveData saveData;

        private SaveTask(PlayServicesHandler handler, SaveData saveData, CloudSaveListener listener) {
            this.handler = handler;
            this.saveData = saveData;
            this.listener = listener;
        }

        @Override
        protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
            // The open creates the snapshot if it is missing, and await() blocks, which is why it
            // runs in doInBackground rather than on the UI thread.
            Snapshots.OpenSnapshotResult openSnapshotResult = Games.Snapshots.open(handler.getApiClient(), SAVED_GAME_NAME, true).await();
            return openSnapshotResult;
        }

        @Override
        protected void onPostExecute(Snapshots.OpenSnapshotResult openSnapshotResult) {
            processSnapshot(openSnapshotResult, 0);
        }

        private void writeSnapshot(Snapshot snapshot) {
            saveData.validate();
            // The listener receives the merged, validated data before the bytes are written and
            // committed, and no result of the commit is reported back.
            listener.onSynchronizationFinished(saveData);
            snapshot.getSnapshotContents().writeBytes(SaveGameUtil.toBytes(saveData));
            // Metadata is left unchanged; only the contents are replaced.
            Games.Snapshots.commitAndClose(handler.getApiClient(), snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
        }

        private void processSnapshot(Snapshots.OpenSnapshotResult openSnapshotResult, final int newRetryCount) {
            Snapshot snapshot = processSnapshotOpenResult(openSnapshotResult, newRetryCount);
            if (snapshot != null) {
                writeSnapshot(snapshot);
            }
        }

        private void serverDataHasNewerVersion() {
            listener.serverDataHasNewerVersion();
        }

        Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult openSnapshotResult, final int retryCount) {
            // The incremented count is captured by the conflict callback so the next pass knows
            // how many attempts have been made.
            final int newRetryCount = retryCount + 1;

            int status = openSnapshotResult.getStatus().getStatusCode();
            Log.i(TAG, "Save Result status: " + status);

            if (status == GamesStatusCodes.STATUS_OK) {
                try {
                    byte[] serverBytes = openSnapshotResult.getSnapshot().getSnapshotContents().readFully();
                    Log.i(TAG, "STATUS_OK. Server:");
                    SaveData server = SaveGameUtil.toData(serverBytes);
                    // A null result from toData leaves the local data unmerged but still written
                    // over the stored snapshot.
                    if (server != null) {
                        if (server.hasNewerVersion) {
                            serverDataHasNewerVersion();
                            return null;
                        }
                        // Local data goes first in the merge, with the stored copy as the second
                        // argument.
                        saveData = SaveGameUtil.merge(saveData, server);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    return null;
                }
                return openSnapshotResult.getSnapshot();

            } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
                // When the stored contents cannot be read, the local data is written without any
                // merge.
                return openSnapshotResult.getSnapshot();

            } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
                // Merge both conflicting versions into the local data and resolve with the server snapshot.
                Snapshot mResolvedSnapshot;

                try {
                    byte[] serverBytes = openSnapshotResult.getSnapshot().getSnapshotContents().readFully();
                    Log.i(TAG, "STATUS_SNAPSHOT_CONFLICT.Server:");
                    mResolvedSnapshot = openSnapshotResult.getSnapshot();
                    SaveData result = SaveGameUtil.toData(serverBytes);

                    byte[] conflictBytes = openSnapshotResult.getConflictingSnapshot().getSnapshotContents().readFully();
                    Log.i(TAG, "STATUS_SNAPSHOT_CONFLICT.Conflict:");
                    SaveData result2 = SaveGameUtil.toData(conflictBytes);

                    // Either version carrying hasNewerVersion aborts the whole save, since merging
                    // would overwrite data from a newer build.
                    if ((result != null && result.hasNewerVersion) || (result2 != null && result2.hasNewerVersion)) {
                        serverDataHasNewerVersion();
                        return null;
                    }

                    if (result != null) {
                        // Local data is merged with the server version first and then with the
                        // conflicting one, so both stored copies contribute.
                        saveData = SaveGameUtil.merge(saveData, result);
                    }
                    if (result2 != null) {
                        saveData = SaveGameUtil.merge(saveData, result2);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    return null;
                }

                // The server snapshot is chosen as the resolution; the merged bytes are written to
                // whatever snapshot the callback's open result yields.
                Games.Snapshots.resolveConflict(handler.getApiClient(), openSnapshotResult.getConflictId(), mResolvedSnapshot)
                        .setResultCallback(new ResultCallback<Snapshots.OpenSnapshotResult>() {
                            @Override
                            public void onResult(Snapshots.OpenSnapshotResult openSnapshotResult) {
                                // For example, a first conflict gives newRetryCount 1, which
                                // re-enters with 1; on the pass where newRetryCount reaches 5 the
                                // loop stops with only a log message and the listener hears
                                // nothing.
                                if (newRetryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                                    // Recursively attempt again
                                    processSnapshot(openSnapshotResult, newRetryCount);
                                }
                                else {
                                    String message = "Could not resolve serverSnapshot conflicts";
                                    Log.e(TAG, message);
                                    return;
                                }
                            }
                        });
                // Null here means nothing is written now; any write happens later from the
                // resolution callback.
                return null;
            }
            // Handle other error conditions
            else {
                return null;
            }
        }
    }
}
