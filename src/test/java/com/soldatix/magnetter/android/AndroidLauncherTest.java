/*
 * Starts AndroidLauncher under Robolectric and checks the wiring of the App it creates, the locale
 * rule for the language, the store links and the UUID kept across restarts. It also checks ad
 * playback with pause and resume, Play Games sign-in and the leaderboard, snapshot saving with
 * merge, conflict and newer-version handling, and the release of the audio track on destroy. The
 * Games and VunglePub classes used here keep state in static singletons, so each test first clears
 * that state through reflection. start() builds and idles each activity, and save() polls the main
 * looper until the save listener reports back.
 */
package com.soldatix.magnetter.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.HeroInfo.HeroState;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.util.SaveGameUtil;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.CloudSaveListener;
import com.soldatix.magnetter.external.HeroData;
import com.soldatix.magnetter.external.IntData;
import com.soldatix.magnetter.external.ProgressData;
import com.soldatix.magnetter.external.SaveData;
import com.soldatix.magnetter.external.playservices.CloudServices;
import com.soldatix.magnetter.external.playservices.CloudServicesSignInListener;
import com.soldatix.magnetter.external.playservices.PlatformType;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The Android start under Robolectric: AndroidLauncher, the App it creates and its platform
 * services on the stand-in SDKs. No GL surface exists here, so App.create() never runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAndroidGraphics.class, AndroidLauncherTest.ShadowVunglePub.class})
public class AndroidLauncherTest {

    /** Records the ad SDK's pause and resume, which the stand-in itself ignores. */
    @Implements(VunglePub.class)
    public static class ShadowVunglePub {
        /**
         * Static so it outlives each shadow instance; resetStandIns clears it before every test.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        public void onPause() {
            calls.add("pause");
        }

        @Implementation
        public void onResume() {
            calls.add("resume");
        }
    }

    /**
     * The stand-in SDKs are per-process singletons; every test starts as a new process. (Left
     * registered, an earlier activity's VungleManager would also get onAdEnd, with no listener.)
     */
    @Before
    public void resetStandIns() throws Exception {
        ((List<?>) field(VunglePub.getInstance(), "listeners")).clear();
        ((Map<?, ?>) field(Games.Snapshots, "store")).clear();
        ((Map<?, ?>) field(Games.Leaderboards, "bestScores")).clear();
        ShadowVunglePub.calls.clear();
    }

    @Test
    public void activityStartsAppWithItselfAsActionResolver() {
        // start() returns after setup and a main-looper idle, so work that onCreate posted has
        // already run.
        AndroidLauncher activity = start().get();
        App app = (App) activity.getApplicationListener();

        // The activity is itself the libGDX Application, so Gdx.app points at it after creation.
        assertSame(activity, Gdx.app);
        // Checks for the same instance rather than equal objects: the resolver and the wrapper
        // must share the activity's cloud services.
        assertSame(activity.getCloudServices(), app.getActionResolver().getCloudServices());
        assertSame(activity.getCloudServices(), app.getCloudServicesWrapper().getCloudServices());
        assertEquals(activity.getUUID(), app.getActionResolver().getUUID());
    }

    @Test
    public void languageIsRuForRuKzUkLocalesElseEn() {
        // Each code starts a new activity, since the language is taken from the default locale at
        // start; de stands for any other locale.
        for (String code : new String[] {"ru", "kz", "uk", "en", "de"}) {
            Locale.setDefault(new Locale(code));
            App app = (App) start().get().getApplicationListener();
            // For example, kz gives RU and de gives EN.
            Language expected = Arrays.asList("ru", "kz", "uk").contains(code) ? Language.RU : Language.EN;
            assertEquals(code, expected, app.getParams().language);
        }
    }

    @Test
    public void rateUsAndAppUpdateOpenTheStorePageOfThisPackage() {
        AndroidLauncher activity = start().get();
        activity.handleRateUs();
        activity.navigateToAppUpdate();

        // One intent is started per call, and both must carry the same market link for this
        // package.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), intent.getData());
        }
    }

