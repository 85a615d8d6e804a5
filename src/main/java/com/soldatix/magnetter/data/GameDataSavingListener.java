package com.soldatix.magnetter.data;

/**
 * Fires when game data saving stage ended.
 */
public interface GameDataSavingListener {
    /**
     * Notifies when data was successfully saved.
     */
    void saved();
    /**
     * Counterpart to saved(). GameDataHelper clears the listener after either call.
     */
    void savingFailed();
}
