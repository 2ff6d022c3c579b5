/*
 * Supplies the German labels for this package, pairing English short texts with German ones and
 * registering long texts under an identifier with both an English and a German version. A single
 * instance is built once when the class loads, and get looks up its entries through the base
 * class, which decides which language is returned. Short texts are registered in each
 * capitalisation that callers use, because lookup is by exact key.
 */
package com.prisatix.android.browser;

public class Text extends com.prisatix.android.Text {
    /**
     * Created in the static block, so it exists before the first get call.
     */
    protected static Text s_instance;

    static {
        s_instance = new Text();
    }

    protected Text() {
        super();

        // Both capitalisations are listed, because "All Apps" and "All apps" are separate keys and
        // either spelling must resolve.
        addShortText("All Apps", "Alle Apps");
        addShortText("All apps", "Alle Apps");
        addShortText("Cover", "Titelseite");
        addShortText("Cover Page", "Startseite");
        addShortText("Cover page", "Startseite");
        addShortText("Front Page", "Startseite");
        addShortText("Front page", "Startseite");
        addShortText("Go to Bookmark", "Gehe zu Lesezeichen");
        addShortText("Go to bookmark", "Gehe zu Lesezeichen");
        addShortText("Go to Web Link", "Gehe zu Web Link");
        addShortText("Go to web link", "Gehe zu Web Link");
        addShortText("Image", "Bild");
        addShortText("image", "Bild");
        addShortText("Images", "Bilder");
        addShortText("images", "Bilder");
        addShortText("Picture", "Bild");
        addShortText("Pictures", "Bilder");
        addShortText("pictures", "Bilder");
        addShortText("Set Bookmark", "Lesezeichen setzen");
        addShortText("Set bookmark", "Lesezeichen setzen");
        addShortText("Set Wallpaper", "Hintergrundbild setzen");
        addShortText("Set wallpaper", "Hintergrundbild setzen");
        addShortText("Start Reading Aloud", "Vorlesen starten");
        addShortText("Start reading aloud", "Vorlesen starten");
        addShortText("Stop Reading Aloud", "Vorlesen beenden");
        addShortText("Stop reading aloud", "Vorlesen beenden");
        addShortText("Table of Contents", "Inhaltsverzeichnis");
        addShortText("Table of contents", "Inhaltsverzeichnis");
        // Maps to itself, but the entry still registers the key, so the lookup finds it instead of
        // missing it.
        addShortText("Web Link", "Web Link");
        addShortText("Web link", "Web Link");

        // Long texts are looked up by an identifier such as "HelpText", not by their English
        // wording.
        addLongText("HelpText", "Help and infos on this software and the contents.", "Hilfe und Infos \u00fcber diese Software und die Inhalte.");
        // Contains bold tags and line breaks, and the bracketed button symbols are aligned with
        // spaces, so the wording should be edited with that layout in mind.
        addLongText("NavigationText", "<b>Hide or unhide the buttons while an image file is being shown:</b>\n\nClick the image lengthy.\n\n<b>Go to previous/next item when buttons are hidden:</b>\n\nClick the lower/upper half of the image shortly, no matter how the device is rotated or use the respective buttons.\n\n<b>Buttons:</b>\n\n[   ?  ]  Info on the current item\n[  |< ]  Back to 1st item\n[ << ]  Go to previous item\n[ >> ]  Go to next item", "<b>Buttons ein- oder ausblenden w\u00e4hrend eine Bilddatei angezeigt wird:</b>\n\nKlicken sie l\u00e4nger auf das Bild.\n\n<b>Nach vor/zur\u00fcck bl\u00e4ttern:</b>\n\nKlicken sie kurz auf die obere/untere Bildh\u00e4lfte, egal wie das Ger\u00e4t gedreht ist oder benutzen sie die entsprechenden Buttons.\n\n<b>Buttons:</b>\n\n[   ?  ]  Info zum Element\n[  |< ]  Zur\u00fcck zum 1. Element\n[ << ]  Ein Element zur\u00fcck\n[ >> ]  Ein Element vorw\u00e4rts");
        addLongText("AboutThisSoftwareText", "Copyright \u00a9\nJane Doe Labs\nSampleVendor\n2010 - 2011\n\nAll rights reserved", "Copyright \u00a9\nJane Doe Labs\nSampleVendor\n2010 - 2011\n\nAlle Rechte vorbehalten");
        addLongText("AboutTheContentsText", "The contents are either intellectual property of Jane Doe Labs, (SampleVendor) and thus subject to copyright or public domain or subject to different licenses such as:\n\nGNU Free Documentation License\nhttp://en.wikipedia.org/wiki/GNU_Free_Documentation_License\n\nCreative Commons Attribution-Share Alike 2.0 Generic license\n(http://en.wikipedia.org/wiki/en:Creative_Commons)\n\nor others.\n\nTake notice of the particular license information on the single items.", "Die Inhalte sind entweder geistiges Eigentum von Jane Doe Labs (SampleVendor) und unterliegen dem Urheberrecht oder gemeinfrei oder unterliegen verschiedenen Lizenzen, wie z.B.:\n\nGNU Free Documentation License\nhttp://en.wikipedia.org/wiki/GNU_Free_Documentation_License\n\nCreative Commons Attribution-Share Alike 2.0 Generic license\n(http://en.wikipedia.org/wiki/en:Creative_Commons)\n\noder anderen.\n\nBeachten sie die jeweilige Lizenz-Info zu den einzelnen Inhalten.");
    }

    /**
     * Every lookup goes through the one shared instance, so all screens see the same entries.
     */
    public static String get(String shortText) {
        return s_instance.getText(shortText);
    }
}
