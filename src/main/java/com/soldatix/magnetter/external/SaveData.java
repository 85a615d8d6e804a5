/*
 * Holds a plain snapshot of the player's game data for cloud saving. from() copies the currency
 * amounts, high score, heroes and progress out of GameData. createForNewerVersion() builds an
 * otherwise empty instance that only marks data written by a newer game version.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.HeroInfo;

import java.util.Collection;

public class SaveData {
    /**
     * Format version number of this save structure.
     */
    public static final int VERSION = 2;

    /**
     * Always built with a single IntData entry by from(). Left null in the instance from
     * createForNewerVersion.
     */
    public Array<IntData> ankh;
    public Array<IntData> gold;
    public boolean neverSynchronized;
    public int highScore;
    public Array<HeroData> heroes;
    public ProgressData progressData;
    /** An auxiliary field, which marks data saved by a newer game version. */
    public boolean hasNewerVersion;

    /**
     * authTokenHash and the neverSynchronized flag go into each IntData, so both currency entries
     * carry the same tag. Heroes are copied one HeroData per HeroInfo, in the collection's
     * iteration order.
     */
    public static SaveData from(GameData data, String authTokenHash) {
        SaveData saveData = new SaveData();
        saveData.neverSynchronized = data.neverSynchronized;
        saveData.ankh = new Array<>();
        saveData.ankh.add(new IntData().set(data.getAnkhAmount(), authTokenHash, data.neverSynchronized));
        saveData.gold = new Array<>();
        saveData.gold.add(new IntData().set(data.getGoldAmount(), authTokenHash, data.neverSynchronized));
        saveData.highScore = data.getHighScore();
        saveData.heroes = new Array<>();
        Collection<HeroInfo> heroesInfo = data.getHeroesInfo();
        for (HeroInfo heroInfo : heroesInfo) {
            saveData.heroes.add(HeroData.from(heroInfo));
        }
        saveData.progressData = ProgressData.from(data.getProgressModel());
        return saveData;
    }

    /**
     * Only the flag is set here. All arrays and progressData stay null, so readers must check
     * hasNewerVersion before using them.
     */
    public static SaveData createForNewerVersion() {
        SaveData saveData = new SaveData();
        saveData.hasNewerVersion = true;
        return saveData;
    }

    public void validate() {
    }
}
