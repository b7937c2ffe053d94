/*
 * Uploads listed files against the test service and checks what it stored, in one folder per
 * institution id under storage. The main window is opened once per class by signIn, and its
 * selected institution decides the target folder. Each test lists its files with openDirectory,
 * then presses a row's Upload button or Start bulk upload and waits for the row labels. Storage,
 * the answer queue and the messages list are shared by every test in the JVM.
 */
package com.obnozo.shell;

import static com.obnozo.Ui.*;
import static org.junit.Assert.*;

import com.obnozo.constant.Const;
import com.obnozo.customwidget.ImageButton;
import com.obnozo.http.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Upload of one row and Start bulk upload against the web service stand-in.
 */
public class UploadTest {

	/**
	 * A fresh folder per test, so only that test's files are listed.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The service's storage folder, which holds one sub-folder per institution id.
	 */
	private static Path storage;

	@BeforeClass
	public static void openMainWindow() throws Exception {
		// startService returns the same folder on every call, as it starts the service only once
		// per JVM.
		storage = startService();
		signIn();
	}

	@Before
	public void clearMessages() {
		messages.clear();
	}

	/** Selects an institution in the combo (1 is the second one, "City Clinic", id 2). */
	private static void selectInstitution(int index) {
		// Selects by index on the combo directly, without sending a selection event.
		find(main, Combo.class, c -> true).get(0).select(index);
	}

	/** The contents of the files the stand-in stored for an institution. */
	private static Set<String> stored(String institutionId) throws IOException {
		Set<String> contents = new HashSet<>();
		// listFiles gives null when nothing has been stored for that id yet, which gives an empty
		// set.
		File[] files = storage.resolve(institutionId).toFile().listFiles();
		for (File file : files == null ? new File[0] : files) {
			contents.add(content(file));
		}
		return contents;
	}

	private static String content(File file) throws IOException {
		// ISO-8859-1 maps each byte to one char, so contents compare byte for byte, including the
		// zero preamble.
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}


	@Test
	public void uploadStoresTheFileForTheSelectedInstitution() throws IOException {
		File file = dicom(folder.getRoot(), "scan.dcm", "one row");
		openDirectory(folder.getRoot());
		selectInstitution(1);
		press(rows("Upload").get(0));
		waitFor("the upload", () -> listed(Const.UPLOADED_SUCCESFULLY_LABEL).size() == 1);
		// Exactly one file is expected under id 2, and it holds the same bytes as the listed file.
		assertEquals(new HashSet<>(Arrays.asList(content(file))), stored("2"));
	}

	@Test
	public void uploadRefusedByTheServiceShowsTheError() throws IOException {
		File file = dicom(folder.getRoot(), "changed.dcm", "x");
		openDirectory(folder.getRoot());
		// Overwritten after listing, so the row is still there but the bytes sent no longer carry
		// the DICM marker.
		Files.write(file.toPath(), "no longer DICOM".getBytes());
		// One OK for the error box the refusal brings up.
		answer(OK);
		press(rows("Upload").get(0));
		waitFor("the refusal", () -> listed(Const.FILE_NOT_SUPPORTED).size() == 1);
		// Two messages: the one announcing the scan, then the service's error.
		waitFor("the error dialog", () -> messages.size() == 2);
		assertEquals("The file is not a DICOM file", messages.get(1));
		Label label = listed(Const.FILE_NOT_SUPPORTED).get(0);
		// The label's bounds intersect the row's client area in full, so no part of the text is
		// cut off.
		assertEquals("the label lies within its row", label.getBounds(), label.getParent().getClientArea().intersection(label.getBounds()));
	}

	@Test
	public void uploadOfAFileGoneSinceListingSaysSo() throws IOException {
		File file = dicom(folder.getRoot(), "gone.dcm", "x");
		openDirectory(folder.getRoot());
		// Deleted after listing, so the row points at a missing file.
		file.delete();
		press(rows("Upload").get(0));
		// Checked without waiting, so the press itself sets the label.
		assertEquals(1, listed(Const.NO_SUCH_FILE_FOUND).size());
	}

	@Test
	public void startBulkUploadLeavesARowThatIsUploadingAlone() throws IOException {
		dicom(folder.getRoot(), "once.dcm", "once");
		openDirectory(folder.getRoot());
		selectInstitution(0);
		// Starts a single upload of the row before bulk upload is pressed, while that upload is
		// still running.
		press(rows("Upload").get(0));
		press(button(main, Const.START_UPLOAD_BTN_BG_IMAGE));
		ExecutorService pool = ThreadPool.getTheadExecutor();
		// shutdown lets the tasks already submitted finish, and isTerminated turns true only when
		// all of them are done.
		pool.shutdown();
		waitFor("the uploads", pool::isTerminated);
		ThreadPool.shutDownNow();
		// Institution index 0 stores under id 1; a single file means bulk upload did not send the
		// row a second time.
		assertEquals(1, storage.resolve("1").toFile().list().length);
	}

	@Test
	public void startBulkUploadStoresEveryRow() throws IOException {
		Set<String> contents = new HashSet<>();
		for (String name : new String[] { "a.dcm", "b.dcm", "c.dcm" }) {
			// Each file's content is its own name, so the three stored files are told apart in the
			// set.
			contents.add(content(dicom(folder.getRoot(), name, name)));
		}
		openDirectory(folder.getRoot());
		// Index 2 stores under id "3".
		selectInstitution(2);
		ImageButton start = button(main, Const.START_UPLOAD_BTN_BG_IMAGE);
		assertTrue(start.isEnabled());
		press(start);
		// Waits until all three rows show the success label before reading storage.
		waitFor("three uploads", () -> listed(Const.UPLOADED_SUCCESFULLY_LABEL).size() == 3);
		assertEquals(contents, stored("3"));
	}
}
