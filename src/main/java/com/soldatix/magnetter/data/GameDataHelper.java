/*
 * Handles game data loading and saving through LocalGameDataStorage and keeps one pending listener
 * for each. load returns the local data at once and stores its listener until notifyLoaded or
 * notifyLoadingFailed reports and clears it. save writes synchronously and keeps its listener for
 * notifySaved or notifySavingFailed. Each notify method needs a listener stored by an earlier load
 * or save.
 */
package com.soldatix.magnetter.data;

import com.soldatix.magnetter.external.ActionResolver;

public class GameDataHelper {
    private final ActionResolver actionResolver;
    private final LocalGameDataStorage localStorage;

    private GameDataLoadingListener loadingListener;
    private GameDataSavingListener savingListener;

    public GameDataHelper(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
        localStorage = new LocalGameDataStorage();
    }

    public GameDataProvider load(GameDataLoadingListener listener) {
        if (loadingListener != null) {
            //ToDo: Progress listener conflict. The something went wrong
        }
        loadingListener = listener;

        GameDataProvider localData = localStorage.loadData();

        //ToDo Support GPGS data loading

        return localData;
    }

    /**
     * Must follow load; the listener is cleared so the next load can set its own.
     */
    public void notifyLoaded(GameData newData) {
        loadingListener.loaded(newData);
        loadingListener = null;
    }

    public void notifyLoadingFailed() {
        loadingListener.loadingFailed();
        loadingListener = null;
    }

    public void save(GameDataProvider gameDataProvider, GameDataSavingListener listener, boolean newGameData, HeroType selectedHero) {
        if (savingListener != null) {
            //ToDo: Progress listener conflict. The something went wrong
        }
        savingListener = listener;

        // ToDo refactor savings
        {
            localStorage.saveData(gameDataProvider, newGameData);
            // Hero info is written only for existing game data and only when a hero is given.
            if (!newGameData && selectedHero != null) {
                localStorage.saveHeroInfo(selectedHero, gameDataProvider);
            }
        }
    }

    /**
     * Writes to local storage directly and does not store the given listener in savingListener.
     */
    public void saveHeroInfo(HeroType type, GameDataProvider provider, GameDataSavingListener listener) {
        //ToDo: check savingListener != null
        localStorage.saveHeroInfo(type, provider);
        //ToDo Support GPGS data saving
    }

    public void notifySaved() {
        savingListener.saved();
        savingListener = null;
    }

    public void notifySavingFailed() {
        savingListener.savingFailed();
        savingListener = null;
    }
}
