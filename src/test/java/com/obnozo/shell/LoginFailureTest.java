/*
 * Signs in against a local HttpServer that answers every /api request with a 503 HTML page, then
 * stops that server and signs in again. For both failures the form must become enabled again, with
 * no progress bar visible.
 */
package com.obnozo.shell;

import static com.obnozo.Ui.*;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Sign in when the web service answers with an error page, and when it does not answer.
 */
public class LoginFailureTest {

	@Test
	public void failedSignInGivesTheFormBack() throws IOException {
		// Port 0 lets the system pick a free port, which is read back to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api", exchange -> {
			byte[] page = "<html>Service unavailable</html>".getBytes();
			exchange.sendResponseHeaders(503, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		System.setProperty("obnozo.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
		Shell login = loginWindow("demo", "demo123");
		signInFails(login);
		// After this, nothing is listening on the port, so the second attempt gets no answer at
		// all.
		server.stop(0);
		// Fills both fields again before the second attempt against the stopped server.
		signInFails(fill(login, "demo", "demo123"));
	}

	private static void signInFails(Shell login) {
		press(loginButton(login));
		// Checked before the event loop has run, so the press itself must disable the button.
		assertFalse(loginButton(login).isEnabled());
		// waitFor runs the event loop until no control of the window is disabled, failing after 20
		// seconds.
		waitFor("the form enabled again", () -> find(login, Control.class, c -> !c.isEnabled()).isEmpty());
		assertTrue(find(login, ProgressBar.class, p -> p.isVisible()).isEmpty());
	}
}
