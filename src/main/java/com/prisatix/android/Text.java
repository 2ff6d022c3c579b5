/*
 * Builds one English–German text table for the app's user interface and exposes it through a
 * static lookup. The constructor registers every entry once, through two registration calls
 * inherited from AbstractBasicText. Short texts are given as an English phrase and its German
 * phrase. Long texts are given as an identifier plus the English and German wording. A single
 * instance is created when the class is initialized, and the static get method reads from that
 * instance, so callers never construct Text themselves.
 */
package com.prisatix.android;

/**
 * Holds only data. All storage and lookup logic comes from AbstractBasicText, and this subclass
 * only supplies the entries and a static entry point to them.
 */
public class Text extends AbstractBasicText {
	
	/**
	 * Runs exactly once, while the static instance is created during class initialization. The
	 * superclass constructor and field initializers complete before these registration calls, per
	 * Java's construction order. A static field added to Text and read here must be declared above
	 * that static instance, or it will still hold its default value when this code runs.
	 */
	protected Text() {
		// Short texts pass the English phrase first and the German phrase second. An entry whose
		// two phrases are identical, as here, is still registered, so the phrase exists in both
		// columns.
		addShortText("OK","OK");
		// Title-case and sentence-case spellings of the same phrase are registered as separate
		// pairs with identical German text. A caller may use either spelling, and a newly added
		// variant needs its own line.
		addShortText("About This Software","Über diese Software");
		addShortText("About this software","Über diese Software");
		addShortText("About The Contents","Über die Inhalte");
		addShortText("About the contents","Über die Inhalte");
		addShortText("App not licensed","App nicht lizensiert");
		addShortText("Back","Zurück");
		addShortText("Background Color","Hintergrundfarbe");
		addShortText("Background color","Hintergrundfarbe");
		addShortText("Blue","Blau");
		addShortText("Brightness","Helligkeit");
		addShortText("Buy this app","Diese App kaufen");
		addShortText("Cancel","Abbrechen");
		// Three failure messages for the speech engine, followed by a manual-install hint that is
		// a separate entry, so a message and the hint can be combined or shown alone.
		addShortText("Could not initialize TextToSpeech.","Konnte TextToSpeech nicht initialisieren.");
		addShortText("Could not install TextToSpeech data.","Konnte TextToSpeech-Daten nicht installieren.");
		addShortText("Could not check TextToSpeech data.","Konnte TextToSpeech-Daten nicht überprüfen.");
		addShortText("Please try to install TextToSpeech data manually.","Bitte versuchen sie, die TextToSpeech-Daten manuell zu installieren.");
		addShortText("ERROR","FEHLER");
		addShortText("Error","Fehler");
		addShortText("Exit","Beenden");
		addShortText("Green","Grün");
		addShortText("Install FREE edition","FREE Edition installieren");
		addShortText("License Agreement","Lizenzvereinbarung");
		addShortText("License agreement","Lizenzvereinbarung");
		addShortText("Loading Data","Lade Daten");
		addShortText("Loading data","Lade Daten");
		addShortText("Loading Image","Lade Bild");
		addShortText("Loading image","Lade Bild");
		addShortText("Loading Index","Lade Index");
		addShortText("Loading index","Lade Index");
		addShortText("Loading Text","Lade Text");
		addShortText("Loading text","Lade Text");
		addShortText("Navigation","Navigation");
		addShortText("Never","Nie");
		addShortText("No","Nein");
		addShortText("No Internet Access","Kein Internetzugang");
		// Two spellings of the same label map to one German text. The entries further down with
		// "Remove Ads (Upgrade)" use different German wording, so these labels are not
		// interchangeable.
		addShortText("No Ads (Upgrade)","Werbefrei (Upgrade)");
		addShortText("No ads (upgrade)","Werbefrei (Upgrade)");
		addShortText("No, not this time","Nein, diesmal nicht");
		addShortText("No, don't ask again","Nein, nicht mehr nachfragen");
		addShortText("Options","Optionen");
		addShortText("Red","Rot");
		addShortText("Remove Ads","Werbung entfernen");
		addShortText("Remove ads","Werbung entfernen");
		addShortText("Remove Ads (Upgrade)","Werbung aus (Upgrade)");
		addShortText("Remove ads (upgrade)","Werbung aus (Upgrade)");
		// Three capitalizations of one phrase are registered here, including the mixed form "Reset
		// all Settings", each mapping to the same German text.
		addShortText("Reset All Settings","Alle Einstellungen zurücksetzen");
		addShortText("Reset all Settings","Alle Einstellungen zurücksetzen");
		addShortText("Reset all settings","Alle Einstellungen zurücksetzen");
		addShortText("Settings","Einstellungen");
		addShortText("Text Color","Textfarbe");
		addShortText("Text color","Textfarbe");
		addShortText("Text Padding","Text-Randabstand");
		addShortText("Text padding","Text-Randabstand");
		addShortText("Text Size Factor","Textgrößen-Faktor");
		addShortText("Text size factor","Textgrößen-Faktor");
		addShortText("Upgrade","Upgrade");
		addShortText("Voice Output","Sprachausgabe");
		addShortText("Voice output","Sprachausgabe");
		addShortText("Voice Output Available","Sprachausgabe verfügbar");
		addShortText("Voice output available","Sprachausgabe verfügbar");
		// A fully lower-case variant is registered in addition to the title-case and sentence-case
		// forms above, giving three spellings for this phrase.
		addShortText("voice output available","Sprachausgabe verfügbar");
		addShortText("Yes","Ja");
		
		// Long texts take an identifier as their first argument instead of English wording. The
		// English text follows second and the German text third. Paragraphs are separated by
		// "\n\n" embedded in the strings.
		addLongText("AppNotLicensedText",
			"Either the Android Market reports no valid license for this app or there is no internet access available which makes requesting the license state impossible.\n\n" +
			"Please run this app at least once with working internet connection in order to allow requesting and saving the license state.",
			"Entweder hat Android Market gemeldet, dass diese App nicht lizensiert ist oder es besteht kein Internetzugang, was die Abfrage der Lizenz unmöglich macht.\n\n" +
			"Bitte starten sie die App zumindest einmal mit aufrechter Internetverbindung, damit der Lizenzstatus abgefragt und gespeichert werden kann.");
		addLongText("NoInternetAccessText",
			"Currently there is no internet access available but it's necessary for this FREE version.\n\n" +
			"Please make internet access available or upgrade to the PRO version in order to get rid of this message.",
			"Derzeit ist kein Internetzugang verfügbar aber für diese FREE version erforderlich.\n\n" +
			"Bitte stellen sie den Internetzugang her oder upgraden sie auf die PRO Version um diese Nachricht loszuwerden.");
		// The bullet character is part of the literal, so both language variants carry the same
		// separator between the two halves of the label.
		addLongText("UpgradeButtonText","Remove Ads • Upgrade to PRO","Werbung aus • Upgrade auf PRO");
		// Both play and stop labels repeat the English text verbatim as the German text, including
		// the two spaces after the symbol. They are registered anyway, so the identifier has a
		// value in both languages.
		addLongText("PlayButtonText",">  Play",">  Play");
		addLongText("StopButtonText","|| Stop","|| Stop");
		// Each variant embeds <b> tags around three headings, with "\n\n" breaks between heading
		// and body. Both variants keep the same three-section layout and the same menu path
		// notation in square brackets.
		addLongText("VoiceOutputInfoText",
				"<b>Start voice output:</b>\n\nClick [Menu]-›[Start Reading Aloud] while a text file is opened." +
				" The reading starts at the beginning of the text or the current position you possibly scrolled to.\n\n"+
				"<b>Stop voice output:</b>\n\nClick [Menu]-›[Stop Reading Aloud].\n\n" +
				"<b>Restart voice output at the current position:</b>\n\nClick [Menu]-›[Start Reading Aloud] again, no matter whether the voice output" +
				" is currently running.",
				"<b>Sprachausgabe starten:</b>\n\nKlicken sie [Menü]-›[Vorlesen starten] während eine Textdatei geöffnet ist." +
				" Die Sprachausgabe startet am Beginn des Textes oder an der aktuellen Position an die sie eventuell gescrollt haben.\n\n"+
				"<b>Sprachausgabe beenden:</b>\n\nKlicken sie [Menü]-›[Vorlesen beenden].\n\n" +
				"<b>Sprachausgabe an der aktuellen Position neu starten:</b>\n\nKlicken sie [Menü]-›[Vorlesen starten] nochmals, egal ob die Sprachausgabe" +
				" gerade läuft oder nicht.");
		// A one-line message about the voice-output setting, stored as a long text under an
		// identifier because its wording is a full sentence rather than a reusable label.
		addLongText("VoiceOutputSettingErrorText",
				"The usage of voice output can't be changed after creation of the Activity",
				"Die Verwendung von Sprachausgabe kann nicht nach Erzeugung der Activity geändert werden");
		// Like the entries below it, this sentence is registered under a descriptive identifier,
		// so callers refer to the identifier and the English wording can change without touching
		// them.
		addLongText("SettingsSlidersDescriptionText",
				"Draw the sliders to change the global text size factor and padding.",
				"Bewegen sie den Schieberegler um den globalen Textgrößen-Faktor und Text-Randabstand zu ändern.");
		addLongText("LanguageNotSupportedText",
				"This language is not supported.",
				"Diese Sprache wird nicht unterstützt.");
		addLongText("LanguageDataMissingText",
				"Missing language data. Please install 'SpeechSynthesis' data for this language.",
				"Fehlende Sprachdaten. Bitte installieren sie 'SpeechSynthesis' Daten für diese Sprache.");
		// Title and body of the same dialog are separate entries with parallel identifiers, ending
		// in "Title" and "Text". The title is identical in both languages.
		addLongText("TextToSpeechInstallationDialogTitle",
				"TextToSpeech Installation",
				"TextToSpeech Installation");
		addLongText("TextToSpeechInstallationDialogText",
				"This app is capable of voice output but there is no voice output system available on this device.\n\n" +
				"Shall I try to install TextToSpeech?",
				"Diese App verfügt über Sprachausgabe aber es ist kein Sprachausgabesystem auf diesem Gerät verfügbar.\n\n" +
				"Soll versucht werden TextToSpeech zu installieren?");
		// Another title/body pair, following the same naming pattern. The body refers to a
		// settings menu path written with "->" arrows, while the voice output text above uses
		// "-›".
		addLongText("FullScreenModeDialogTitle",
				"Full-Screen Mode",
				"Full-Screen Modus");
		addLongText("FullScreenModeDialogText",
				"Shall the app run in Full-screen mode?\n\nRecommended if the device has a hardware back button.\n\n" +
				"This decision can be revised later in [Menu]->[Settings] and takes effect at the next opening of a window.",
				"Soll die App im Full-Screen Modus laufen?\n\nEmpfohlen, wenn das Gerät einen Hardware-Zurück-Button hat.\n\n" +
				"Diese Entscheidung kann später in [Menü]->[Einstellungen] revidiert werden und wird mit dem nächsten Öffnen eines Fensters wirksam.");
		addLongText("EulaText",
				"NOTIFICATION: PERMISSION TO USE THIS SOFTWARE (“SOFTWARE”) " +
				"IS CONDITIONAL UPON YOU AS THE CUSTOMER AND LICENSEE (“YOU”), " +
				"AGREEING TO THE TERMS SET OUT BELOW (“THIS AGREEMENT”).\n\n" +
				"(1) License\n\n" +
				"(1.1) Sampleworks grants to you a non-exclusive, non-transferable, revocable license to " +
				"install and execute the Software and to use the Software strictly in accordance with " +
				"the provisions of this Agreement.\n\n" +
				"(1.2) Your license to use the Software as granted herein only permits you to " +
				"use the version of the Software which you have installed or purchased from " +
				"Sampleworks. It does not permit you to use any other version of the Software. " +
				"The use of any other version of the Software will be governed by a separate " +
				"agreement between you and Sampleworks. However, if you enter into a separate " +
				"agreement with Sampleworks for Sampleworks to supply any updates of the Software " +
				"to you, then, unless specified by Sampleworks to the contrary at the time you " +
				"receive, install or execute those updates (which may, without limitation, " +
				"include Sampleworks requiring you to agree to a new end user licence agreement " +
				"before making use of those updates), then this Agreement will also govern " +
				"the use of those updates.\n\n" +
				"(2) Disclaimer\n\n" +
				"(2.1) Disclaimer of Warranty\n\n" +
				"THERE IS NO WARRANTY FOR THE PROGRAM, TO THE EXTENT PERMITTED BY APPLICABLE LAW. " +
				"EXCEPT WHEN OTHERWISE STATED IN WRITING THE COPYRIGHT HOLDER PROVIDES THE PROGRAM " +
				"\"AS IS\" WITHOUT WARRANTY OF ANY KIND, EITHER EXPRESSED OR IMPLIED, INCLUDING, " +
				"BUT NOT LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTABILITY AND FITNESS FOR " +
				"A PARTICULAR PURPOSE. THE ENTIRE RISK AS TO THE QUALITY AND PERFORMANCE OF THE PROGRAM " +
				"IS WITH YOU. SHOULD THE PROGRAM PROVE DEFECTIVE, YOU ASSUME THE COST OF ALL NECESSARY " +
				"SERVICING, REPAIR OR CORRECTION.\n\n" +
				"(2.2) Limitation of Liability\n\n" +
				"IN NO EVENT UNLESS REQUIRED BY APPLICABLE LAW OR AGREED TO IN WRITING WILL ANY " +
				"COPYRIGHT HOLDER, OR ANY OTHER PARTY WHO MODIFIES AND/OR CONVEYS THE PROGRAM AS " +
				"PERMITTED ABOVE, BE LIABLE TO YOU FOR DAMAGES, INCLUDING ANY GENERAL, SPECIAL, " +
				"INCIDENTAL OR CONSEQUENTIAL DAMAGES ARISING OUT OF THE USE OR INABILITY TO USE " +
				"THE PROGRAM (INCLUDING BUT NOT LIMITED TO LOSS OF DATA OR DATA BEING RENDERED " +
				"INACCURATE OR LOSSES SUSTAINED BY YOU OR THIRD PARTIES OR A FAILURE OF THE PROGRAM " +
				"TO OPERATE WITH ANY OTHER PROGRAMS), EVEN IF SUCH HOLDER OR OTHER PARTY HAS BEEN " +
				"ADVISED OF THE POSSIBILITY OF SUCH DAMAGES.\n\n" +
				"(2.3) Interpretation of Sections (2.1) and (2.2)\n\n" +
				"If the disclaimer of warranty and limitation of liability provided above cannot " +
				"be given local legal effect according to their terms, reviewing courts shall " +
				"apply local law that most closely approximates an absolute waiver of all civil " +
				"liability in connection with the Program, unless a warranty or assumption of " +
				"liability accompanies a copy of the Program in return for a fee.\n\n" +
				"(2.4) Salvatorius clause\n\n" +
				"If any provision or provisions of this Agreement shall be held to be " +
				"invalid, illegal, unenforceable or in conflict with the law of any jurisdiction, " +
				"the validity, legality and enforceability of the remaining provisions shall not " +
				"in any way be affected or impaired thereby.",

				"Hinweis: Um diese Software („SOFTWARE“) benutzen zu dürfen, müssen Sie als " +
				"Kunde und Lizenznehmer („Sie“) den nachfolgenden Bestimmungen („dieser " +
				"Vertrag“) zustimmen.\n\n" +
				"(1) Lizenz\n\n" +
				"(1.1) Sampleworks erteilt Ihnen eine einfache, nicht\u00fcbertragbare Lizenz zum " +
				"Installieren und Ausf\u00fchren der Software und zur Nutzung der Software ausschlie\u00dflich " +
				"in \u00dcbereinstimmung mit den Bestimmungen dieses Vertrages.\n\n" +
				"(1.2) Die Ihnen gew\u00e4hrte Lizenz zur Nutzung der Software gem\u00e4\u00df dieses Vertrages " +
				"berechtigt Sie lediglich zur Nutzung der Version der Software, die zusammen mit " +
				"diesem Vertrag ausgeliefert wurde. Sie berechtigt Sie nicht zur Nutzung einer " +
				"anderen Version der Software. Die Nutzung einer anderen Version der Software ist " +
				"nur nach Abschluss eines gesonderten Vertrags zwischen Ihnen und Sampleworks zul\u00e4ssig. " +
				"Wenn Sie mit Sampleworks einen gesonderten Vertrag \u00fcber die Bereitstellung von Updates " +
				"der Software abschlie\u00dfen, dann gilt der vorliegende Vertrag auch f\u00fcr die Nutzung " +
				"dieser Updates, soweit die gesonderten Bestimmungen des Updates nicht abweichend " +
				"etwas anderes regeln.\n\n" +
				"(2) Disclaimer\n\n" +
				"(2.1) Gewährleistungsausschluss\n\n" +
				"Es besteht keinerlei Gew\u00e4hrleistung f\u00fcr das Programm, soweit dies gesetzlich zul\u00e4ssig ist. " +
				"Sofern nicht anderweitig schriftlich best\u00e4tigt, stellt der Urheber das Programm so " +
				"zur Verf\u00fcgung, \u201ewie es ist\u201c, ohne irgendeine Gew\u00e4hrleistung, weder ausdr\u00fccklich " +
				"noch implizit, einschlie\u00dflich – aber nicht begrenzt auf – die implizite Gew\u00e4hrleistung " +
				"der Marktreife oder der Verwendbarkeit f\u00fcr einen bestimmten Zweck. Das volle " +
				"Risiko bez\u00fcglich Qualit\u00e4t und Leistungsf\u00e4higkeit des Programms liegt bei Ihnen. " +
				"Sollte sich das Programm als fehlerhaft herausstellen, liegen die Kosten f\u00fcr " +
				"notwendigen Service, Reparatur oder Korrektur bei Ihnen.\n\n" +
				"(2.2) Haftungsbegrenzung\n\n" +
				"In keinem Fall, au\u00dfer wenn durch geltendes Recht gefordert oder schriftlich " +
				"zugesichert, ist der Urheber Ihnen gegen\u00fcber f\u00fcr irgendwelche Sch\u00e4den haftbar, " +
				"einschlie\u00dflich jeglicher allgemeiner oder spezieller Sch\u00e4den, Sch\u00e4den durch Seiteneffekte " +
				"(Nebenwirkungen) oder Folgesch\u00e4den, die aus der Benutzung des Programms oder der " +
				"Unbenutzbarkeit des Programms folgen (einschlie\u00dflich – aber nicht beschr\u00e4nkt auf – " +
				"Datenverluste, fehlerhafte Verarbeitung von Daten, Verluste, die von Ihnen oder " +
				"anderen getragen werden m\u00fcssen, oder dem Unverm\u00f6gen des Programms, mit irgendeinem " +
				"anderen Programm zusammenzuarbeiten), selbst wenn ein Urheberrechtsinhaber oder " +
				"Dritter \u00fcber die M\u00f6glichkeit solcher Sch\u00e4den unterrichtet worden war.\n\n" +
				"(2.3) Interpretation von \u00a7\u00a7 (2.1) und (2.2)\n\n" +
				"Sollten der o.a. Gew\u00e4hrleistungsausschluss und die o.a. Haftungsbegrenzung aufgrund " +
				"ihrer Bedingungen gem\u00e4\u00df lokalem Recht unwirksam sein, sollen Bewertungsgerichte " +
				"dasjenige lokale Recht anwenden, das einer absoluten Aufhebung jeglicher zivilen " +
				"Haftung in Zusammenhang mit dem Programm am n\u00e4chsten kommt, es sei denn, dem " +
				"Programm lag eine entgeltliche Garantieerkl\u00e4rung oder Haftungs\u00fcbernahme bei.\n\n" +
				"(2.4) Salvatorische Klausel\n\n" +
				"Sollten einzelne Bestimmungen dieses Vertrages unwirksam oder undurchf\u00fchrbar sein oder " +
				"nach Vertragsschluss unwirksam oder undurchf\u00fchrbar werden, bleibt davon die Wirksamkeit " +
				"des Vertrages im \u00dcbrigen unber\u00fchrt. An die Stelle der unwirksamen oder undurchf\u00fchrbaren " +
				"Bestimmung soll diejenige wirksame und durchf\u00fchrbare Regelung treten, deren Wirkungen " +
				"der wirtschaftlichen Zielsetzung am n\u00e4chsten kommen, die die Vertragsparteien mit der " +
				"unwirksamen bzw. undurchf\u00fchrbaren Bestimmung verfolgt haben. Die vorstehenden " +
				"Bestimmungen gelten entsprechend f\u00fcr den Fall, dass sich der Vertrag als l\u00fcckenhaft " +
				"erweist.");
	}
	
	//======
	// Create the singleton instance
	//======
	
	protected static Text	s_instance	= new Text();
	
	//======
	// Access to translated texts
	//======
	
	public static String get (String key) {
		// Static entry point that forwards the key to the single instance built at class
		// initialization. The first call to this method triggers that initialization, and with it
		// every registration in the constructor. What comes back for an unregistered key depends
		// entirely on getText in the superclass.
		return s_instance.getText(key);
	}
}
