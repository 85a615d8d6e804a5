package com.soldatix.magnetter.external;

public interface CloudSaveListener {

    /**
     * Receives the save data produced when cloud synchronization finishes.
     */
    void onSynchronizationFinished(SaveData saveData);

    /**
     * This method indicates, that server data is newer than local data.
     */
    void serverDataHasNewerVersion();
}
