/*
 * Sits between the game and the cloud services it gets from the ActionResolver, deciding when to
 * offer sign-in and handling sign-in, score submission, save upload and merging synced saves into
 * local data. Sign-in goes through one of three listeners. Each successful sign-in dispatches the
 * login event and records acceptance locally. The common listener then saves, and the leaderboard
 * listener saves and opens the board. Saves pass this object as the CloudSaveListener, so sync
 * results come back through its two callbacks.
 */
package com.soldatix.magnetter.external;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.data.util.SaveGameUtil;
import com.soldatix.magnetter.events.CloudServicesLoginInfo;
import com.soldatix.magnetter.external.playservices.CloudServices;
import com.soldatix.magnetter.external.playservices.CloudServicesSignInListener;
import com.soldatix.magnetter.external.playservices.PlatformType;

public class CloudServicesWrapper implements CloudSaveListener {

    /**
     * The number of games before the first offer, and the gap in games between later offers,
     * counted from that threshold.
     */
    private static final int GAMES_TO_FIRST_LOGIN = 2;
    private static final int GAMES_TO_SECOND_LOGIN = 5;

    private final ActionResolver actionResolver;

    private final LeaderBoardListener leaderBoardListener;
    private final CommonLoginListener commonLoginListener;

    /**
     * Holds the highest score sent by this instance; it starts at zero, so the first save after
     * startup submits any positive high score.
     */
    private int lastSubmittedHighScore;

    public CloudServicesWrapper(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;

        leaderBoardListener = new LeaderBoardListener();
        commonLoginListener = new CommonLoginListener();

    }

    public CloudServices getCloudServices() {
        return actionResolver.getCloudServices();
    }

    public PlatformType getPlatformType() {
        return actionResolver.getCloudServices().getPlatformType();
    }

    /**
     * Signs in silently only if the player accepted cloud services before; the empty listener
     * records success but neither saves nor shows anything.
     */
    public void onMenuLoaded() {
        if (LocalGameDataStorage.isPlayServicesAccepted()) {
            actionResolver.getCloudServices().login(new EmptyListener());
        }
    }

    public boolean canOfferLoginToServices() {
        boolean canOffer = false;
        // Nothing is offered while already signed in or when the platform type is null.
        if (!getCloudServices().isSignedIn() && getCloudServices().getPlatformType() != null) {
            if (!LocalGameDataStorage.isFirstLoginProposed()) {
                canOffer = tryFirstLogin();
            }
            else {
                int totalGamesPlayed = getGameDataProvider().getTotalGamesPlayed();
                // Later offers fall on every fifth game after the second: a total of 7 gives 5 % 5
                // = 0 and offers, while 8 gives 6 % 5 = 1 and does not.
                if (totalGamesPlayed - GAMES_TO_FIRST_LOGIN > 0 && (totalGamesPlayed - GAMES_TO_FIRST_LOGIN) % GAMES_TO_SECOND_LOGIN <= 0) {
                    canOffer = true;
                }
            }
        }

        return canOffer;
    }

    /**
     * Once at least two games are played, returns true and marks the first offer as made for good;
     * below that, nothing is recorded.
     */
    private boolean tryFirstLogin() {
        boolean proposed;
        if (getGameDataProvider().getTotalGamesPlayed() < GAMES_TO_FIRST_LOGIN) {
            proposed = false;
        } else {
            LocalGameDataStorage.firstLoginProposed();
            proposed = true;
        }
        return proposed;
    }

    public void login() {
        actionResolver.getCloudServices().login(commonLoginListener);
    }

    public void showLeaderBoard() {
        if (actionResolver.getCloudServices().isSignedIn()) {
            actionResolver.getCloudServices().showLeaderboard();
        } else {
            actionResolver.getCloudServices().login(leaderBoardListener);
        }
    }

    private void showLeaderBoardInternal() {
        saveInternal();
        actionResolver.getCloudServices().showLeaderboard();
    }

    public void save() {
        if (actionResolver.getCloudServices().isSignedIn()) {
            saveInternal();
        }
    }

    private void saveInternal() {
        GameDataProvider gameDataProvider = getGameDataProvider();
        int highScore = gameDataProvider.getHighScore();
        // Submits only when the high score has risen past the last value sent, so repeated saves
        // do not resend it.
        if (lastSubmittedHighScore < highScore) {
            actionResolver.getCloudServices().submitScore(highScore);
            lastSubmittedHighScore = highScore;
        }

        SaveData saveData = SaveData.from(gameDataProvider.getGameData(), actionResolver.getUUID());

        // Passing this object routes the sync result back to onSynchronizationFinished or
        // serverDataHasNewerVersion.
        actionResolver.getCloudServices().saveGame(saveData, this);
    }

    private GameDataProvider getGameDataProvider() {
        return App.inst().getDataProvider();
    }

    private static void playServicesConnected() {
        CloudServicesLoginInfo.dispatch();
        LocalGameDataStorage.cloudServicesAccepted();
    }


    @Override
    public void onSynchronizationFinished(SaveData saveData) {
        GameData gameData = getGameDataProvider().getGameData();
        // Merges the server save into the local game data; the flag, the sync record and the local
        // save all follow before refreshed() is called.
        SaveGameUtil.refreshGameData(gameData, saveData, actionResolver.getUUID());
        gameData.neverSynchronized = false;
        LocalGameDataStorage.onSynchronizationCompleted();
        App.inst().saveGameStateLocal();
        getGameDataProvider().refreshed();
    }

    @Override
    public void serverDataHasNewerVersion() {
        LocalGameDataStorage.setOutdatedVersion(true);
    }

    private static class EmptyListener implements CloudServicesSignInListener {

        @Override
        public void onSignInSucceeded() {
            playServicesConnected();
        }

        @Override
        public void onSignInFailed() {
        }
    }

    /**
     * Used by login(); after sign-in it also submits the score and uploads the save.
     */
    private class CommonLoginListener implements CloudServicesSignInListener {

        @Override
        public void onSignInSucceeded() {
            playServicesConnected();
            saveInternal();
        }

        @Override
        public void onSignInFailed() {
        }
    }

    /**
     * Used when the leaderboard is requested while signed out; saveInternal runs first, so the
     * newest high score goes in before the board opens.
     */
    private class LeaderBoardListener implements CloudServicesSignInListener {

        @Override
        public void onSignInSucceeded() {
            playServicesConnected();
            showLeaderBoardInternal();
        }

        @Override
        public void onSignInFailed() {
        }
    }

}
