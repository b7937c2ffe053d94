package com.obnozo;

import static org.junit.Assert.assertTrue;

import com.obnozo.customwidget.ImageButton;
import com.obnozo.customwidget.LeftMenuButton;
import com.obnozo.data.FileUploadData;
import com.obnozo.helper.FileHelper;
import com.obnozo.shell.LoginShell;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.internal.gtk.GDK;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import stub.UploaderServiceStandIn;

/**
 * Test helper: drives the uploader's windows on the SWT thread of the test, with the web service
 * stand-in of stubs/ as its server. Message boxes are answered by keys posted to the display.
 */
public class Ui {

	public static final Display display = ObnoZoMain.getAppDisplay();
	/** Keys that answer a message box: OK, Yes (the second button) and No. */
	public static final int[] OK = { SWT.CR }, YES = { SWT.TAB, SWT.CR }, NO = { SWT.ESC };
	/** Messages of the message boxes answered so far, in order. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	private static final Queue<int[]> answers = new ConcurrentLinkedQueue<>();
	private static Object answeredDialog;
	private static Path storage;
	/** The main window after signIn, and the folder and file choice its dialogs answer with. */
	public static Shell main;
	public static ChosenFiles chosen;

	/*
	 * Every 50 ms: a message box that is open and not answered yet gets the keyboard focus (no
	 * window manager gives it under Xvfb) and, a moment later, the keys of the next answer.
	 */
	static {
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				Object dialog = display.getData("org.eclipse.swt.internal.gtk.getModalDialog");
				if (dialog instanceof MessageBox && dialog != answeredDialog && !answers.isEmpty()) {
					answeredDialog = dialog;
					messages.add(((MessageBox) dialog).getMessage());
					try {
						GDK.gdk_window_focus(GTK3.gtk_widget_get_window(field(MessageBox.class, "handle").getLong(dialog)), 0);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
					int[] keys = answers.poll();
					display.timerExec(200, () -> {
						for (int key : keys) {
							postKey(key);
						}
					});
				}
				display.timerExec(50, this);
			}
		});
	}

	/** Answers the folder and file dialogs with the test's choice; the scan itself is the program's. */
	public static class ChosenFiles extends FileHelper {
		public String directory;
		public ArrayList<String> files;
		/** Runs once on the UI thread, when the scan has walked the first sub-folder of the directory. */
		public Runnable afterFirstFolder;

		ChosenFiles(Shell shell) {
			super(shell);
		}

		@Override
		public String getDirectory() {
			return directory;
		}

		@Override
		public ArrayList<String> getFiles() {
			return files;
		}

		@Override
		public void pickDicomFiles(File dir, List<String> dicomFiles) {
			super.pickDicomFiles(dir, dicomFiles);
			if (afterFirstFolder != null && dir.getParent().equals(directory)) {
				display.syncExec(afterFirstFolder);
				afterFirstFolder = null;
			}
		}
	}

	/** Queues the answers of the next message boxes, one answer (OK, YES or NO) each. */
	public static void answer(int[]... dialogs) {
		answers.addAll(Arrays.asList(dialogs));
	}

	private static void postKey(int key) {
		Event event = new Event();
		event.type = SWT.KeyDown;
		event.keyCode = key;
		event.character = (char) key;
		display.post(event);
		event.type = SWT.KeyUp;
		display.post(event);
	}

	/** Starts the stand-in once per test JVM and points the program at it; returns its storage. */
	public static Path startService() throws IOException {
		if (storage == null) {
			storage = Files.createTempDirectory("uploads");
			HttpServer server = UploaderServiceStandIn.start(0, Paths.get("stubs/service.conf"), storage);
			System.setProperty("obnozo.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
		}
		return storage;
	}

	/**
	 * Runs the program as its users start it, ObnoZoMain.main on this thread, while a second thread
	 * takes the steps in turn: each one runs on the UI thread, again every 100 ms until it returns
	 * true. Returns when main returns; a step that failed fails the test.
	 */
	public static void runProgram(BooleanSupplier... steps) throws Throwable {
		Throwable[] failure = new Throwable[1];
		Thread driver = new Thread(() -> {
			try {
				for (BooleanSupplier step : steps) {
					boolean[] done = new boolean[1];
					while (!done[0]) {
						Thread.sleep(100);
						display.syncExec(() -> done[0] = step.getAsBoolean());
					}
				}
			} catch (Throwable t) {
				failure[0] = t;
				display.asyncExec(display::dispose);
			}
		});
		driver.start();
		ObnoZoMain.main(new String[0]);
		driver.join();
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Runs the program, signs in with the stand-in's user and then ends it from the main window. */
	public static void runProgramSignedIn(Consumer<Shell> end) throws Throwable {
		startService();
		runProgram(() -> {
			Shell login = shell("Login");
			if (login != null) {
				press(loginButton(fill(login, "demo", "demo123")));
			}
			return login != null;
		}, () -> {
			Shell main = mainWindowReady();
			if (main != null) {
				end.accept(main);
			}
			return main != null;
		});
	}

	/** Runs the event loop until the condition holds; fails after 20 seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public static <T> List<T> find(Control root, Class<T> type, Predicate<T> filter) {
		List<T> found = new ArrayList<>();
		if (root != null && !root.isDisposed()) {
			if (type.isInstance(root) && filter.test(type.cast(root))) {
				found.add(type.cast(root));
			}
			if (root instanceof Composite) {
				for (Control child : ((Composite) root).getChildren()) {
					found.addAll(find(child, type, filter));
				}
			}
		}
		return found;
	}

	public static Shell shell(String title) {
		for (Shell shell : display.getShells()) {
			if (shell.isVisible() && shell.getText().equals(title)) {
				return shell;
			}
		}
		return null;
	}

	/** The image button of the shell whose action key (data "name") is the given one. */
	public static ImageButton button(Shell shell, Object key) {
		return find(shell, ImageButton.class, b -> key.equals(b.getData("name"))).get(0);
	}

	/** Presses a custom button as a mouse click does. */
	public static void press(Control control) {
		control.notifyListeners(SWT.MouseDown, new Event());
		if (!control.isDisposed()) {
			control.notifyListeners(SWT.MouseUp, new Event());
		}
	}

	public static void pressKey(Control control, int keyCode) {
		Event event = new Event();
		event.keyCode = keyCode;
		control.notifyListeners(SWT.KeyDown, event);
	}

	/** Opens the login window as the program does and fills in its two fields. */
	public static Shell loginWindow(String userName, String password) {
		new LoginShell(display).open();
		return fill(shell("Login"), userName, password);
	}

	/** The login window's one image button, Login. */
	public static ImageButton loginButton(Shell login) {
		return find(login, ImageButton.class, b -> true).get(0);
	}

	public static Shell fill(Shell login, String userName, String password) {
		List<Text> fields = find(login, Text.class, t -> true);
		fields.get(0).setText(userName);
		fields.get(1).setText(password);
		return login;
	}

	/** Signs in with the stand-in's user; the main window is open, with its institutions, after. */
	public static void signIn() throws Exception {
		startService();
		press(loginButton(loginWindow("demo", "demo123")));
		waitFor("the main window with its institutions", () -> mainWindowReady() != null);
		main = shell("DICOM");
		chosen = new ChosenFiles(main);
		Object mainShell = main.getListeners(SWT.Close)[0];
		field(mainShell.getClass(), "fileHelper").set(mainShell, chosen);
	}

	/** The main window once the institutions have arrived, else null. */
	public static Shell mainWindowReady() {
		Shell main = shell("DICOM");
		return main != null && find(main, Combo.class, c -> c.getItemCount() > 0).size() == 1 ? main : null;
	}

	/** Clicks a left menu entry, answers its dialogs with OK and waits for the menu to come back. */
	public static Set<String> scan(String menuName, int dialogs) {
		LeftMenuButton menu = find(main, LeftMenuButton.class, m -> menuName.equals(m.getData())).get(0);
		assertTrue(menu.isEnabled());
		for (int i = 0; i < dialogs; i++) {
			answer(OK);
		}
		menu.notifyListeners(SWT.MouseDown, null);
		waitFor("the scan", () -> find(main, LeftMenuButton.class, m -> !m.isEnabled()).isEmpty());
		return names();
	}

	/** Lists a folder through Open Directory and returns the file names of the rows. */
	public static Set<String> openDirectory(File dir) {
		chosen.directory = dir.getPath();
		return scan("Open Directory", 1);
	}

	public static Set<String> names() {
		Set<String> names = new TreeSet<>();
		for (ImageButton row : rows()) {
			names.add(new File(((FileUploadData) row.getData()).getFile()).getName());
		}
		return names;
	}

	/** The buttons of the rows now listed in the main window, by action key ("Upload" or "Delete"). */
	public static List<ImageButton> rows(String key) {
		return find(listContent(), ImageButton.class, b -> key.equals(b.getData("name")));
	}

	/** The labels with the given text in the rows now listed. */
	public static List<Label> listed(String text) {
		return find(listContent(), Label.class, l -> l.getText().equals(text));
	}

	/** What the file list shows now. */
	private static Control listContent() {
		return find(main, ScrolledComposite.class, s -> true).get(0).getContent();
	}

	public static List<ImageButton> rows() {
		return rows("Delete");
	}

	public static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Writes a small DICOM file: a 128-byte preamble, "DICM" and the given content. */
	public static File dicom(File folder, String name, String content) throws IOException {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[132 + content.length()];
		System.arraycopy("DICM".getBytes(), 0, bytes, 128, 4);
		System.arraycopy(content.getBytes(), 0, bytes, 132, content.length());
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** Writes count small DICOM files into a new folder. */
	public static File dicoms(File folder, int count) throws IOException {
		for (int i = 0; i < count; i++) {
			dicom(folder, "f" + i + ".dcm", "x");
		}
		return folder;
	}
}
