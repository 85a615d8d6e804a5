/*
 * Pins down SaveGameUtil.merge, which combines a local save with a server save, and the JSON round
 * trip through toString and toData. The save, hero and item helpers build SaveData with empty
 * arrays and only the fields a test sets, so each test states exactly what it merges. Per hero and
 * per progress item, merge keeps the stronger value of each field. Entries only on the server are
 * appended after the local ones. Gold and ankhs are kept per device id by their time, or summed
 * when the local save was never synchronized. A newer progress version on the local side blocks
 * the server's items. On reading, an unknown hero is dropped and a save of a newer format is only
 * flagged.
 */
package com.soldatix.magnetter.data.util;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.external.HeroData;
import com.soldatix.magnetter.external.IntData;
import com.soldatix.magnetter.external.ProgressData;
import com.soldatix.magnetter.external.SaveData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The save merge rules the cloud sync uses, and the save versions. */
public class SaveGameUtilTest {

    @Test
    public void mergeKeepsTheHigherScoreTheStrongerHeroStateAndTheHigherSpellLevel() {
        SaveData local = save(100);
        local.heroes.add(hero(HeroType.SPARGY, HeroInfo.HeroState.LOCKED, 3));
        local.heroes.add(hero(HeroType.ITNIA, HeroInfo.HeroState.CLOSED, 1));
        local.heroes.add(hero(HeroType.GVIDO, HeroInfo.HeroState.CLOSED, 1));
        SaveData server = save(250);
        server.heroes.add(hero(HeroType.SPARGY, HeroInfo.HeroState.OPENED, 2));
        server.heroes.add(hero(HeroType.ITNIA, HeroInfo.HeroState.LOCKED, 2));
        server.heroes.add(hero(HeroType.GVIDO, HeroInfo.HeroState.CLOSED, 1));
        server.heroes.add(hero(HeroType.AMP23, HeroInfo.HeroState.OPENED, 1));

        SaveData merged = SaveGameUtil.merge(local, server);

        assertEquals(250, merged.highScore);
        assertEquals(4, merged.heroes.size);
        // State and spell level are merged separately: SPARGY takes OPENED from the server and
        // level 3 from local; ITNIA takes LOCKED and 2. So OPENED outranks LOCKED, which outranks
        // CLOSED.
        assertHero(merged.heroes.get(0), HeroInfo.HeroState.OPENED, 3);
        assertHero(merged.heroes.get(1), HeroInfo.HeroState.LOCKED, 2);
        assertHero(merged.heroes.get(2), HeroInfo.HeroState.CLOSED, 1);
        // AMP23 exists only on the server and is appended after the heroes both sides share.
        assertEquals(HeroType.AMP23, merged.heroes.get(3).heroType);
    }

    @Test
    public void mergeNeverTakesOwnedItemsBack() {
        SaveData local = save(0);
        local.progressData.items.add(item("a", ProgressModel.Item.State.OWN));
        local.progressData.items.add(item("b", ProgressModel.Item.State.CLOSED));
        local.progressData.items.add(item("c", ProgressModel.Item.State.AVAILABLE));
        local.progressData.items.add(item("d", ProgressModel.Item.State.CLOSED));
        SaveData server = save(0);
        server.progressData.items.add(item("a", ProgressModel.Item.State.CLOSED));
        server.progressData.items.add(item("b", ProgressModel.Item.State.OWN));
        server.progressData.items.add(item("c", ProgressModel.Item.State.CLOSED));
        server.progressData.items.add(item("d", ProgressModel.Item.State.AVAILABLE));
        server.progressData.items.add(item("e", ProgressModel.Item.State.OWN));

        Array<ProgressData.ProgressItemData> items = SaveGameUtil.merge(local, server).progressData.items;

        // Item states rank OWN over AVAILABLE over CLOSED, whichever side holds them: a and b stay
        // OWN, c and d end AVAILABLE, and e, only on the server, is appended.
        assertEquals(ProgressModel.Item.State.OWN, items.get(0).state);
        assertEquals(ProgressModel.Item.State.OWN, items.get(1).state);
        assertEquals(ProgressModel.Item.State.AVAILABLE, items.get(2).state);
        assertEquals(ProgressModel.Item.State.AVAILABLE, items.get(3).state);
        assertEquals("e", items.get(4).key);
    }

    @Test
    public void anOlderProgressVersionIsSkippedOnlyOnceSynchronized() {
        SaveData local = save(0);
        local.progressData.version = 2;
        local.progressData.items.add(item("a", ProgressModel.Item.State.CLOSED));
        SaveData server = save(0);
        server.progressData.items.add(item("a", ProgressModel.Item.State.OWN));

        // The local progress is version 2 and the server's is 1 (from the save helper), so the
        // server's items are ignored and a stays CLOSED.
        assertEquals(ProgressModel.Item.State.CLOSED, SaveGameUtil.merge(local, server).progressData.items.get(0).state);

        // A local save that has never been synchronized drops that version check, and the usual
        // merge gives OWN.
        local.neverSynchronized = true;
        assertEquals(ProgressModel.Item.State.OWN, SaveGameUtil.merge(local, server).progressData.items.get(0).state);
    }

