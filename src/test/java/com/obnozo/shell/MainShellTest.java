/*
 * Checks the file list of the main window, which is opened once per class by signIn and shared by
 * every test. Each test writes small DICOM files into a fresh temporary folder and has ChosenFiles
 * answer the folder or file dialog. scan queues one OK per expected message box, clicks a left
 * menu entry, waits until every menu entry is enabled again and returns the listed file names.
 * Rows are shown 50 at a time up to 100, and the rest wait behind the Load more button.
 */
package com.obnozo.shell;

import static com.obnozo.Ui.*;
import static org.junit.Assert.*;

import com.obnozo.constant.Const;
import com.obnozo.customwidget.ImageButton;
import com.obnozo.data.FileUploadData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.custom.ScrolledComposite;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file list of the main window: Open Directory, Open File(s), Load From CD, Cancel scanning,
 * Delete a row, Clear all files, Load the next 50 and Clear pending files.
 * The native file dialogs are answered by a FileHelper that returns the test's own choice.
 */
public class MainShellTest {

	/**
	 * A new empty folder for each test, so files of earlier tests are never listed.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openMainWindow() throws Exception {
		signIn();
	}

	@Before
	public void clearMessages() {
		// The message list is static and would otherwise still hold the messages of the previous
		// test.
		messages.clear();
	}

	private static Set<String> set(String... names) {
		return new TreeSet<>(Arrays.asList(names));
	}

	@Test
	public void openDirectoryListsDicomFilesOfAllSubFolders() throws IOException {
		File dir = folder.getRoot();
		// 132 + 2500 = 2632 bytes, which the row is expected to show as "2 KB" (2632 / 1024 is 2
		// with the remainder dropped).
		dicom(dir, "a.dcm", new String(new char[2500]));
		// A file two folder levels down must be found too.
		dicom(dir, "deep/er/b.dcm", "b");
		// Listed although it has no .dcm extension; its content has the DICM marker at byte 128.
		dicom(dir, "no-extension", "c");
		// A zero-byte file with a .dcm name must not be listed.
		new File(dir, "empty.dcm").createNewFile();
		assertEquals(set("a.dcm", "b.dcm", "no-extension"), openDirectory(dir));
		// The only box is the one announcing the scan, answered by openDirectory's single OK.
		assertEquals(Arrays.asList(Const.SCANNING_BEGINNING), messages);
		assertEquals(1, listed("2 KB").size());
		assertTrue(button(main, Const.START_UPLOAD_BTN_BG_IMAGE).isEnabled());
	}

	@Test
	public void openFilesListsThePickedDicomFiles() throws IOException {
		File dir = folder.getRoot();
		chosen.files = new ArrayList<>(Arrays.asList(dicom(dir, "one.dcm", "1").getPath(), dicom(dir, "two.dcm", "2").getPath()));
		assertEquals(set("one.dcm", "two.dcm"), scan("Open File(s)", 1));
		// A second scan of the same choice, to check what happens to the first list.
		scan("Open File(s)", 1);
		// The scrolled composite holds a single child, so the first list was disposed rather than
		// left under the new one.
		assertEquals("the earlier list is disposed", 1, find(main, ScrolledComposite.class, s -> true).get(0).getChildren().length);
	}

	@Test
	public void loadFromCdWithoutDriveAsksForCd() {
		// Two OKs: one for the box announcing the scan and one asking for a CD, on a machine with
		// no CD drive.
		scan("Load From CD", 2);
		assertEquals(Arrays.asList(Const.SCANNING_BEGINNING, Const.INSERT_CD_TO_DRIVE), messages);
	}

	@Test
	public void cancelScanningListsFilesFoundSoFar() throws IOException {
		File dir = folder.getRoot();
		dicom(dir, "first/a.dcm", "a");
		dicom(dir, "first/b.dcm", "b");
		dicom(dir, "second/c.dcm", "c");
		dicom(dir, "second/d.dcm", "d");
		// ChosenFiles runs this on the UI thread once the scan has walked the first sub-folder, so
		// Cancel is pressed while the scan is running.
		chosen.afterFirstFolder = () -> {
			ImageButton cancel = button(main, Const.CANCEL_FILE_SCAN_BTN_BG_IMAGE);
			assertTrue(cancel.isVisible());
			press(cancel);
		};
		Set<String> listed = openDirectory(dir);
		// Which sub-folder is walked first is not fixed, so either folder's two files may be the
		// ones listed.
		assertTrue(listed.toString(), listed.equals(set("a.dcm", "b.dcm")) || listed.equals(set("c.dcm", "d.dcm")));
	}

	@Test
	public void deleteRemovesTheRow() throws IOException {
		dicom(folder.getRoot(), "keep.dcm", "k");
		File gone = dicom(folder.getRoot(), "gone.dcm", "g");
		openDirectory(folder.getRoot());
		// Presses Delete only on the row whose FileUploadData holds the path of gone.dcm.
		for (ImageButton delete : rows()) {
			if (((FileUploadData) delete.getData()).getFile().equals(gone.getPath())) {
				press(delete);
			}
		}
		assertEquals(set("keep.dcm"), names());
	}

	@Test
	public void clearAllFilesEmptiesTheList() throws IOException {
		openDirectory(dicoms(folder.getRoot(), 3));
		// With all three files listed and none pending, the list is cleared without a question.
		press(button(main, Const.DELETE_UPLOAD_BTN_BG_IMAGE));
		assertTrue(rows().isEmpty());
		// Only the box announcing the scan appeared; clearing asked nothing.
		assertEquals(1, messages.size());
	}

	@Test
	public void clearAllFilesWithPendingOnesAsksFirst() throws IOException {
		// 60 files give 50 rows and 10 pending files.
		openDirectory(dicoms(folder.getRoot(), 60));
		// No keeps all 50 rows in place.
		answer(NO);
		press(button(main, Const.DELETE_UPLOAD_BTN_BG_IMAGE));
		assertEquals(50, rows().size());
		answer(YES);
		press(button(main, Const.DELETE_UPLOAD_BTN_BG_IMAGE));
		assertTrue(rows().isEmpty());
		assertEquals(Arrays.asList(Const.SCANNING_BEGINNING, Const.PENDING_UPLOADS, Const.PENDING_UPLOADS), messages);
		// The 10 pending files survive clearing the rows, so Load more lists them.
		press(loadMore());
		assertEquals(10, rows().size());
	}

	private static ImageButton loadMore() {
		// The Load more button is found by its tooltip.
		return find(main, ImageButton.class, b -> Const.LOAD_MORE.equals(b.getToolTipText())).get(0);
	}

	private static String text(ImageButton button) throws ReflectiveOperationException {
		// Reads ImageButton's private text field by reflection, since the check needs the text the
		// button draws.
		return (String) field(ImageButton.class, "text").get(button);
	}

	@Test
	public void loadMoreAddsTheNextFiftyUpToAHundredRows() throws Exception {
		// 160 files: 50 rows listed, 160 − 50 = 110 remaining.
		assertEquals(50, openDirectory(dicoms(folder.getRoot(), 160)).size());
		assertTrue(loadMore().isVisible());
		assertEquals("Load another 50/110 remaining", text(loadMore()));
		// Adds 50 more rows: 100 listed and 160 − 100 = 60 remaining.
		press(loadMore());
		assertEquals(100, rows().size());
		assertEquals("Load another 50/60 remaining", text(loadMore()));
		answer(OK);
		// At 100 rows the press adds nothing and shows the limit message instead, answered by the
		// OK queued above.
		press(loadMore());
		assertEquals(100, rows().size());
		assertEquals(Arrays.asList(Const.SCANNING_BEGINNING, Const.SHOWN_GREATER_THAN_LIMIT), messages);
	}

	@Test
	public void loadMoreAddsTheRest() throws IOException {
		// 70 files: 50 rows and 20 pending.
		openDirectory(dicoms(folder.getRoot(), 70));
		// One press adds the last 20, so Load more has nothing left and is hidden.
		press(loadMore());
		assertEquals(70, rows().size());
		assertFalse(loadMore().isVisible());
	}

	@Test
	public void clearPendingFilesHidesLoadMoreAfterYes() throws IOException {
		// 50 rows listed and 10 pending, which shows Clear pending files.
		openDirectory(dicoms(folder.getRoot(), 60));
		answer(YES);
		press(button(main, Const.CLEAR_PENDING_FILES));
		// messages.get(0) is the box announcing the scan.
		assertEquals(Const.CONFIRM_CLEAR_PENDING_FILES, messages.get(1));
		// Once the pending files are dropped, both Load more and Clear pending files are hidden,
		// while the 50 listed rows stay.
		assertFalse(loadMore().isVisible() || button(main, Const.CLEAR_PENDING_FILES).isVisible());
		assertEquals(50, rows().size());
	}
}