    @Test
    public void uuidIsTheSameOnEveryCallAndAfterARestart() {
        ActivityController<AndroidLauncher> first = start();
        String uuid = first.get().getUUID();
        // Fails the test by throwing if the id is not in UUID form.
        UUID.fromString(uuid);
        assertEquals(uuid, first.get().getUUID());
        // The first activity is fully destroyed before the second starts, so the id must outlive
        // the activity.
        first.pause().stop().destroy();

        assertEquals(uuid, start().get().getUUID());
    }

    @Test
    public void eachPlayedAdEndsWithAdShownToItsListener() {
        ActionResolver resolver = ((App) start().get().getApplicationListener()).getActionResolver();
        // One counter per listener, so a callback sent to the wrong listener would show as 2 and 0
        // instead of 1 and 1.
        int[] shown = new int[2];

        assertTrue(resolver.isAdLoaded());
        // The counters are checked right after playAd without idling the looper, so each play must
        // reach its listener within the call.
        resolver.playAd(() -> shown[0]++);
        resolver.playAd(() -> shown[1]++);
        assertEquals(1, shown[0]);
        assertEquals(1, shown[1]);
    }

    @Test
    public void userSignInAndSilentSignInOnTheNextStart() {
        ActivityController<AndroidLauncher> controller = start();
        CloudServices cloud = controller.get().getCloudServices();
        assertEquals(PlatformType.PLAY_SERVICES, cloud.getPlatformType());
        assertFalse("no sign-in before the player asks", cloud.isSignedIn());

        SignIn signIn = new SignIn();
        cloud.login(signIn);
        assertEquals("succeeded", signIn.result);
        assertTrue(cloud.isSignedIn());

        // Stopping signs the player out; restart() then drives onRestart, onStart and onResume,
        // which sign in again without a login call.
        controller.pause().stop();
        assertFalse(cloud.isSignedIn());
        controller.restart();
        assertTrue("signed in again without asking", cloud.isSignedIn());
    }

    @Test
    public void signInFailsWithoutNetworkAndAPendingLoginFailsWhenReplaced() throws Exception {
        AndroidLauncher activity = start().get();
        CloudServices cloud = activity.getCloudServices();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // With no active network, login fails during the call itself, before any looper idle.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SignIn offline = new SignIn();
        cloud.login(offline);
        assertEquals("failed", offline.result);
        assertFalse(cloud.isSignedIn());

        // From the game thread the sign-in is posted to the UI thread, so a second login can come
        // while the first one still waits.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        SignIn first = new SignIn();
        SignIn second = new SignIn();
        // join makes sure both logins are queued before the main looper runs them.
        Thread gameThread = new Thread(() -> {
            cloud.login(first);
            cloud.login(second);
        });
        gameThread.start();
        gameThread.join();
        // Runs both posted logins: the first is reported as failed when the second replaces it,
        // and only the second succeeds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", first.result);
        assertEquals("succeeded", second.result);
        assertTrue(cloud.isSignedIn());
    }

