package com.obnozo.constant;

import com.obnozo.ObnoZoMain;

import org.eclipse.swt.graphics.Color;

/**
 * This class provides all the static colors used in the whole application.
 * 
 * 
 */
public interface Colors {

	/**
	 * Every color is built from ObnoZoMain.getAppDisplay() when this interface is first
	 * touched, so that display must already exist; these colors are never disposed here and live
	 * as long as the display.
	 */
	public final static Color LIGHT_GREY = new Color(ObnoZoMain.getAppDisplay(), 171,
			170, 171);
	public final static Color LIGHT_GREEN = new Color(ObnoZoMain.getAppDisplay(), 32,
			161, 3);
	public final static Color LIGHT_RED = new Color(ObnoZoMain.getAppDisplay(), 252,
			9, 38);

	public final static Color LOAD_CD_BG = new Color(ObnoZoMain.getAppDisplay(), 31,
			147, 146);
	public final static Color OPEN_DIR_BG = new Color(ObnoZoMain.getAppDisplay(), 34,
			172, 172);
	public final static Color OPEN_FILE_BG = new Color(ObnoZoMain.getAppDisplay(), 31,
			160, 156);

	public final static Color CELL_BG_COLOR = new Color(ObnoZoMain.getAppDisplay(),
			171, 108, 57);
	public final static Color SEPARATOR_BG_COLOR = new Color(ObnoZoMain.getAppDisplay(),
			159, 95, 51);

}
