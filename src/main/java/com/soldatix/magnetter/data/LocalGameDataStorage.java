/*
 * Persists and restores the game's local state through libGDX Preferences, spread over several
 * named files: a common file for counters and one-way flags, a data file holding the serialized
 * save payload, separate files for discovered items, new drafts and boosts, plus older per-hero
 * files. Every writer flushes straight away. loadData is the main path: it builds default hero and
 * progress data, overlays the saved payload or, failing that, the older per-key values, opens the
 * default hero, picks the selected hero, loads Settings and hands everything to a
 * GameDataProvider. saveData writes that state back across three files.
 */
package com.soldatix.magnetter.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.data.util.SaveGameUtil;
import com.soldatix.magnetter.external.SaveData;
import com.soldatix.magnetter.gamescreen.boosts.BoostInfo;
import com.soldatix.magnetter.gamescreen.boosts.BoostJsonInfo;
import com.soldatix.magnetter.gamescreen.spells.Spell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocalGameDataStorage {

    /**
     * Prefix of every file name here and of the per-hero files built in loadHeroPrefs; changing it
     * points reads at other files, so values saved before come back as defaults.
     */
    private static final String PREFS_PACKAGE = "getreact.";
    private static final String COMMON_PREFS = PREFS_PACKAGE+"save";
    private static final String DISCOVERED_ITEMS_PREFS = PREFS_PACKAGE+"discovered_items";
    private static final String NEW_DRAFTS_PREFS = PREFS_PACKAGE+"newdrafts";
    private static final String DATA_PREFS = PREFS_PACKAGE+"data";
    private static final String BOOSTS_PREFS = PREFS_PACKAGE+"boosts";

    private static final String TOTAL_GAMES_KEY = "totalGames";
    private static final String DATA_KEY = "data";
    private static final String GOLD_KEY = "gold";
    private static final String ANKH_KEY = "ankh";
    private static final String HIGH_SCORE_KEY = "highScore";
    private static final String DISCOVERED_ITEMS_KEY = "items";
    private static final String NEVER_SYNC_KEY = "never_sync";

    private static final String SELECTED_HERO_KEY = "selectedHero";
    @Deprecated
    private static final String SPELL_IS_READY_TO_UPDATE_KEY = "spellIsReadyToUpdate";
    private static final String OUTDATED_VERSION_KEY = "obsolete_version";

    //region Old
    private static final String SPELL_LEVEL_KEY = "spellLevel";
    private static final String HERO_STATE_KEY = "heroState";
    //endregion

    private static final String FIRST_RATE_US_KEY = "firstRateUs";
    private static final String RATE_US_HANDLED_KEY = "rateUsHandled";
    private static final String FIRST_LOGIN_KEY = "firstLogin";
    private static final String FIRST_INTRO_STATE_SHOWN = "firstIntroStateShown";
    private static final String FIRST_HERO_PICK_SHOWN = "firstHeroPickShown";

    private static final String FIRST_PROGRESS_TREE_SHOWN = "firstProgressTreeShown";
    private static final String PLAY_SERVICES_ACCEPTED_KEY = "playServicesAccepted";

    private static final String TUTORIAL_COMPLETED = "tutorialCompleted";

    private static final String RANDOM_MODE_KEY = "randomMode";

    private static final String SOUND_ON_KEY = "sound";
    private static final String MUSIC_ON_KEY = "music";
    private static final String LANGUAGE_KEY = "language";

    private static final String MOST_EXPENSIVE_DISCOVERED_ITEM_PRICE_KEY = "mostExpensiveDiscoveredItemPrice";
    private static final String AD_WATCHED_KEY = "ad_watched";
    private static final String AD_WATCHED_LAST_TIME_KEY = "ad_watched_time";

    private static final String BOOSTS_KEY = "boosts";
    private static final String LAST_BOOSTS_RESET_TIME_KEY = "boosts_prices_reset";

    /**
     * Opened on every load by unlockDefaultHero, after the saved data is applied, so
     * resolveSelectedHero's fallback scan has an opened hero to find.
     */
    private static final HeroType DEFAULT_OPENED_HERO = HeroType.RACH;

    /**
     * Treats the new-drafts file as a set: only its keys matter, each mapped back to a hero by
     * store key. A key that matches no hero throws IllegalArgumentException, and the order is
     * whatever the preferences map's key set yields.
     */
    public static Array<HeroType> getNewDrafts(){
        final Array<HeroType> newDraftsArray = new Array<>();
        final Preferences newDraftsPrefs = getNewDraftsPreferences();
        Map<String, ?> newDrafts = newDraftsPrefs.get();
        for (String stringKey : newDrafts.keySet()) {
            HeroType heroType = HeroType.fromStoreKey(stringKey);
            newDraftsArray.add(heroType);
        }
        return newDraftsArray;
    }

    public static void saveNewDraft(HeroType heroType){
        final Preferences prefs = getNewDraftsPreferences();
        // The value 0 is a placeholder; saving the same hero twice leaves one key.
        prefs.putInteger(heroType.key, 0);
        prefs.flush();
    }

    public static void clearNewDrafts(){
        final Preferences prefs = getNewDraftsPreferences();
        // Clears every entry in the new-drafts file, not just one hero.
        prefs.clear();
        prefs.flush();
    }

    /*
     * Base data
     */
    public static void saveData(GameData gameData) {
        // Three files are written and flushed one after another: the games counter, the serialized
        // payload, and the discovered items; loadData reads the counter from the common file, not
        // from the payload.
        final Preferences commonPrefs = getCommonPreferences();
        commonPrefs.putInteger(TOTAL_GAMES_KEY, gameData.getTotalGamesPlayed())
                .flush();

        // The payload is built together with the device UUID; loadData passes the same UUID to
        // refreshGameData when restoring.
        final SaveData data = SaveData.from(gameData, getUUID());
        final String payload = SaveGameUtil.toString(data);
        final Preferences dataPrefs = getDataPreferences();
        dataPrefs.putString(DATA_KEY, payload)
                .flush();

        final Preferences discoveredItemsPrefs = getDiscoveredItemsPreferences();
        // Discovered items are stored as a JSON array of strings, which fillBaseGameData parses
        // back with an empty array as the default.
        discoveredItemsPrefs.putString(DISCOVERED_ITEMS_KEY, new Json().toJson(gameData.getDiscoveredItems(),Array.class, String.class))
                .putInteger(MOST_EXPENSIVE_DISCOVERED_ITEM_PRICE_KEY, gameData.getMostExpensiveDiscoveredItemPrice())
                .flush();
    }

    public static void saveSelectedHero(HeroType heroType){
        final Preferences prefs = getCommonPreferences();
        // Only the key is stored; on load resolveSelectedHero uses it only if that hero is opened
        // by then.
        prefs.putString(SELECTED_HERO_KEY, heroType.key);
        prefs.flush();
    }

    /*
     * Random mode
     */
    public static void saveRandomMode(boolean enabled) {
        final Preferences prefs = getCommonPreferences();
        // Read back by loadData and passed to the GameData constructor, with false when never
        // saved.
        prefs.putBoolean(RANDOM_MODE_KEY, enabled);
        prefs.flush();
    }

    /*
     * Settings
     */
    public static void saveSoundOn(boolean on){
        final Preferences prefs = getCommonPreferences();
        // These flags go into the common file; Settings reads and writes its own file under the
        // same key names.
        prefs.putBoolean(SOUND_ON_KEY, on);
        prefs.flush();
    }

    public static void saveMusicOn(boolean on){
        final Preferences prefs = getCommonPreferences();
        prefs.putBoolean(MUSIC_ON_KEY, on);
        prefs.flush();
    }

    /*
     * Ad watched
     */
    public static int getAdWatchedAmount() {
        // Returns 0 when no count has been saved.
        return getCommonPreferences().getInteger(AD_WATCHED_KEY, 0);
    }
    public static void setAdWatchedAmount(int amount) {
        final Preferences prefs = getCommonPreferences();
        prefs.putInteger(AD_WATCHED_KEY, amount);
        prefs.flush();
    }

    /*
     * Ads
     */
    public static long getLastAdWatchTime() {
        // -1 marks that no watch time has been saved.
        return getCommonPreferences().getLong(AD_WATCHED_LAST_TIME_KEY, -1L);
    }

    public static void setLastAdWatchTime(long value) {
        final Preferences prefs = getCommonPreferences();
        prefs.putLong(AD_WATCHED_LAST_TIME_KEY, value).flush();
    }

    /*
     * Other
     */
    public static void onSynchronizationCompleted() {
        final Preferences prefs = getCommonPreferences();
        // loadData reads this flag with a default of true, so a fresh install counts as never
        // synchronized until this method runs once.
        prefs.putBoolean(NEVER_SYNC_KEY, false);
        prefs.flush();
    }

    public static boolean isRateUsHandled() {
        return getCommonPreferences().getBoolean(RATE_US_HANDLED_KEY, false);
    }

    public static void rateUsHandled() {
        final Preferences prefs = getCommonPreferences();
        // Like the other first-time and handled flags in this class, readers default to false and
        // the named setters only write true.
        prefs.putBoolean(RATE_US_HANDLED_KEY, true);
        prefs.flush();
    }

    public static boolean isFirstRateUsProposed(){
        return getCommonPreferences().getBoolean(FIRST_RATE_US_KEY, false);
    }

    public static void firstRateUsProposed(){
        final Preferences prefs = getCommonPreferences();
        prefs.putBoolean(FIRST_RATE_US_KEY, true);
        prefs.flush();
    }

    public static boolean isPlayServicesAccepted(){
        return getCommonPreferences().getBoolean(PLAY_SERVICES_ACCEPTED_KEY, false);
    }

    public static void cloudServicesAccepted(){
        final Preferences prefs = getCommonPreferences();
        // Sets the same key that isPlayServicesAccepted reads, despite the different method name.
        prefs.putBoolean(PLAY_SERVICES_ACCEPTED_KEY, true);
        prefs.flush();
    }

    public static boolean isFirstLoginProposed(){
        return getCommonPreferences().getBoolean(FIRST_LOGIN_KEY, false);
    }

    public static void firstLoginProposed(){
        final Preferences prefs = getCommonPreferences();
        prefs.putBoolean(FIRST_LOGIN_KEY, true);
        prefs.flush();
    }

    public static boolean isFirstIntroStateShown(){
        return getCommonPreferences().getBoolean(FIRST_INTRO_STATE_SHOWN, false);
    }

    public static void firstIntroStateShown(){
        final Preferences prefs = getCommonPreferences();
        prefs.putBoolean(FIRST_INTRO_STATE_SHOWN, true);
        prefs.flush();
    }

    public static boolean isFirstHeroPickShown(){
        return getCommonPreferences().getBoolean(FIRST_HERO_PICK_SHOWN, false);
    }

    public static void firstFirstHeroPickShown(){
        final Preferences prefs = getCommonPreferences();
        prefs.putBoolean(FIRST_HERO_PICK_SHOWN, true);
        prefs.flush();
    }

    public static boolean isFirstProgressTreeShown(){
        return getCommonPreferences().getBoolean(FIRST_PROGRESS_TREE_SHOWN, false);
    }

    public static void firstFirstProgressTreeShown(){
        final Preferences prefs = getCommonPreferences();
        prefs.putBoolean(FIRST_PROGRESS_TREE_SHOWN, true);
        prefs.flush();
    }

    /**
     * Order matters: defaults first, then saved data over them, then the default hero is opened,
     * and only then is the selected hero resolved, since that check needs the final hero states.
     */
    public static void loadData(GameDataProvider gameDataProvider){
        final Preferences commonPrefs = getCommonPreferences();
        // Without a default, libGDX returns 0 when the key is missing.
        final int totalGamesPlayed = commonPrefs.getInteger(TOTAL_GAMES_KEY);
        final boolean randomMode = commonPrefs.getBoolean(RANDOM_MODE_KEY, false);
        final GameData gameData = new GameData(totalGamesPlayed, randomMode);

        // Filling up with base stuff
        fillBaseGameData(gameData);

        // Restoring saved data
        final String payload = getGameData();
        // Only a non-null result from the payload is applied; otherwise the older per-key values
        // are tried.
        final SaveData data = SaveGameUtil.toData(payload);
        if (data != null) {
            SaveGameUtil.refreshGameData(gameData, data, getUUID());
        }else {
            // In case of new data restoration failed - try to load it from OLD preferences
            if (hasOldData()) {
                fillWithOldPrefs(gameData);
            }
            // The progress model is corrected only on this fallback branch, after any old values
            // have been copied in.
            gameData.getProgressModel().correct();
        }

        unlockDefaultHero(gameData.getSourceHeroesInfo());
        final HeroType selectedHeroType = resolveSelectedHero(commonPrefs, gameData.getSourceHeroesInfo());

        // Update necessary values
        gameData.setSelectedHero(selectedHeroType);
        // A missing flag means true; onSynchronizationCompleted writes false.
        gameData.neverSynchronized = commonPrefs.getBoolean(NEVER_SYNC_KEY, true);

        final Settings settings = new Settings();
        // load dispatches the sound and music events before the provider is initialized.
        settings.load();

        gameDataProvider.init(gameData, settings);
    }

    /**
     * Copies gold, ankh and high score from the common file and replaces the whole heroes map with
     * one built from the per-hero files.
     */
    public static void fillWithOldPrefs(GameData gameData) {
        final Preferences commonPrefs = getCommonPreferences();
        final int gold = commonPrefs.getInteger(GOLD_KEY, 0);
        final int ankh = commonPrefs.getInteger(ANKH_KEY, 0);
        final int highScore = commonPrefs.getInteger(HIGH_SCORE_KEY, 0);

        final Map<HeroType, HeroInfo> heroesInfo = loadHeroesInfo();

        gameData.setGold(gold);
        gameData.setAnkh(ankh);
        gameData.setHighScore(highScore);
        gameData.setHeroesInfo(heroesInfo);
    }

    private static boolean hasOldData() {
        // Old data counts only when the stored gold is above zero, and a missing key gives -1.
        // Example: gold 0 with a high score of 500 stored is treated as no old data.
        return getCommonPreferences().getInteger(GOLD_KEY, -1) > 0;
    }
    /**
     * Starts every enabled hero closed with its spell at the first level, then validates it; the
     * progress model is loaded from JSON, and discovered items default to an empty list and a
     * price of 0.
     */
    private static void fillBaseGameData(GameData gameData) {
        final Map<HeroType, HeroInfo> heroesInfo = new HashMap<>();
        for (HeroType heroType : HeroType.values()) {
            if (heroType.isDisabled()) continue;
            final HeroInfo heroInfo = HeroInfoFactory.initInfo(heroType);
            heroInfo.setHeroState(HeroInfo.HeroState.CLOSED);
            heroInfo.getSpellInfo().setLevel(Spell.FIRST_LEVEL);
            heroInfo.validate();
            heroesInfo.put(heroType, heroInfo);
        }
        gameData.setHeroesInfo(heroesInfo);

        final ProgressModel progressModel = new ProgressModel();
        progressModel.loadFromJson();
        gameData.setProgressModel(progressModel);

        final Preferences discoveredItemsPrefs = getDiscoveredItemsPreferences();
        final String discoveredItemsJson = discoveredItemsPrefs.getString(DISCOVERED_ITEMS_KEY, "[]");
        gameData.setDiscoveredItems(new Json().fromJson(Array.class, String.class, discoveredItemsJson));
        gameData.setMostExpensiveDiscoveredItemPrice(discoveredItemsPrefs.getInteger(MOST_EXPENSIVE_DISCOVERED_ITEM_PRICE_KEY, 0));
    }

    private static void unlockDefaultHero(Map<HeroType, HeroInfo> heroesInfo) {
        // Throws NullPointerException if the map has no entry for the default hero.
        heroesInfo.get(DEFAULT_OPENED_HERO).setHeroState(HeroInfo.HeroState.OPENED);
    }

    private static HeroType resolveSelectedHero(Preferences commonPrefs, Map<HeroType, HeroInfo> heroesInfo) {
        // If necessary hero type was loaded, we will use it
        final String selectedHeroKey = commonPrefs.getString(SELECTED_HERO_KEY, null);
        if (selectedHeroKey != null) {
            final HeroType selectedHeroType = HeroType.fromStoreKey(selectedHeroKey);
            if (heroesInfo.get(selectedHeroType).getHeroState() == HeroInfo.HeroState.OPENED) {
                return selectedHeroType;
            }
        }

        // In case of problem, we will find first available opened hero
        Iterator<HeroInfo> iterator = heroesInfo.values().iterator();
        while (iterator.hasNext()) {
            HeroInfo heroInfo = iterator.next();
            if (heroInfo.getHeroState() == HeroInfo.HeroState.OPENED) {
                return heroInfo.getHeroType();
            }
        }

        // Reached only when no entry in the map is opened.
        throw new IllegalStateException("All heroes are closed");
    }

    /*
     * Heroes data
     */
    private static Map<HeroType, HeroInfo> loadHeroesInfo() {
        // Reads each enabled hero's own older file; a hero with no saved level starts at the first
        // spell level.
        final Map<HeroType, HeroInfo> heroesInfo = new HashMap<>();
        for (HeroType heroType : HeroType.values()) {
            if (heroType.isDisabled()) continue;
            final Preferences heroPrefs = loadHeroPrefs(heroType);
            final HeroInfo.HeroState heroState = loadHeroState(heroPrefs);
            final int spellLevel = heroPrefs.getInteger(SPELL_LEVEL_KEY, Spell.FIRST_LEVEL);

            final HeroInfo heroInfo = HeroInfoFactory.initInfo(heroType);
            heroInfo.setHeroState(heroState);
            heroInfo.getSpellInfo().setLevel(spellLevel);
            heroInfo.validate();

            heroesInfo.put(heroType, heroInfo);
        }
        return heroesInfo;
    }

    private static HeroInfo.HeroState loadHeroState(Preferences heroPreferences) {
        // With no default given, a missing state reaches fromStoreKey as the getString default.
        final String heroStateStr = heroPreferences.getString(HERO_STATE_KEY);
        final HeroInfo.HeroState heroState = HeroInfo.HeroState.fromStoreKey(heroStateStr);
        return heroState;
    }

    private static Preferences loadHeroPrefs(HeroType heroType) {
        // File name is the prefix plus the hero key, so RACH reads getreact.rach.
        return Gdx.app.getPreferences(PREFS_PACKAGE + heroType.key);
    }

    public static boolean tutorialHasCompleted(){
        return getCommonPreferences().getBoolean(TUTORIAL_COMPLETED, false);
    }

    public static void tutorialCompleted(){
        final Preferences prefs = getCommonPreferences();
        prefs.putBoolean(TUTORIAL_COMPLETED, true);
        prefs.flush();
    }

    public static boolean isOutdatedVersion(){
        // False until setOutdatedVersion stores true; unlike the first-time flags, it can be
        // written back to false.
        return getCommonPreferences().getBoolean(OUTDATED_VERSION_KEY, false);
    }

    public static void setOutdatedVersion(boolean isOutdated){
        Preferences prefs = getCommonPreferences();
        prefs.putBoolean(OUTDATED_VERSION_KEY, isOutdated);
        prefs.flush();
    }

    public static boolean getCommonBoolean(String key){
        // Lets callers use any key in the common file, defaulting to false; a key equal to one of
        // the named constants here reads or overwrites that flag.
        return getCommonPreferences().getBoolean(key, false);
    }

    public static void putCommonBoolean(String key, boolean value){
        getCommonPreferences().putBoolean(key, value).flush();
    }

    public static Language getLanguage(){
        // Returns null when no language was saved, leaving the choice of a default to the caller.
        final String value = getCommonPreferences().getString(LANGUAGE_KEY, null);
        if (value != null){
            return Language.fromPrefKey(value);
        }else {
            return null;
        }
    }

    public static void setLanguage(Language language){
        // A null language throws NullPointerException when its key is read.
        getCommonPreferences().putString(LANGUAGE_KEY, language.key).flush();
    }

    private static String getGameData(){
        // Returns an empty string when no payload has been saved.
        return getDataPreferences().getString(DATA_KEY, "");
    }

    private static Preferences getCommonPreferences() {
        // The file is looked up by name on every call, so no Preferences instance is held here.
        return Gdx.app.getPreferences(COMMON_PREFS);
    }

    private static Preferences getDataPreferences(){
        return Gdx.app.getPreferences(DATA_PREFS);
    }

    private static Preferences getNewDraftsPreferences(){
        return Gdx.app.getPreferences(NEW_DRAFTS_PREFS);
    }

    private static Preferences getDiscoveredItemsPreferences(){
        return Gdx.app.getPreferences(DISCOVERED_ITEMS_PREFS);
    }

    private static Preferences getBoostsPreferences(){
        return Gdx.app.getPreferences(BOOSTS_PREFS);
    }

    private static String getUUID(){
        // Comes from the app's action resolver; saveData and loadData both pass it to the save
        // utilities.
        return App.inst().getActionResolver().getUUID();
    }

    public static Array<BoostJsonInfo> getBoosts(){
        // Defaults to an empty JSON array, so an empty Array comes back when no boosts were
        // written.
        String json = getBoostsPreferences().getString(BOOSTS_KEY, "[]");
        Json serializer = new Json();
        return serializer.fromJson(Array.class, BoostJsonInfo.class, json);
    }

    public static void writeBoosts(Array<BoostInfo> boosts){
        // Each BoostInfo is converted to BoostJsonInfo, and the whole list replaces the stored
        // one.
        Array<BoostJsonInfo> prices = new Array<>();
        for (BoostInfo boost : boosts){
            prices.add(BoostJsonInfo.from(boost));
        }
        Json serializer = new Json();
        String json =  serializer.toJson(prices, Array.class, BoostJsonInfo.class);
        getBoostsPreferences().putString(BOOSTS_KEY, json).flush();
    }

    public static long getLastBoostsResetTime() {
        // -1 marks that no reset time has been saved.
        return getBoostsPreferences().getLong(LAST_BOOSTS_RESET_TIME_KEY, -1L);
    }

    public static void setLastBoostsResetTime(long value) {
        getBoostsPreferences().putLong(LAST_BOOSTS_RESET_TIME_KEY, value).flush();
    }
}