    @Test
    public void submittedScoreShowsOnTheLeaderboardAndItsResultReachesGameHelper() {
        AndroidLauncher activity = start().get();
        CloudServices cloud = activity.getCloudServices();
        // Signs in first so the score and leaderboard calls go through.
        cloud.login(new SignIn());

        cloud.submitScore(42);
        cloud.showLeaderboard();
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        // The same request code must come back in the GameHelper log checked below.
        assertEquals(2, board.requestCode);
        assertEquals(activity.getString(R.string.global_rating), board.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        // The submitted score travels in the intent extras; -1 would mean it was never set.
        assertEquals(42L, board.intent.getLongExtra(Leaderboards.EXTRA_SCORE, -1));

        // Activity.RESULT_OK is -1, which is why the expected log line reads response -1.
        shadowOf(activity).receiveResult(board.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowLog.getLogsForTag("GameHelper").stream()
                .anyMatch(log -> log.msg.equals("onActivityResult: request 2, response -1")));
    }

    @Test
    public void saveGameCreatesTheSnapshotThenMergesWithTheServerCopy() throws Exception {
        AndroidLauncher activity = start().get();
        String uuid = activity.getUUID();

        // With an empty server the first save creates the snapshot, and the synced data matches
        // the local data.
        Save first = save(activity, data(10, uuid, 5, 1000, hero(HeroType.RACH, HeroState.LOCKED, 1)));
        assertEquals(10, first.synced.highScore);
        assertEquals(10, serverCopy().highScore);

        // Another device's save reaches the server.
        commit(Games.Snapshots.open(null, "default", false).await().getSnapshot(),
                data(50, "other", 30, 1000, hero(HeroType.RACH, HeroState.OPENED, 0)));

        // Merge traced: high score is the larger of 20 and 50; gold keeps one entry per device id
        // (7 here, 30 for other); the hero takes OPENED from the server and spell level 2, the
        // larger of 2 and 0.
        Save second = save(activity, data(20, uuid, 7, 2000, hero(HeroType.RACH, HeroState.LOCKED, 2)));
        SaveData merged = second.synced;
        assertEquals(50, merged.highScore);
        assertEquals(7, gold(merged, uuid));
        assertEquals(30, gold(merged, "other"));
        assertEquals(HeroState.OPENED, merged.heroes.first().heroState);
        assertEquals(2, merged.heroes.first().spellLevel);
        // The merged result is also written back, so the server now holds 50.
        assertEquals(50, serverCopy().highScore);
    }

    @Test
    public void saveGameResolvesAConflictMergingBothServerCopies() throws Exception {
        AndroidLauncher activity = start().get();
        String uuid = activity.getUUID();
        // Two devices commit from the same version: the second commit becomes the conflicting copy.
        Snapshot a = Games.Snapshots.open(null, "default", true).await().getSnapshot();
        Snapshot b = Games.Snapshots.open(null, "default", true).await().getSnapshot();
        // a commits first; b's commit from the same version then makes the next plain open report
        // STATUS_SNAPSHOT_CONFLICT.
        commit(a, data(50, "deviceA", 30, 1000, hero(HeroType.RACH, HeroState.LOCKED, 3)));
        commit(b, data(70, "deviceB", 4, 1000, hero(HeroType.ITNIA, HeroState.OPENED, 1)));
        assertEquals(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT,
                Games.Snapshots.open(null, "default", false).await().getStatus().getStatusCode());

        // Three-way merge traced: high score is the maximum of 10, 50 and 70; gold has one entry
        // per id; RACH takes OPENED and the highest spell level, 3; ITNIA exists only in b's copy
        // and becomes the second hero.
        SaveData merged = save(activity, data(10, uuid, 7, 1000, hero(HeroType.RACH, HeroState.OPENED, 1))).synced;
        assertEquals(70, merged.highScore);
        assertEquals(7, gold(merged, uuid));
        assertEquals(30, gold(merged, "deviceA"));
        assertEquals(4, gold(merged, "deviceB"));
        assertEquals(HeroState.OPENED, merged.heroes.get(0).heroState);
        assertEquals(3, merged.heroes.get(0).spellLevel);
        assertEquals(HeroType.ITNIA, merged.heroes.get(1).heroType);

        // After the save the conflict is resolved: a plain open returns STATUS_OK with the merged
        // 70.
        Snapshots.OpenSnapshotResult server = Games.Snapshots.open(null, "default", false).await();
        assertEquals(GamesStatusCodes.STATUS_OK, server.getStatus().getStatusCode());
        assertEquals(70, SaveGameUtil.toData(server.getSnapshot().getSnapshotContents().readFully()).highScore);
    }

    @Test
    public void aNewerServerVersionStopsTheSave() throws Exception {
        AndroidLauncher activity = start().get();
        // Raw JSON holding only a version field, written as bytes so it bypasses SaveData
        // serialization.
        byte[] newer = "{\"version\":3}".getBytes(SaveGameUtil.CHARSET);
        commitBytes(Games.Snapshots.open(null, "default", true).await().getSnapshot(), newer);

        Save save = save(activity, data(10, activity.getUUID(), 5, 1000));
        // The save ends through serverDataHasNewerVersion, so synced stays null while save() still
        // returns because newer is set.
        assertNull(save.synced);
        // The server bytes are left unchanged, so this client does not overwrite the newer data.
        assertTrue(Arrays.equals(newer, Games.Snapshots.open(null, "default", false).await()
                .getSnapshot().getSnapshotContents().readFully()));

        // Also when only the conflicting copy comes from a newer version.
        resetStandIns();
        // In a fresh store a is an ordinary save and b holds the newer-version bytes, so the newer
        // copy is the one in conflict.
        Snapshot a = Games.Snapshots.open(null, "default", true).await().getSnapshot();
        Snapshot b = Games.Snapshots.open(null, "default", true).await().getSnapshot();
        commit(a, data(50, "deviceA", 30, 1000));
        commitBytes(b, newer);
        assertNull(save(activity, data(10, activity.getUUID(), 5, 1000)).synced);
    }

    @Test
    public void pauseAndResumeReachTheAdSdk() {
        ActivityController<AndroidLauncher> controller = start();
        controller.pause().resume();
        // The first resume comes from start(); pause and resume then add one call each, in that
        // order.
        assertEquals(Arrays.asList("resume", "pause", "resume"), ShadowVunglePub.calls);
    }

    @Test
    public void destroyDisposesTheAudioLagFixer() throws Exception {
        ActivityController<AndroidLauncher> controller = start();
        // Reads private fields by name: the launcher's audioLagFixer, then its silence track.
        AudioTrack silence = (AudioTrack) field(field(controller.get(), "audioLagFixer"), "silence");
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, silence.getPlayState());

        controller.pause().stop().destroy();
        // Releasing an AudioTrack leaves it in STATE_UNINITIALIZED, so this shows that destroy
        // released the track.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, silence.getState());
    }

