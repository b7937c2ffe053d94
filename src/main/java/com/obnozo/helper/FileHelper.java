/*
 * Finds DICOM files either by walking CD drives or through SWT file and directory dialogs, keeping
 * only files whose header passes dicomCheck. pickFilesFromCD runs the recursive pickDicomFiles on
 * each matching root and reports problems through syncExec dialogs. A scan can show the path of
 * each visited file in an optional label and can be stopped from another thread with
 * enableForceStop.
 */
package com.obnozo.helper;

import com.obnozo.constant.Const;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileStore;
import java.nio.file.FileSystemException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class FileHelper {
	
	/**
	 * Root directories whose FileStore type equals this string are treated as CD drives.
	 */
	private static final String FILE_SYSTEM_TYPE = "CDFS";
	/**
	 * These four values, in order, are compared with the four bytes read just after the first 128
	 * bytes of a file.
	 */
	private static final int DICM_D = 68;
	private static final int DICM_I = 73;
	private static final int DICM_C = 67;
	private static final int DICM_M = 77;
	
	private Shell shell;
	private Label fileNameLabel;
	/**
	 * Volatile so that a flag set by another thread is seen by the scan loop; once it is true,
	 * every level of pickDicomFiles stops visiting further entries.
	 */
	private volatile boolean forceStop;
	
	public FileHelper(Shell shell) {
		this.shell = shell;
	}

	/**
	 * Each dialog goes through syncExec, so a call from a worker thread waits until the user
	 * closes it; up to two dialogs can appear in one call.
	 */
	public List<String> pickFilesFromCD() {

		// Gets Dicom file from CD drive
		List<String> dicomFiles = new ArrayList<>();
		Iterable<Path> iterable = FileSystems.getDefault().getRootDirectories();
		boolean isCDDriveFound = false;
		// Set when any root's FileStore lookup throws FileSystemException, whatever its type.
		boolean isCDNotFound = false;
		for (Path name : iterable) {
			FileStore fileStore;
			try {
				fileStore = Files.getFileStore(name);
				if (fileStore.type().equals(FILE_SYSTEM_TYPE)) {
					isCDDriveFound = true;
					File drive = new File(name.toString());
					pickDicomFiles(drive, dicomFiles);
				} else {
					System.out.println(fileStore);
					System.out.println(fileStore.type());
				}
			} catch (FileSystemException e) {
				// Drive present but not readable, e.g. no disc inserted
				isCDNotFound = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!isCDDriveFound) {
			shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					showInfoDialog(Const.ERROR, Const.NO_CD_DRIVE_FOUND);
				}
			});
		} else if (isCDNotFound) {
			shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					showInfoDialog(Const.NO_CD_FOUND_HEADER, Const.INSERT_CD_TO_DRIVE);
				}
			});
		}
		// This check is separate from the branches above, so a CD drive with no disc shows the
		// insert-CD dialog and then the no-DICOM dialog.
		if (isCDDriveFound && dicomFiles.isEmpty()) {
			shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					showInfoDialog(Const.ERROR, Const.NO_DICOM_FILE_FOUND);
				}
			});
		}
		return dicomFiles;
	}

	private void showInfoDialog(String header, String text) {
		MessageBox dialog = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		dialog.setText(header);
		dialog.setMessage(text);
		dialog.open();
	}

	/**
	 * Walks depth first and appends absolute paths to the caller's list. A null from listFiles
	 * leaves the list unchanged, and the catch lets one failing entry skip without ending the
	 * walk.
	 */
	public void pickDicomFiles(File dir, List<String> dicomFiles) {
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			int size = files.length;
			for (int i = 0; i < size && !forceStop; i++) {
				try {
					File subFile = files[i];
					if (subFile != null) {
						if (subFile.isFile()) {
							// Uses asyncExec, so the scan does not wait for the UI thread to
							// redraw the label.
							displayFileName(subFile);
							if (dicomCheck(Paths.get(subFile.getPath())))
								dicomFiles.add(subFile.getAbsolutePath());
						} else if (subFile.isDirectory()) {
							pickDicomFiles(subFile, dicomFiles);
						}
					}
				} catch (Exception e) {
					System.out.println("File access exception");
				}
			}
		}
	}

	private void displayFileName(File file) {
		if (fileNameLabel != null) {
			shell.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					fileNameLabel.setText(file.getPath());
				}
			});
		}
	}

	/**
	 * Returns false when the file cannot be opened or read; the stream is closed in every case.
	 */
	private boolean dicomCheck(Path path) {
		boolean status = false;
		byte dicmBytes[] = new byte[4]; // stores 4 bytes of data
		InputStream stream = null;
		try {
			stream = Files.newInputStream(path);
			stream.skip(128); // skiping 128 bytes
			stream.read(dicmBytes, 0, 4); // reading 4 bytes
			// Dicom should contain "DICM" in dicmBytes
			status = Arrays.equals(dicmBytes, new byte[] { DICM_D, DICM_I, DICM_C, DICM_M });
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	/**
	 * Joins the dialog's filter path and each chosen name, adding a separator only when one is
	 * missing, so "/data" and "x.dcm" give "/data/x.dcm". Files that fail dicomCheck are dropped,
	 * and a cancelled dialog gives an empty list.
	 */
	public ArrayList<String> getFiles() {
		FileDialog dlg = new FileDialog(shell, SWT.MULTI);
		ArrayList<String> files = new ArrayList<>();
		
		if (dlg.open() != null) {
			String[] names = dlg.getFileNames();
			for (int i = 0, n = names.length; i < n; i++) {
				StringBuffer buf = new StringBuffer(dlg.getFilterPath());
				if (buf.charAt(buf.length() - 1) != File.separatorChar) {
					buf.append(File.separatorChar);
				}
				buf.append(names[i]);
				if (dicomCheck(Paths.get(buf.toString()))) {
					files.add(buf.toString());
				}
			}
			return files;
		}
		return files;
	}

	/**
	 * SWT returns null when the user cancels.
	 */
	public String getDirectory() {
		DirectoryDialog dialog = new DirectoryDialog(shell);
        return dialog.open();
	}

	/**
	 * Optional; while it is null, displayFileName does nothing.
	 */
	public void setFileNameLabel(Label label) {
		this.fileNameLabel = label;
	}
	
	public void enableForceStop(boolean forceStop) {
		this.forceStop = forceStop;
	}
}
