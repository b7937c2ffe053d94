package com.obnozo.shell;

import static com.obnozo.Ui.*;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Logout ends the program. The display is gone afterwards, so this runs in a JVM of its
 * own, as every test class does.
 */
public class LogoutTest {

	@Test(timeout = 60000)
	public void logoutEndsTheProgram() throws Throwable {
		runProgramSignedIn(main -> press(button(main, "Logout")));
		assertTrue(display.isDisposed());
	}
}
