/*
 * Converts save state between SaveData objects and UTF-8 JSON, merges two save states, and copies
 * a save state into the live GameData. Writing goes toBytes → toString → SaveDataSerializer.write,
 * which hands each gold and ankh entry to IntDataSerializer. Reading goes the reverse way,
 * toData(bytes) → toData(String) → SaveDataSerializer.read, which picks a reader from the stored
 * version number. Every conversion builds a fresh Json with both serializers registered, so no
 * serializer state is shared between calls. merge mutates and returns its first argument, and
 * refreshGameData reports whether the copy changed hero or progress data.
 */
package com.soldatix.magnetter.data.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroInfoFactory;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.HeroUnlockType;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.external.HeroData;
import com.soldatix.magnetter.external.IntData;
import com.soldatix.magnetter.external.ProgressData;
import com.soldatix.magnetter.external.SaveData;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/** @noinspection CharsetObjectCanBeUsed */
public class SaveGameUtil {

    /**
     * The same charset name is used for encoding in toBytes and decoding in toData(byte[]), so the
     * bytes round-trip.
     */
    public static final String CHARSET = "UTF-8";

    private static final String TAG = "SaveUtil";

    /**
     * IntDataSerializer must be registered as well, because SaveDataSerializer.write passes each
     * IntData to json.writeValue, which looks up the serializer for that class.
     */
    public static String toString(SaveData data) {
        Json json = new Json();
        json.setSerializer(SaveData.class, new SaveDataSerializer());
        json.setSerializer(IntData.class, new IntDataSerializer());
        return json.toJson(data);
    }