    @Test
    public void goldAndAnkhsAreMergedPerDeviceId() {
        SaveData local = save(0);
        // The long argument is the entry's time, which decides between two copies from the same
        // device.
        local.gold.add(new IntData().set(30, "phone", 100L));
        local.ankh.add(new IntData().set(1, "phone", 300L));
        SaveData server = save(0);
        server.gold.add(new IntData().set(70, "phone", 200L));
        server.gold.add(new IntData().set(500, "tablet", 50L));
        server.ankh.add(new IntData().set(4, "phone", 200L));

        SaveData merged = SaveGameUtil.merge(local, server);

        // The later copy wins for the same device; another device keeps its own amount.
        assertEquals(70, merged.gold.get(0).amount);
        // The tablet's gold exists only on the server, so it is appended with its own amount.
        assertEquals("tablet", merged.gold.get(1).id);
        assertEquals(500, merged.gold.get(1).amount);
        // For the ankh the local copy is the later one (300 against 200), so 1 stays and the
        // server's 4 is dropped.
        assertEquals(1, merged.ankh.get(0).amount);
    }

    @Test
    public void aMergedAmountKeepsItsTimeSoAnOlderCopyCannotReplaceIt() {
        SaveData local = save(0);
        local.gold.add(new IntData().set(30, "phone", 100L));
        SaveData server = save(0);
        server.gold.add(new IntData().set(70, "phone", 200L));
        SaveData older = save(0);
        older.gold.add(new IntData().set(40, "phone", 150L));

        // The first merge yields 70 at the server's time 200; the copy at 150 is older than that,
        // so 70 survives the second merge.
        assertEquals(70, SaveGameUtil.merge(SaveGameUtil.merge(local, server), older).gold.get(0).amount);
    }

    @Test
    public void neverSynchronizedAmountsAreSummed() {
        SaveData local = save(0);
        // The boolean overload marks this amount as never synchronized.
        local.gold.add(new IntData().set(30, "phone", true));
        SaveData server = save(0);
        server.gold.add(new IntData().set(20, "phone", 999L));

        // 30 + 20 = 50: the unsynchronized local amount is added to the server's, and the server's
        // time of 999 does not let it replace the local amount.
        assertEquals(50, SaveGameUtil.merge(local, server).gold.get(0).amount);
    }

    @Test
    public void currentVersionRoundTripsAndDropsUnknownHeroes() {
        SaveData data = save(420);
        data.gold.add(new IntData().set(55, "phone", 7L));
        data.heroes.add(hero(HeroType.RUFELD, HeroInfo.HeroState.OPENED, 2));
        data.progressData.items.add(item("a", ProgressModel.Item.State.OWN));

        // Swapping the hero type's name for one the enum lacks gives JSON that toData must read
        // without that hero.
        String json = SaveGameUtil.toString(data).replace("RUFELD", "NOBODY");
        SaveData read = SaveGameUtil.toData(SaveGameUtil.toString(data));
        SaveData withUnknownHero = SaveGameUtil.toData(json);

        // A save written by the current version is not flagged as newer.
        assertFalse(read.hasNewerVersion);
        assertEquals(420, read.highScore);
        assertEquals(55, read.gold.get(0).amount);
        assertEquals("phone", read.gold.get(0).id);
        assertHero(read.heroes.get(0), HeroInfo.HeroState.OPENED, 2);
        assertEquals(ProgressModel.Item.State.OWN, read.progressData.items.get(0).state);
        assertEquals(0, withUnknownHero.heroes.size);
    }

    @Test
    public void aNewerVersionIsOnlyFlagged() {
        // Version 3 is above what the reader handles, so the save is flagged and its fields are
        // left unread: highScore stays 0, not 900.
        SaveData data = SaveGameUtil.toData("{\"version\":3,\"highScore\":900}");

        assertTrue(data.hasNewerVersion);
        assertEquals(0, data.highScore);
    }

    /**
     * Gives non-null empty arrays and progress version 1, so tests add only what they check; a
     * test that needs another progress version sets it afterwards.
     */
    private static SaveData save(int highScore) {
        SaveData data = new SaveData();
        data.highScore = highScore;
        data.gold = new Array<>();
        data.ankh = new Array<>();
        data.heroes = new Array<>();
        data.progressData = new ProgressData();
        data.progressData.version = 1;
        return data;
    }

    private static HeroData hero(HeroType type, HeroInfo.HeroState state, int spellLevel) {
        HeroData data = new HeroData();
        data.heroType = type;
        data.heroState = state;
        data.spellLevel = spellLevel;
        return data;
    }

    private static ProgressData.ProgressItemData item(String key, ProgressModel.Item.State state) {
        ProgressData.ProgressItemData item = new ProgressData.ProgressItemData();
        item.key = key;
        item.state = state;
        return item;
    }

    /**
     * The hero type is the assertion message, so a failure names the hero it is about.
     */
    private static void assertHero(HeroData hero, HeroInfo.HeroState state, int spellLevel) {
        assertEquals(hero.heroType.toString(), state, hero.heroState);
        assertEquals(hero.heroType.toString(), spellLevel, hero.spellLevel);
    }
}
