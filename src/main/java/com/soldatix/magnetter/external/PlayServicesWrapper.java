/*
 * Ties the game flow to Play Games sign-in, the leaderboard and cloud saves, all done through the
 * ActionResolver. The menu signs in silently once the player has accepted before, and the death
 * screen decides whether to propose a sign-in. The leaderboard is shown directly, or after a
 * sign-in. Each sign-in listener, on success, records acceptance and dispatches GPGSLoginInfo.
 * Saves submit any new high score and upload SaveData, and this object receives the merged result
 * in onSynchronizationFinished.
 */
package com.soldatix.magnetter.external;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.data.util.SaveGameUtil;
import com.soldatix.magnetter.events.GPGSLoginInfo;
import com.soldatix.magnetter.external.playservices.GPGSSignInListener;

public class PlayServicesWrapper implements CloudSaveListener {
    /**
     * The first proposal comes once at least 2 games are played; later ones come every 5 games
     * after that.
     */
    private static final int GAMES_TO_FIRST_LOGIN = 2;
    private static final int GAMES_TO_SECOND_LOGIN = 5;

    private final ActionResolver actionResolver;
    private final LeaderBoardListener leaderBoardListener;
    private final CommonLoginListener commonLoginListener;

    /**
     * Starts at 0 for each instance, so a high score is submitted only when it is positive and
     * beats the last one sent.
     */
    private int lastSubmittedHighScore;

    public PlayServicesWrapper(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
        this.leaderBoardListener = new LeaderBoardListener();
        this.commonLoginListener =  new CommonLoginListener();
    }

    public void onMenuLoaded() {
        if (LocalGameDataStorage.isPlayServicesAccepted()) {
            actionResolver.loginGPGS(new EmptyListener());
        }
    }

    /**
     * Returns whether the caller should propose a sign-in, and is false while signed in. After the
     * first proposal, diff counts games past 2, and a proposal is due when diff is a positive
     * multiple of 5: 7 games gives 5 and true, 8 gives 6 and false.
     */
    public boolean onDeathState(){
        boolean result = false;

        if (!actionResolver.isSignedInGPGS()) {
            if (!LocalGameDataStorage.isFirstLoginProposed()) {
                result = tryFirstLogin();
            } else {
                int totalGamesPlayed = getGameDataProvider().getTotalGamesPlayed();
                int diff = totalGamesPlayed - GAMES_TO_FIRST_LOGIN;

                if (diff > 0 && diff % GAMES_TO_SECOND_LOGIN <= 0) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * The first proposal is recorded only when it is actually made, so with fewer than 2 games
     * played each death checks again.
     */
    private boolean tryFirstLogin(){
        boolean result;

        if (getGameDataProvider().getTotalGamesPlayed() < GAMES_TO_FIRST_LOGIN) {
            result = false;
        } else {
            LocalGameDataStorage.firstLoginProposed();
            result = true;
        }

        return result;
    }

    public void loginGPGS(){
        actionResolver.loginGPGS(commonLoginListener);
    }

    public void showLeaderBoard(){
        if (actionResolver.isSignedInGPGS()) {
            actionResolver.showLeaderboard();
        } else {
            actionResolver.loginGPGS(leaderBoardListener);
        }
    }

    /**
     * Saving first submits any new high score before the board opens.
     */
    private void showLeaderBoardInternal(){
        saveInternal();
        actionResolver.showLeaderboard();
    }

    public void save() {
        if (actionResolver.isSignedInGPGS()) {
            saveInternal();
        }
    }

    private void saveInternal() {
        GameDataProvider gameDataProvider = getGameDataProvider();

        int highScore = gameDataProvider.getHighScore();
        if (lastSubmittedHighScore < highScore) {
            actionResolver.submitScore(highScore);
            lastSubmittedHighScore = highScore;
        }

        // The cloud save is uploaded on every call, even when no score was submitted.
        SaveData saveData = SaveData.from(gameDataProvider.getGameData(), actionResolver.getUUID());
        actionResolver.saveGame(saveData, this);
    }

    private GameDataProvider getGameDataProvider() {
        return App.inst().getGameDataProvider();
    }

    private static void playServicesConnected(){
        GPGSLoginInfo.dispatch();
        LocalGameDataStorage.playServicesAccepted();
    }

    /**
     * refreshGameData merges the cloud save into the local GameData and reports whether hero data
     * changed. That flag goes to saveGameState before the provider is handed the merged data.
     */
    @Override
    public void onSynchronizationFinished(SaveData saveData) {
        GameData gameData = getGameDataProvider().getGameData();
        boolean heroesDataUpdated = SaveGameUtil.refreshGameData(gameData, saveData, actionResolver.getUUID());
        gameData.neverSynchronized = false;
        LocalGameDataStorage.onSynchronizationCompleted();

        App.inst().saveGameState(heroesDataUpdated);
        getGameDataProvider().loaded(gameData);
    }

    /**
     * Used for the silent sign-in from the menu; a failure is ignored.
     */
    private static class EmptyListener implements GPGSSignInListener{
        @Override
        public void onSignInFailed() {}

        @Override
        public void onSignInSucceeded() {
            playServicesConnected();
        }
    }

    private class LeaderBoardListener implements GPGSSignInListener{
        @Override
        public void onSignInFailed() {}

        @Override
        public void onSignInSucceeded() {
            playServicesConnected();
            showLeaderBoardInternal();
        }
    }

    private class CommonLoginListener implements GPGSSignInListener {
        @Override
        public void onSignInFailed() {}

        @Override
        public void onSignInSucceeded() {
            playServicesConnected();
            saveInternal();
        }
    }
}