    /**
     * The whole JSON text is logged at debug level. If the charset lookup fails the result is null
     * rather than an exception, so callers must check for null. UTF-8 support is required on every
     * Java platform.
     */
    public static byte[] toBytes(SaveData data) {
        String jsonString = toString(data);
        Gdx.app.debug(TAG, jsonString);
        byte[] bytes;
        try {
            bytes = jsonString.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    /**
     * This uses the same serializer setup as toString, so reading goes through
     * SaveDataSerializer.read and its version handling.
     */
    public static SaveData toData(String dataString) {
        Json json = new Json();
        json.setSerializer(SaveData.class, new SaveDataSerializer());
        json.setSerializer(IntData.class, new IntDataSerializer());
        return json.fromJson(SaveData.class, dataString);
    }

    /**
     * Unlike toBytes, an encoding failure here is rethrown as an unchecked exception instead of
     * returning null.
     */
    public static SaveData toData(byte[] bytes) {
        try {
            String dataString = new String(bytes, CHARSET);
            Gdx.app.debug(TAG, dataString);
            return toData(dataString);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * s1 is changed in place and returned. Entries from s2 that are missing in s1 are added to
     * s1's arrays as the same objects, not copies. For example, highScore 120 vs 300 gives 300.
     */
    public static SaveData merge(SaveData s1, SaveData s2) {
        s1.highScore = Math.max(s1.highScore, s2.highScore);

        s1.ankh = merge(s1.ankh, s2.ankh);
        s1.gold = merge(s1.gold, s2.gold);

        // The index is keyed by hero type, so if s1 holds two entries of one type, only the last
        // one is merged into.
        Map<HeroType, HeroData> index = new HashMap<>();
        for (HeroData heroData : s1.heroes) {
            index.put(heroData.heroType, heroData);
        }
        for (HeroData hd2 : s2.heroes) {
            if (!index.containsKey(hd2.heroType)) {
                s1.heroes.add(hd2);
            } else {
                HeroData hd1 = index.get(hd2.heroType);

                // OPENED on either side wins, otherwise LOCKED on either side wins, otherwise hd1
                // keeps its own state. For example, hd1 LOCKED and hd2 OPENED become OPENED.
                if (hd1.heroState == HeroInfo.HeroState.OPENED || hd2.heroState == HeroInfo.HeroState.OPENED) {
                    hd1.heroState = HeroInfo.HeroState.OPENED;

                } else if (hd1.heroState == HeroInfo.HeroState.LOCKED || hd2.heroState == HeroInfo.HeroState.LOCKED) {
                    hd1.heroState = HeroInfo.HeroState.LOCKED;
                }
                hd1.spellLevel = Math.max(hd1.spellLevel, hd2.spellLevel);
            }
        }

        // Progress is merged last, and only s1's neverSynchronized flag controls whether its
        // version check applies.
        merge(s1, s1.progressData, s2.progressData);
        return s1;
    }

    /**
     * Items of p2 with new keys are appended to p1. For shared keys the state can only be raised:
     * a non-OWN item1 becomes OWN if item2 is OWN, or AVAILABLE if item2 is AVAILABLE, and OWN is
     * never lowered. The version test compares whole ProgressData versions, so once synchronized
     * data has a strictly newer p1, every shared key is skipped. Equal versions still merge.
     */
    private static void merge(SaveData s, ProgressData p1, ProgressData p2) {
        Map<String, ProgressData.ProgressItemData> index = new HashMap<>();
        for (ProgressData.ProgressItemData item : p1.items) {
            index.put(item.key, item);
        }
        for (ProgressData.ProgressItemData item2 : p2.items) {
            if (!index.containsKey(item2.key)) {
                p1.items.add(item2);
            } else {
                if (!s.neverSynchronized && p1.version > p2.version) {
                    continue; // Version of p1 is newer, skip p2.
                }

                ProgressData.ProgressItemData item1 = index.get(item2.key);
                if (item1.state != ProgressModel.Item.State.OWN) {
                    if (item2.state == ProgressModel.Item.State.OWN) {
                        item1.state = ProgressModel.Item.State.OWN;
                    } else if (item2.state == ProgressModel.Item.State.AVAILABLE) {
                        item1.state = ProgressModel.Item.State.AVAILABLE;
                    }
                }
            }
        }
    }

    /**
     * Entries are matched by id. If either side was never synchronized, the amounts are summed and
     * d1's timestamp is kept: 50 and 30 give 80. Otherwise the newer timestamp wins, and ties go
     * to d2: (10, t=100) and (25, t=100) give 25.
     */
    private static Array<IntData> merge(Array<IntData> d1, Array<IntData> d2) {
        Map<String, IntData> index = new HashMap<>();
        for (IntData intData : d1) {
            index.put(intData.id, intData);
        }
        for (IntData intData2 : d2) {
            if (!index.containsKey(intData2.id)) {
                d1.add(intData2);
            } else {
                IntData intData1 = index.get(intData2.id);

                if (intData1.neverSynchronized || intData2.neverSynchronized) {
                    intData1.amount += intData2.amount;
                } else {
                    if (intData1.timestamp <= intData2.timestamp) {
                        intData1.amount = intData2.amount;
                        intData1.timestamp = intData2.timestamp;
                    }
                }
            }
        }
        return d1;
    }

    /**
     * Gold and ankh are taken from the entry whose id equals uuid, or 0 if there is none. The
     * return value counts only hero state, spell level changes and what correct() reports. High
     * score, gold, ankh and progress states are not counted.
     */
    public static boolean refreshGameData(GameData gameData, SaveData saveData, String uuid){
        gameData.setHighScore(saveData.highScore);
        gameData.setGold(getForId(uuid, saveData.gold));
        gameData.setAnkh(getForId(uuid, saveData.ankh));

        // Progress states are loaded before correct() runs, so the correction sees the saved
        // states.
        refreshProgressData(gameData.getProgressModel(), saveData);

        boolean dataUpdated = refreshHeroesData(gameData.getSourceHeroesInfo(), saveData);
        // A compound |= always evaluates its right side, so correct() runs even when heroes
        // already changed.
        dataUpdated |= gameData.getProgressModel().correct();

        return dataUpdated;
    }

    /**
     * Saved keys with no matching model item are ignored. Model items with no saved entry keep
     * their current state.
     */
    private static void refreshProgressData(ProgressModel progressModel, SaveData saveData) {
        for (ProgressData.ProgressItemData itemData : saveData.progressData.items) {
            ProgressModel.Item item = progressModel.findItemByKey(itemData.key);
            if (item != null){
                item.state = itemData.state;
            }
        }
    }

    /**
     * Each comparison reads the old value before its setter runs, so the flag reflects real
     * changes. Heroes present in the map but absent from the save are left untouched.
     */
    private static boolean refreshHeroesData(Map<HeroType, HeroInfo> heroesInfo, SaveData saveData) {
        boolean dataUpdated = false;
        for (HeroData heroData : saveData.heroes) {
            HeroType heroType = heroData.heroType;
            //If there is no such hero in GameData, create one
            if (!heroesInfo.containsKey(heroType)) {
                HeroInfo hi = HeroInfoFactory.initInfo(heroType);
                heroesInfo.put(heroType, hi);
            }
            HeroInfo heroInfo = heroesInfo.get(heroType);
            //Refresh hero state and spell level
            dataUpdated |= heroInfo.getHeroState() != heroData.heroState;
            heroInfo.setHeroState(heroData.heroState);

            HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
            dataUpdated |= spellInfo.getLevel() != heroData.spellLevel;
            spellInfo.setLevel(heroData.spellLevel);
        }
        return dataUpdated;
    }

    /**
     * This is a linear scan; the first matching id wins.
     */
    private static int getForId(String id, Array<IntData> dataArray) {
        for (IntData data : dataArray) {
            if (data.id.equals(id)) {
                return data.amount;
            }
        }
        return 0;
    }

    /**
     * Keys written here must match the ones the read methods below look up.
     */
    private static class SaveDataSerializer implements Json.Serializer<SaveData> {

        @Override
        public void write(Json json, SaveData d, Class knownType) {
            json.writeObjectStart();
            json.writeValue("highScore", d.highScore);
            // The current VERSION is written regardless of what the object was read from, so
            // reading this output back always goes through readSafe.
            json.writeValue("version", SaveData.VERSION);

            json.writeArrayStart("gold");
            for (IntData goldData : d.gold) {
                json.writeValue(goldData);
            }
            json.writeArrayEnd();

            json.writeArrayStart("ankh");
            for (IntData ankhData : d.ankh) {
                json.writeValue(ankhData);
            }
            json.writeArrayEnd();

            json.writeArrayStart("heroes");
            for (HeroData heroData : d.heroes) {
                json.writeValue(heroData);
            }
            json.writeArrayEnd();

            // Progress has no custom serializer, so Json writes it by reflection.
            json.writeValue("progress", d.progressData);

            json.writeObjectEnd();
        }

        @Override
        public SaveData read(Json json, JsonValue data, Class type) {
            int version = data.getInt("version");
            return version < SaveData.VERSION ? createDataFromOldVersion(json, data, version)
                    : version > SaveData.VERSION ? SaveData.createForNewerVersion()
                    : readSafe(json, data);
        }

        /**
         * Only version 1 has a dedicated reader. Any other older version is parsed with the
         * current reader.
         */
        private SaveData createDataFromOldVersion(Json json, JsonValue data, int version) {
            return version == 1 ? readFirstVersion(json, data) :
                    readSafe(json, data);
        }

        /**
         * Unlike readHeroes, an unknown heroType here makes valueOf throw IllegalArgumentException
         * instead of being skipped. For example, a stored spellLevel 2 with spellReadyToUpdate
         * true becomes 3.
         */
        private SaveData readFirstVersion(Json json, JsonValue data) {
            SaveData saveData = new SaveData();
            saveData.highScore = readHighScore(json, data);
            saveData.gold = readGold(json, data);
            saveData.ankh = readAnkh(json, data);
            saveData.progressData = readProgressData(json, data);

            Array<HeroData> heroes = new Array<>();
            JsonValue heroesJson = data.get("heroes");
            for (int i = 0; i < heroesJson.size; i++) {
                JsonValue heroDataJson = heroesJson.get(i);

                HeroData heroData = new HeroData();
                String heroTypeStr = heroDataJson.getString("heroType");
                heroData.heroType = HeroType.valueOf(heroTypeStr);

                String heroStateStr = heroDataJson.getString("heroState");
                heroData.heroState = HeroInfo.HeroState.valueOf(heroStateStr);

                // Apply a pending spell upgrade stored in the old format
                heroData.spellLevel = heroDataJson.getInt("spellLevel");
                boolean spellReadyToUpdate = heroDataJson.getBoolean("spellReadyToUpdate", false);
                if (spellReadyToUpdate) {
                    heroData.spellLevel++;
                }

                // If hero is locked but free, open it
                if (heroData.heroState == HeroInfo.HeroState.LOCKED
                        && HeroInfoFactory.getUnlockType(heroData.heroType) == HeroUnlockType.FREE) {
                    heroData.heroState = HeroInfo.HeroState.OPENED;
                }

                heroes.add(heroData);
            }
            saveData.heroes = heroes;

            return saveData;
        }

        private SaveData readSafe(Json json, JsonValue data) {
            SaveData saveData = new SaveData();
            saveData.highScore = readHighScore(json, data);
            saveData.gold = readGold(json, data);
            saveData.ankh = readAnkh(json, data);
            saveData.heroes = readHeroes(json, data);
            saveData.progressData = readProgressData(json, data);
            return saveData;
        }

        /**
         * A missing "progress" node gives an empty ProgressData. Otherwise the node is turned back
         * into minimal JSON text and parsed by reflection.
         */
        private ProgressData readProgressData(Json json, JsonValue data) {
            JsonValue progressJson = data.get("progress");
            return progressJson != null
                    ? json.fromJson(ProgressData.class, progressJson.prettyPrint(JsonWriter.OutputType.minimal, 0))
                    : new ProgressData();
        }

        /**
         * Entries for which readHeroData returns null are dropped, so the resulting array may be
         * shorter than the stored one.
         */
        private Array<HeroData> readHeroes(Json json, JsonValue data) {
            Array<HeroData> heroes = new Array<>();
            JsonValue heroesJson = data.get("heroes");
            for (int i = 0; i < heroesJson.size; i++) {
                JsonValue heroDataJson = heroesJson.get(i);
                HeroData heroData = readHeroData(json, heroDataJson);
                if (heroData != null) {
                    heroes.add(heroData);
                }
            }
            return heroes;
        }

        private Array<IntData> readAnkh(Json json, JsonValue data) {
            Array<IntData> ankh = new Array<>();
            JsonValue ankhJson = data.get("ankh");
            for (int i = 0; i < ankhJson.size; i++) {
                // Each element is turned back into text and parsed, which goes through the
                // IntDataSerializer registered on this same Json.
                IntData ankhData = json.fromJson(IntData.class, ankhJson.get(i).toString());
                ankh.add(ankhData);
            }
            return ankh;
        }

        private Array<IntData> readGold(Json json, JsonValue data) {
            Array<IntData> gold = new Array<>();
            JsonValue goldJson = data.get("gold");
            for (int i = 0; i < goldJson.size; i++) {
                IntData goldData = json.fromJson(IntData.class, goldJson.get(i).toString());
                gold.add(goldData);
            }
            return gold;
        }

        private int readHighScore(Json json, JsonValue data) {
            // A missing highScore reads as 0.
            return data.getInt("highScore", 0);
        }

        /**
         * Only entries whose heroType passes HeroType.contains are parsed; the rest yield null for
         * the caller to drop.
         */
        private HeroData readHeroData(Json json, JsonValue data) {
            String heroTypeString = data.getString("heroType");
            return !HeroType.contains(heroTypeString)
                    ? null
                    : json.fromJson(HeroData.class, data.toString());
        }

    }

    /**
     * Only amount, id and timestamp are stored; neverSynchronized is neither written nor read
     * here.
     */
    private static class IntDataSerializer implements Json.Serializer<IntData> {

        @Override
        public void write(Json json, IntData object, Class knownType) {
            json.writeObjectStart();
            json.writeValue("amount", object.amount);
            json.writeValue("id", object.id);
            json.writeValue("timestamp", object.timestamp);
            json.writeObjectEnd();
        }

        @Override
        public IntData read(Json json, JsonValue data, Class type) {
            // These lookups have no defaults, so all three keys must be present in each stored
            // entry.
            int amount = data.getInt("amount");
            String id = data.getString("id");
            long timestamp = data.getLong("timestamp");
                return new IntData().set(amount, id, timestamp);
        }

    }

}
