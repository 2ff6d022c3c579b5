/*
 * Holds English and German strings per language code and returns the one matching the device
 * language. The constructor creates both maps, picks the language through Tools.getLanguage and
 * then calls addText, which subclasses can override to add entries through addShortText or
 * addLongText. The chosen language is static, so every instance shares it. getText falls back to
 * English and then to the key itself.
 */
package com.prisatix.android;

import android.util.Log;

import java.util.TreeMap;

public abstract class AbstractBasicText {

    private static final String DEFAULT_LANGUAGE = "en";

    private static String s_language = DEFAULT_LANGUAGE;

    /**
     * The outer key is a language code; the inner map goes from lookup key to displayed text.
     */
    protected TreeMap<String, TreeMap<String, String>> _strings = new TreeMap<>();

    protected AbstractBasicText() {
        addLanguage("en");
        addLanguage("de");
        setLanguage();
        addText();
    }

    public static void initialize() {
        setLanguage();
    }

    public void addLanguage(String language) {
        try {
            // A language that already exists keeps its map, so adding "en" twice does not lose
            // entries.
            if ((language != null) && (_strings.get(language) == null)) {
                TreeMap<String, String> map = new TreeMap<String, String>();
                _strings.put(language, map);
            }
        } catch (Throwable t) {
            Log.e("AbstractBasicText.addLanguage", "Can't add language!", t);
        }
    }

    protected void addText() {
        addShortText("About", "Über");
        addShortText("Back", "Zurück");
        addShortText("Cancel", "Abbrechen");
        addShortText("Help", "Hilfe");
        addShortText("Info", "Info");
        addShortText("OK", "OK");
        addShortText("Options", "Optionen");
        addShortText("Other Apps", "Andere Apps");
        addShortText("Other apps", "Andere Apps");
        addShortText("Program Version", "Programmversion");
        addShortText("Program version", "Programmversion");
        addShortText("Release Date", "Erscheinungsdatum");
        addShortText("Release date", "Erscheinungsdatum");
        addShortText("Settings", "Einstellungen");
        addShortText("Start", "Start");
    }

    private static void setLanguage() {
        String lang = Tools.getLanguage();
        // An empty result keeps the previous language, which starts as "en".
        if (!lang.equals("")) {
            s_language = lang;
        } else {
            Log.e("AbstractBasicText.setLanguage", "Can't set language!");
        }
    }

    protected String getText(String key) {
        if (key == null) {
            key = "";
        }
        String text = key;

        // A language without a map, such as "fr", makes the chained call throw; only then is the
        // English map tried.
        try {
            text = _strings.get(s_language).get(key);
        } catch (Throwable t) {
            if (s_language.compareToIgnoreCase(DEFAULT_LANGUAGE) != 0) {
                try {
                    text = _strings.get(DEFAULT_LANGUAGE).get(key);
                } catch (Throwable t2) {
                    Log.e("AbstractBasicText.get", "Can't get the text resource with the key '" + key + "'!", t);
                }
            }
        }

        // A missing entry yields the key itself, so getText("Foo") returns "Foo", and a null key
        // yields an empty string.
        return (text == null) ? key : text;
    }

    /**
     * The English text doubles as the lookup key, so getText("Back") gives "Zurück" when the
     * language is German.
     */
    protected void addShortText(String textEN, String textDE) {
        _strings.get("en").put(textEN, textEN);
        _strings.get("de").put(textEN, textDE);
    }

    protected void addLongText(String key, String textEN, String textDE) {
        _strings.get("en").put(key, textEN);
        _strings.get("de").put(key, textDE);
    }
}