    // ---------------------------------------------------------------------------------------

    private static ActivityController<AndroidLauncher> start() {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // setup() runs create through resume; idling then runs anything those steps posted to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static class SignIn implements CloudServicesSignInListener {
        /**
         * Null until a callback arrives; a later callback overwrites an earlier one.
         */
        String result;

        @Override
        public void onSignInSucceeded() {
            result = "succeeded";
        }

        @Override
        public void onSignInFailed() {
            result = "failed";
        }
    }

    private static class Save implements CloudSaveListener {
        /**
         * volatile because the callbacks may come from another thread while waitUntil polls on the
         * test thread.
         */
        volatile SaveData synced;
        volatile boolean newer;

        @Override
        public void onSynchronizationFinished(SaveData saveData) {
            synced = saveData;
        }

        @Override
        public void serverDataHasNewerVersion() {
            newer = true;
        }
    }

    /** Saves through the activity's cloud services and waits until the listener hears the end. */
    private static Save save(AndroidLauncher activity, SaveData data) throws InterruptedException {
        Save save = new Save();
        activity.getCloudServices().saveGame(data, save);
        // Either outcome ends the wait; a save that reports neither fails after ten seconds in
        // waitUntil.
        waitUntil(() -> save.synced != null || save.newer);
        return save;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper so posted callbacks run, then sleeps 10 ms to let
        // background work progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static SaveData data(int highScore, String goldId, int gold, long timestamp, HeroData... heroes) {
        SaveData data = new SaveData();
        data.highScore = highScore;
        // A single gold entry with an amount, a device id and a timestamp; the merge keeps one
        // entry per id.
        data.gold = Array.with(new IntData().set(gold, goldId, timestamp));
        data.ankh = new Array<>();
        data.heroes = Array.with(heroes);
        data.progressData = new ProgressData();
        return data;
    }

    private static HeroData hero(HeroType type, HeroState state, int spellLevel) {
        HeroData hero = new HeroData();
        hero.heroType = type;
        hero.heroState = state;
        hero.spellLevel = spellLevel;
        return hero;
    }

    private static int gold(SaveData data, String id) {
        for (IntData gold : data.gold) {
            if (gold.id.equals(id)) {
                return gold.amount;
            }
        }
        // -1 means there is no entry for that id, which no asserted amount equals.
        return -1;
    }

    private static void commit(Snapshot snapshot, SaveData data) {
        commitBytes(snapshot, SaveGameUtil.toBytes(data));
    }

    private static void commitBytes(Snapshot snapshot, byte[] bytes) {
        snapshot.getSnapshotContents().writeBytes(bytes);
        // EMPTY_CHANGE commits the new contents without changing any metadata.
        Games.Snapshots.commitAndClose(null, snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
    }

    private static SaveData serverCopy() throws Exception {
        // Opens without creating, so it reads whatever the last commit left.
        return SaveGameUtil.toData(Games.Snapshots.open(null, "default", false).await()
                .getSnapshot().getSnapshotContents().readFully());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses, so the field
        // must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
