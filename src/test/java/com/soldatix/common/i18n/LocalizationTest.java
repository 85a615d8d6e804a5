/*
 * Loads the seven shipped bundles into Localization the way the app does and checks them against
 * the raw JSON files. The checks are that every English key gives English and Russian text, that
 * every character and icon in either language exists in the nokia8 font, and that a key missing in
 * Russian falls back to English with its markup parsed. Files are read through Lwjgl3Files, and
 * Gdx.app is a proxy whose methods do nothing, so no window is opened.
 */
package com.soldatix.common.i18n;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

/** The shipped localization bundles, read as App configures them, without a window. */
public class LocalizationTest {

    /**
     * Base names only: load prefixes each with the localization/ folder, and strings adds the
     * language postfix and .json.
     */
    private static final String[] BUNDLES = {"about", "common", "heroes", "tutorial", "messages",
            "game_notifications", "progress_descriptions"};
    /**
     * Matches a brace group of hex digits such as {1004}; group 1 holds the hex text.
     */
    private static final Pattern ICON = Pattern.compile("\\{([0-9a-fA-F]+)}");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void files() {
        // Set once for the class, because the Gdx fields are static globals that the code under
        // test reads.
        Gdx.files = new Lwjgl3Files();
        // Only the error log is used; it is dropped.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[]{Application.class}, (proxy, method, args) -> null);
    }

    private static Localization load(Language language, String... extraPaths) {
        Localization loc = new Localization();
        for (String bundle : BUNDLES) loc.addResourcePath("localization/" + bundle);
        for (String path : extraPaths) loc.addResourcePath(path);
        // Loads the language and then selects it; the fallback test calls load again afterwards to
        // add a second language.
        loc.load(language);
        loc.setLanguage(language);
        return loc;
    }

    private static JsonValue strings(String bundle, Language language) {
        // Reads a language file directly, bypassing Localization, and returns its strings array of
        // key/value objects.
        return new JsonReader().parse(Gdx.files.internal("localization/" + bundle + language.filePostfix + ".json")).get("strings");
    }

    @Test
    public void everyBundleGivesItsTextsInBothLanguages() {
        Localization en = load(Language.EN);
        Localization ru = load(Language.RU);
        for (String bundle : BUNDLES) {
            // Set when any Russian text in the bundle has a Cyrillic letter, so a Russian file
            // that only repeats English text fails even when every key resolves.
            boolean russian = false;
            for (JsonValue item : strings(bundle, Language.EN)) {
                String key = item.getString("key");
                // Keys come from the English file only, so a key present only in the Russian file
                // is never checked.
                assertFalse(bundle + ": " + key, en.get(key).isEmpty());
                String text = ru.get(key);
                assertFalse(bundle + ": no Russian " + key, text.isEmpty());
                russian |= text.chars().anyMatch(c -> Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CYRILLIC);
            }
            assertTrue(bundle + " has Russian text", russian);
        }
        // One known key pins actual values, since the loop above only checks for non-empty text.
        assertEquals("You have:", en.get("cmn_shop_current"));
        assertEquals("У вас:", ru.get("cmn_shop_current"));
    }

    /** Labels draw these texts with nokia8: each character of both languages must be in the font. */
    @Test
    public void nokia8HasEveryCharacterOfTheTexts() {
        // Only glyph lookup is used, so no font texture is loaded.
        BitmapFont.BitmapFontData font = new BitmapFont.BitmapFontData(Gdx.files.internal("fonts/nokia8.fnt"), false);
        for (Language language : new Language[]{Language.EN, Language.RU}) {
            for (String bundle : BUNDLES) {
                for (JsonValue item : strings(bundle, language)) {
                    // "{hex}" groups become the icon character with that code.
                    String value = item.getString("value");
                    Matcher icon = ICON.matcher(value);
                    while (icon.find()) {
                        // The hex text becomes a single char; for example, {1004} gives U+1004.
                        char c = (char) Integer.parseInt(icon.group(1), 16);
                        assertNotNull(bundle + ": icon " + icon.group(), font.getGlyph(c));
                    }
                    // A second matcher strips the icon groups so their braces and digits are not
                    // checked as ordinary text.
                    for (char c : ICON.matcher(value).replaceAll("").toCharArray()) {
                        // Newlines break lines and have no glyph, so they are skipped.
                        if (c == '\n') continue;
                        assertNotNull(bundle + language.filePostfix + ": '" + c + "' in " + item.getString("key"), font.getGlyph(c));
                    }
                }
            }
        }
    }

    @Test
    public void aKeyOnlyEnglishHasFallsBackToEnglishAndMarkupIsParsed() throws Exception {
        File dir = tmp.newFolder();
        // The English file has a key that the Russian file lacks, and both files give pay with a
        // ## slot and an icon group.
        Files.write(new File(dir, "extra_en.json").toPath(), ("{\"strings\": [{\"key\": \"only_en\", \"value\": \"English only\"},"
                + " {\"key\": \"pay\", \"value\": \"Pay ## {1004}\"}]}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "extra_ru.json").toPath(), ("{\"strings\": [{\"key\": \"pay\", \"value\": \"Плати ## {1004}\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // An absolute path without postfix or extension, in the same form as the shipped bundle
        // paths.
        String extra = dir.getAbsolutePath() + "/extra";

        // As App configures it: the player's language, then English as the default.
        Localization loc = load(Language.RU, extra);
        // English is loaded after Russian was selected, so Russian stays the current language and
        // English only serves as the default.
        loc.load(Language.EN);
        loc.setDefaultLanguage(Language.EN);

        assertEquals("English only", loc.get("only_en"));
        assertEquals("Плати 25 [WHITE]\u1004[]", loc.getFormatted("pay", Array.with("25")));
        // A key found in neither language gives an empty string, not null and not the key itself.
        assertEquals("a key in neither language", "", loc.get("missing"));
    }
}
