package com.obnozo;

import com.obnozo.shell.LoginShell;

import org.eclipse.swt.widgets.Display;

/**
 * Start class of the uploader: it creates the one display of the application, opens the login
 * window and runs the event loop until the display is disposed (by Logout or by closing the main
 * window).
 */
public class ObnoZoMain {

	/**
	 * Session key of the signed-in user, set by LoginShell after a successful login and sent by
	 * the request builders.
	 */
	public static String sessionKey;

	private static Display appDisplay;

	/**
	 * The display is created on the first call, so that call must come from the UI thread.
	 */
	public static Display getAppDisplay() {
		if (appDisplay == null) {
			appDisplay = new Display();
		}
		return appDisplay;
	}

	public static void main(String[] args) {
		Display display = getAppDisplay();
		LoginShell loginShell = new LoginShell(display);
		loginShell.open();
		while (!display.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
