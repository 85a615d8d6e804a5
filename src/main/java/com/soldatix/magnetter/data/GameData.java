/*
 * Holds the player's state: high score, games count, gold, ankhs, hero roster and selection,
 * progress model, discovered items and random mode. Gold and high-score changes dispatch an event
 * each time, while ankhs and the other fields change silently. Most fields are filled by setters
 * after construction, so the hero map and progress model stay null until set. getRandomHeroInfo
 * reuses one scratch array, which it clears after each pick.
 */
package com.soldatix.magnetter.data;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.events.model.GoldChangedEventInfo;
import com.soldatix.magnetter.events.model.HighScoreChangedEventInfo;

import java.util.Collection;
import java.util.Map;

public class GameData {

	private static final int HIGHSCORE_HIDE_LIMIT = 5;
	private static final int HIGHSCORE_HIDE_MIN = 100;

	private static final int MAX_ANKHS = 9;

	public boolean neverSynchronized;

	private int highScore;
	private int totalGames;
	private int goldAmount;
	private int ankhAmount;
	private boolean randomMode;
	private HeroType selectedHero;
	private Map<HeroType, HeroInfo> heroesInfo;
	private ProgressModel progressModel;
	private Array<String> discoveredItems;
	private int mostExpensiveDiscoveredItemPrice;

	/**
	 * Scratch list for getRandomHeroInfo; it is empty between calls.
	 */
	private final Array<HeroInfo> tmp = new Array<HeroInfo>();

	public GameData(int totalGames, boolean randomMode) {
		this.totalGames = totalGames;
		this.randomMode = randomMode;
	}

	/** @return true - if a new highscore was set after the first few games and above the minimum score
	 *          false - otherwise */
	public boolean gameOver(int score) {
		boolean result = false;
		// The counter rises before the check, so the game that just ended counts toward the limit:
		// a sixth game scoring 150 over an older best returns true, while the same score in the
		// fifth game does not.
		totalGames++;
		if (score > highScore) {
			setHighScore(score);
			if (totalGames > HIGHSCORE_HIDE_LIMIT && highScore > HIGHSCORE_HIDE_MIN) {
				result = true;
			}
		}

		return result;
	}
	
	public void addGold(int amount) {
		goldAmount += amount;
		goldChanged();
	}
	
	public void subGold(int price) {
		// Refuses an overdraft, so this path cannot take gold below zero; no event fires when it
		// throws.
		if (price > goldAmount) throw new IllegalStateException("You have not enough gold");
		goldAmount -= price;
		goldChanged();
	}

	public int getGoldAmount() {
		return goldAmount;
	}
	
	public int getAnkhAmount() {
		return ankhAmount;
	}

	public int getHighScore() {
		return highScore;
	}

	public ProgressModel getProgressModel() {
		return progressModel;
	}

	public Collection<HeroInfo> getHeroesInfo() {
		// Returns the map's values view, so it reflects later changes to the map.
		return heroesInfo.values();
	}

	public Map<HeroType, HeroInfo> getSourceHeroesInfo() {
		return heroesInfo;
	}

	public HeroInfo getHeroInfo(HeroType heroType) {
		return heroesInfo.get(heroType);
	}

	public void consumeAnkh() {
		// Ankhs cannot drop below zero here; the upper cap is applied only in setAnkh.
		if (ankhAmount <= 0) throw new IllegalStateException("Trying to consume ankh when amount is 0");
		ankhAmount--;
	}

	public boolean hasMaxAnkhs(int lootAmount) {
		// True only on exact equality: holding 7 with 2 looted gives true, but 3 looted (total 10)
		// gives false.
		return ankhAmount + lootAmount == MAX_ANKHS;
	}

	public HeroType getSelectedHero() {
		return selectedHero;
	}
	
	public void setSelectedHero(HeroType selectedHero) {
		this.selectedHero = selectedHero;
	}

	public HeroInfo getSelectedHeroInfo() {
		return heroesInfo.get(selectedHero);
	}

	public int getTotalGamesPlayed() {
		return totalGames;
	}

	public Array<String> getDiscoveredItems() {
		return discoveredItems;
	}

	public void setMostExpensiveDiscoveredItemPrice(int mostExpensiveDiscoveredItemPrice) {
		this.mostExpensiveDiscoveredItemPrice = mostExpensiveDiscoveredItemPrice;
	}

	public int getMostExpensiveDiscoveredItemPrice() {
		return mostExpensiveDiscoveredItemPrice;
	}

	private void goldChanged() {
        GoldChangedEventInfo.dispatch(goldAmount);
    }


	/* ======== *
	 * Mutators *
	 * ======== */

	public void setHighScore(int highScore) {
		this.highScore = highScore;

        HighScoreChangedEventInfo.dispatch(highScore);
	}

	public void setGold(int amount) {
		goldAmount = amount;

        goldChanged();
	}

	public void setAnkh(int amount) {
		ankhAmount = amount;
		// Clamps to MAX_ANKHS (9); negative values pass through unchanged.
		if (ankhAmount > MAX_ANKHS) ankhAmount = MAX_ANKHS;
	}

	public void setHeroesInfo(Map<HeroType, HeroInfo> heroesInfo) {
		this.heroesInfo = heroesInfo;
	}

	public void setProgressModel(ProgressModel progressModel) {
		this.progressModel = progressModel;
	}

	public void setDiscoveredItems(Array<String> discoveredItems) {
		this.discoveredItems = discoveredItems;
	}

	public boolean isRandomMode() {
		return randomMode;
	}

	public void setRandomMode(boolean randomMode) {
		this.randomMode = randomMode;
	}

	public HeroInfo getRandomHeroInfo() {
		for (HeroInfo heroInfo : heroesInfo.values()) {
			if (heroInfo.getHeroState() == HeroInfo.HeroState.OPENED) {
				tmp.add(heroInfo);
			}
		}

		// libGDX Array.random returns null when no hero is OPENED.
		HeroInfo randomInfo = tmp.random();
		tmp.clear();
		return randomInfo;
	}
}
