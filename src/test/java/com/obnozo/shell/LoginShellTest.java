/*
 * Drives the Login window against the test service. Empty fields are refused locally, a wrong
 * password is refused with the service's message, and Enter in both fields signs in and fills the
 * institution combo of the main window. The tests share the static messages list, Ui's answer
 * queue and ObnoZoMain.sessionKey, and the good sign-in must come last, which the method names fix
 * under NAME_ASCENDING.
 */
package com.obnozo.shell;

import static com.obnozo.Ui.*;
import static org.junit.Assert.*;

import com.obnozo.ObnoZoMain;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Sign in and the institution list of the main window. A good sign-in ends the
 * login window for this JVM, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginShellTest {

	/**
	 * Starts the service once for the JVM and points the program's base URL at it.
	 */
	@BeforeClass
	public static void service() throws Exception {
		startService();
	}

	@Test
	public void refusesEmptyFieldsBeforeSending() {
		// Blank user name with a space for the password, then only the user name, then only the
		// password; each case gives its own message.
		for (String[] filled : new String[][] { { "", " " }, { "demo", "" }, { "", "demo123" } }) {
			Shell login = loginWindow(filled[0], filled[1]);
			// The answer is queued before the press because the message box is modal: the press
			// returns only once the box has been answered.
			answer(OK);
			press(loginButton(login));
			// Both fields are still enabled, so nothing was sent to the service.
			assertTrue(find(login, Text.class, t -> t.isEnabled()).size() == 2);
			// Hidden rather than closed; shell("Login") returns only visible windows, so the next
			// loginWindow call finds the new one.
			login.setVisible(false);
		}
		assertEquals(Arrays.asList("Please enter the user name and password", "Please enter the password",
				"Please enter the username"), messages);
		// No refused attempt may leave a session key behind.
		assertNull(ObnoZoMain.sessionKey);
	}

	@Test
	public void refusesWrongPasswordWithServiceMessage() {
		// Drops the three messages left by the earlier test, since the list is static.
		messages.clear();
		Shell login = loginWindow("demo", "wrong");
		answer(OK);
		press(loginButton(login));
		List<Text> fields = find(login, Text.class, t -> true);
		// Right after the press the fields are disabled while the request is out.
		assertFalse(fields.get(0).isEnabled());
		waitFor("the fields enabled again", () -> fields.get(0).isEnabled() && fields.get(1).isEnabled());
		assertEquals(Arrays.asList("Invalid user name or password"), messages);
		// A refused sign-in empties both fields.
		assertEquals("", fields.get(0).getText() + fields.get(1).getText());
		login.setVisible(false);
	}

	@Test
	public void signsInWithEnterAndListsInstitutions() {
		Shell login = loginWindow("demo", "demo123");
		List<Text> fields = find(login, Text.class, t -> true);
		// Enter in the user name field only moves the focus to the password field.
		pressKey(fields.get(0), SWT.CR);
		assertTrue(fields.get(1).isFocusControl());
		pressKey(fields.get(1), SWT.CR);
		waitFor("the main window", () -> shell("DICOM") != null);
		assertNotNull(ObnoZoMain.sessionKey);
		assertFalse(login.isVisible());
		Combo combo = find(shell("DICOM"), Combo.class, c -> true).get(0);
		waitFor("the institutions", () -> combo.getItemCount() > 0);
		// The items follow the service's order, and the first one is selected.
		assertArrayEquals(new String[] { "General Hospital", "City Clinic", "Radiology Center" }, combo.getItems());
		assertEquals(0, combo.getSelectionIndex());
	}
}
