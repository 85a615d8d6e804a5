/*
 * Gives the rest of the app one entry point to game data. It wraps GameData and Settings, builds
 * the blueprints, shop service and progress bonuses, and counts games since the last ad offer and
 * the last item discovery. load subscribes to progress-model updates before asking local storage
 * to load data. init must run before the delegating methods, since it sets gameData and creates
 * the helpers they use. Progress bonuses are recomputed on init, on refresh and on each
 * progress-model update, and a recompute can switch random mode off. Ad rewards grow with a watch
 * count kept in local storage, which resets after an hour.
 */
package com.soldatix.magnetter.data;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.model.ProgressModelUpdatedInfo;
import com.soldatix.magnetter.gamescreen.session.SessionLoot;

import java.util.Collection;

public class GameDataProvider implements EventHandler{

	private static final int MIN_GAMES_WITHOUT_AD_OFFER = 3;
	private static final int MIN_GAMES_WITHOUT_ITEM_DISCOVERY = 2;

	private static final int AD_OFFER_BASIS = 300;
	private static final int AD_OFFER_STEP = 25;
	/**
	 * One hour in milliseconds.
	 */
	private static final long AD_RESET_INTERVAL = 1000 * 60 * 60;

	private GameData gameData;
	private Settings settings;
	private Blueprints blueprints;
	private ShopService shopService;

	private ProgressBonuses progressBonuses;

	/**
	 * Starts at 0, so the first ad offer becomes possible after four finished games (4 > 3).
	 */
	private int gamesPlayedWithoutAdOffer = 0;
	/**
	 * Starting at the threshold means one finished game makes canItemBeDiscovered true (3 > 2);
	 * after itemDiscovered resets it to 0, three games are needed.
	 */
	private int gamesPlayedWithoutItemDiscovery = MIN_GAMES_WITHOUT_ITEM_DISCOVERY;

	public void load() {
        App.inst().getEventManager().addHandler(this, ProgressModelUpdatedInfo.class);
        LocalGameDataStorage.loadData(this);
	}

	public void init(GameData gameData, Settings settings) {
		this.gameData = gameData;
		this.settings = settings;

		blueprints = new Blueprints(gameData);
		shopService = new ShopService(this);
        progressBonuses = new ProgressBonuses();

        refreshProgressBonuses();
	}

    public void refreshed() {
	    // Blueprints are invalidated and bonuses recomputed before the refresh event goes out, so
	    // listeners see the new values.
	    blueprints.invalidateOldGameData();

        refreshProgressBonuses();

        GameDataRefreshedInfo.dispatch();
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof ProgressModelUpdatedInfo) {
            refreshProgressBonuses();
        }
    }

    private void refreshProgressBonuses() {
        progressBonuses.refresh(getProgressModel());

        // Random mode is turned off when current progress no longer grants it; this changes only
        // memory, not local storage as setAndSaveRandomMode does.
        if (!progressBonuses.hasRandomMode && gameData.isRandomMode()) {
            gameData.setRandomMode(false);
        }
    }

    public boolean canAdBeOffered() {
		return gamesPlayedWithoutAdOffer > MIN_GAMES_WITHOUT_AD_OFFER;
	}

	public void adOffered() {
		gamesPlayedWithoutAdOffer = 0;
	}

	public boolean canItemBeDiscovered() {
		return gamesPlayedWithoutItemDiscovery > MIN_GAMES_WITHOUT_ITEM_DISCOVERY;
	}

	public int getAdRewardAmount() {
		long currentTime = TimeUtils.millis();
		long lastAdWatchTime = LocalGameDataStorage.getLastAdWatchTime();

		// A negative stored time, or an hour or more since the last watch, resets the count.
		// Example: after two watches within the hour the reward is 300 + 2 * 25 = 350; after the
		// reset it is back to 300.
		if (lastAdWatchTime < 0 || currentTime - lastAdWatchTime >= AD_RESET_INTERVAL) {
			LocalGameDataStorage.setAdWatchedAmount(0);
		}

		int adWatchedAmount = LocalGameDataStorage.getAdWatchedAmount();
		return AD_OFFER_BASIS + adWatchedAmount * AD_OFFER_STEP;
	}

	public void adShown(int reward) {
		addGold(reward);

		// The count rises and the time is stamped after paying, so the next offer is 25 higher
		// until an hour passes; the gold itself is not saved here, unlike addGoldAndSaveState.
		LocalGameDataStorage.setAdWatchedAmount(LocalGameDataStorage.getAdWatchedAmount() + 1);
		LocalGameDataStorage.setLastAdWatchTime(TimeUtils.millis());
	}

	public void itemDiscovered() {
		gamesPlayedWithoutItemDiscovery = 0;
	}

	/** @return true - if a new highscore was set after the first few games and above the minimum score
	           false - otherwise */
	public boolean gameOver(int score) {
		// Both counters advance before delegating, whether or not a new high score results.
		gamesPlayedWithoutAdOffer++;
		gamesPlayedWithoutItemDiscovery++;
		return gameData.gameOver(score);
	}

	public void addGold(int amount) {
		gameData.addGold(amount);
	}

	public void addGoldAndSaveState(int amount) {
		addGold(amount);
		// Saves the whole game state locally right after the gold change.
		App.inst().saveGameStateLocal();
	}

	public void subGold(int price) {
		gameData.subGold(price);
	}

	public int getTotalGamesPlayed() {
		return gameData.getTotalGamesPlayed();
	}

	public int getGoldAmount() {
		return gameData.getGoldAmount();
	}
	
	public int getHighScore() {
		return gameData.getHighScore();
	}

	public Collection<HeroInfo> getHeroesInfo() {
		return gameData.getHeroesInfo();
	}

	public HeroInfo getHeroInfo(HeroType heroType) {
		return gameData.getHeroInfo(heroType);
	}

	public void consumeAnkh() {
		gameData.consumeAnkh();
	}

	public HeroInfo getSelectedHeroInfo() {
		return gameData.getSelectedHeroInfo();
	}

	public HeroInfo getRandomHeroInfo() {
		return gameData.getRandomHeroInfo();
	}

	public HeroType getSelectedHeroType() {
		return gameData.getSelectedHero();
	}

	public void setAndSaveSelectedHeroType(HeroType heroType) {
		gameData.setSelectedHero(heroType);
		LocalGameDataStorage.saveSelectedHero(heroType);
	}

	public void setAndSaveRandomMode(boolean randomMode) {
		gameData.setRandomMode(randomMode);
		LocalGameDataStorage.saveRandomMode(randomMode);
	}

	public boolean isRandomMode() {
		return gameData.isRandomMode();
	}

	public GameData getGameData() {
		return gameData;
	}

	public Settings getSettings() {
		return settings;
	}

	public Blueprints getBlueprints() {
		return blueprints;
	}

	public ShopService getShopService() {
		return shopService;
	}

	public ProgressModel getProgressModel() {
		return gameData.getProgressModel();
	}

	public ProgressBonuses getProgressBonuses() {
		return progressBonuses;
	}

	public void addSessionLoot(SessionLoot loot) {
		// Only the gold part of the session loot is applied.
		gameData.addGold(loot.getGoldAmount());
	}

	public GameComplexity getGameComplexity() {
		return progressBonuses.gameComplexity;
	}
	
}
