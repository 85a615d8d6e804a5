package com.soldatix.magnetter.data;

public interface GameDataLoadingListener {
    /**
     * Notifies that data was successfully downloaded.
     * @param newData downloaded game data info.
     */
    void loaded(GameData newData);

    /**
     * Called in place of loaded(). GameDataHelper clears the listener after either call.
     */
    void loadingFailed();
}
