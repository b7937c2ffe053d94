package com.obnozo.shell;

import static com.obnozo.Ui.*;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Closing the main window ends the program, in a JVM of its own like LogoutTest.
 */
public class CloseMainWindowTest {

	@Test(timeout = 60000)
	public void closingTheMainWindowEndsTheProgram() throws Throwable {
		runProgramSignedIn(main -> main.close());
		assertTrue(display.isDisposed());
	}
}
