package com.obnozo.font;

import com.obnozo.ObnoZoMain;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Singleton class for getting default  font.
 */
public class FontConfig {

	private boolean isRegularFontLoaded;

	private static FontConfig fontConfig;
	
	/**
	 * Resource file name of Segoe UI Light font.
	 */
	private static final String APP_FONT_FILE_PATH = "segoeuil.ttf";

	/**
	 * Font name.
	 */
	private static final String APP_FONT_NAME = "Segoe UI Light";
	
	

	/**
	 * The font file loads once, when the first instance is built.
	 */
	private FontConfig() {

		Display display = ObnoZoMain.getAppDisplay();
		this.isRegularFontLoaded = display.loadFont(APP_FONT_FILE_PATH);
	}
	
	/**
	 * The first call must come after the application display exists.
	 */
	public static FontConfig getInstance() {
		if (fontConfig == null) {
			fontConfig = new FontConfig();
		}
		return fontConfig;
	}

	/**
	 * @param fontSize
	 *            to set the font size.
	 * @return font.
	 */
	public Font getPlainFont(int fontSize) {
		// Stays null when the font file failed to load, so callers must handle a null font.
		Font font = null;
		if (this.isRegularFontLoaded) {
			Display display = ObnoZoMain.getAppDisplay();
			// Every call creates a new Font.
			font = new Font(display, APP_FONT_NAME, fontSize, SWT.NORMAL);
		}
		return font;
	}
	
	
}
