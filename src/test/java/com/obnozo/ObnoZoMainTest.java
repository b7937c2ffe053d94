/*
 * Starts the real program through runProgram and checks, once the Login window is visible, that it
 * uses the shared display, the background and icon images of Const, one wide image button and no
 * disposed Const image; it then disposes the display to end the event loop.
 */
package com.obnozo;

import static com.obnozo.Ui.*;
import static org.junit.Assert.*;

import com.obnozo.constant.Const;
import com.obnozo.customwidget.ImageButton;

import java.lang.reflect.Field;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Start of the program: ObnoZoMain.main opens the login window on its display, with all the
 * images of Const loaded.
 */
public class ObnoZoMainTest {

	@Test(timeout = 60000)
	public void mainOpensTheLoginWindowWithItsImages() throws Throwable {
		// Returning false while the Login window is not yet visible makes runProgram retry this
		// step 100 ms later.
		runProgram(() -> {
			Shell login = shell("Login");
			if (login == null) {
				return false;
			}
			assertSame(display, login.getDisplay());
			assertSame(Const.COMPOSITE_BACKGROUND_IMAGE, login.getBackgroundImage());
			assertSame(Const.APP_ICON_IMAGE, login.getImage());
			// Only image buttons wider than 2 pixels are counted, and exactly one is expected.
			assertEquals(1, find(login, ImageButton.class, b -> b.getSize().x > 2).size());
			// Walks every public field of Const by reflection and checks each one of type Image.
			for (Field field : Const.class.getFields()) {
				if (field.getType() == Image.class) {
					try {
						assertFalse(field.getName(), ((Image) field.get(null)).isDisposed());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			// Disposing the display ends the event loop in ObnoZoMain.main, so runProgram can
			// return.
			display.dispose();
			return true;
		});
		assertTrue(display.isDisposed());
	}
}
