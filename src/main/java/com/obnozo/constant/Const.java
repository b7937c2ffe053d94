/*
 * Gathers the application's user-facing strings and its button, background and icon images in
 * static fields. The images load in two steps during class initialization: each PNG is read from
 * the classpath root into an ImageData, then an Image is built from that data on the display taken
 * from ObnoZoMain. The first access to an Image field loads every image at once. The String fields
 * are compile-time constants, so reading them is inlined and does not start that loading.
 */
package com.obnozo.constant;

import com.obnozo.ObnoZoMain;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * This class contains all the constants and images that are used in this
 * project.
 */
public class Const {

	/**
	 * This is the global display to use
	 */
	private static final Display APP_DISPLAY = ObnoZoMain.getAppDisplay();

	/*
	 * Static constant text exists in this application.
	 */

	public static final String MAIN_SHELL_HEADER = "DICOM";
	/**
	 * Plain String literals are compile-time constants, so code that reads them has the value
	 * copied in when it is compiled; changing one means recompiling the classes that use it.
	 */
	public static final String LOGIN_SHELL_HEADER = "Login";
	public static final String USER_NAME_LABEL = "User Name";
	public static final String PASSWORD_LABEL = "Password";
	public static final String LOGIN_LABEL = "Login";
	public static final String UPLOADED_SUCCESFULLY_LABEL = "Uploaded successfully!!";
	public static final String KB_LABEL = "KB";
	public static final String UPLOAD_LABEL = "Upload";
	public static final String INSTITUTION_LIST_LABEL = "Institution list";
	public static final String DELETE_LABEL = "Delete";
	public static final String SIGN_IN_LABEL = "Sign In";
	public static final String UPLOADER_LABEL = "Uploader";
	public static final String OPEN_DIRECTORY_LABEL = "Open Directory";
	public static final String OPEN_FILE_LABEL = "Open File(s)";
	public static final String LOAD_CD_LABEL = "Load From CD";
	public static final String INITIAL_PROGBAR_PERCENTAGE = "  0%  ";
	public static final String START_UPLOAD_TEXT = "Start bulk upload";
	public static final String CLEAR_ALL_FILES = "Clear all files";
	public static final String LOGOUT_TEXT = "Logout";
	public static final String INFORMATION = "Information";
	public static final String SCANNING_BEGINNING = "The application is going to scan for DICOM file(s)";
	public static final String CANCEL_SCANNING = "Cancel scanning files";
	/**
	 * The count 50 appears only inside this message; nothing in this class ties it to a numeric
	 * value.
	 */
	public static final String LOAD_MORE = "Load the next 50 scanned files";

	/**
	 * These lowercase keys are separate constants from UPLOAD_LABEL and DELETE_LABEL, so the
	 * displayed labels can change without changing the keys.
	 */
	public static final String UPLOAD_KEY = "upload";
	public static final String DELETE_KEY = "delete";

	public static final String SHOWN_GREATER_THAN_LIMIT = "Please upload the current listed files and then clear them before proceeding further";
	public static final String PENDING_UPLOADS = "You still have some files to upload. Are you sure you want to delete all of them from the list?";
	public static final String CLEAR_PENDING_FILES = "Clear pending files";
	public static final String CONFIRM_CLEAR_PENDING_FILES = "Are you sure you want to clear the pending files?";
	public static final String USER_NAME_HINT_TEXT = "User name";
	public static final String PASSWORD_HINT_TEXT = "Password";
	public static final String ENTER_USER_NAME = "Please enter the username";
	public static final String ENTER_PASSWORD = "Please enter the password";
	public static final String ENTER_USER_NAME_PASSWORD = "Please enter the user name and password";
	public static final String ERROR = "Error";
	public static final String NO_CD_DRIVE_FOUND = "Please insert CD to CD drive and click 'Load from CD' menu again.";
	public static final String NO_CD_FOUND_HEADER = "No CD found!";

	/**
	 * Holds the same text as NO_CD_DRIVE_FOUND but is a separate constant, so editing one leaves
	 * the other unchanged.
	 */
	public static final String INSERT_CD_TO_DRIVE = "Please insert CD to CD drive and click 'Load from CD' menu again.";
	public static final String NO_DICOM_FILE_FOUND = "No Dicom file found in the CD.";
	public static final String FILE_NOT_SUPPORTED = "Error! File type not supported";
	public static final String NO_SUCH_FILE_FOUND = "No such file found!";
	


	/*
	 * ImageData of all the images used in the application.
	 */
	private static final ImageData COMPOSITE_BACKGROUND_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("background.png"));
	/**
	 * Each stream comes from the system class loader and is resolved against the classpath root.
	 * If a PNG is missing, the stream is null and the ImageData constructor throws
	 * IllegalArgumentException. Const then fails to initialize with an
	 * ExceptionInInitializerError.
	 */
	private static final ImageData LOGIN_BTN_BG_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("login_bg_btn.png"));
	private static final ImageData UPLOAD_BTN_BG_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("upload.png"));
	private static final ImageData UPLOAD_BTN_DISABLED_BG_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("upload_disabled.png"));
	private static final ImageData DELETE_BTN_BG_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("delete.png"));
	private static final ImageData START_UPLOAD_BTN_BG_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("start_upload.png"));
	private static final ImageData START_UPLOAD_BTN_DISABLED_BG_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("start_upload_disabled.png"));
	private static final ImageData CANCEL_FILE_SCAN_BTN_BG_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("cancel.png"));
	
	
	/**
	 * Loaded from delete_b.png, a different file from the one behind DELETE_BTN_BG_IMAGE_DATA.
	 */
	private static final ImageData DELETE_UPLOAD_BTN_BG_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("delete_b.png"));
	private static final ImageData APP_ICON_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("app_icon.png"));
	private static final ImageData LOGOUT_BTN_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("logout.png"));
	private static final ImageData LOAD_MORE_IMAGE_DATA = new ImageData(
			ClassLoader.getSystemResourceAsStream("load_more.png"));

	/**
	 * The Image objects are created against APP_DISPLAY during static initialization, so Const
	 * must not be referenced before ObnoZoMain has created its display.
	 */
	public static final Image COMPOSITE_BACKGROUND_IMAGE = new Image(APP_DISPLAY,
			COMPOSITE_BACKGROUND_IMAGE_DATA);

	/**
	 * Every Image here is an operating-system resource held by this class, and nothing in Const
	 * disposes them, so they last until the display is disposed. Each one reads an ImageData field
	 * declared above it; moving an Image above its data would be an illegal forward reference.
	 */
	public static final Image LOGIN_BTN_BG_IMAGE = new Image(APP_DISPLAY,
			LOGIN_BTN_BG_IMAGE_DATA);

	public static final Image UPLOAD_BTN_BG_IMAGE = new Image(APP_DISPLAY,
			UPLOAD_BTN_BG_IMAGE_DATA);
	/**
	 * UPLOAD and START_UPLOAD each have an enabled and a disabled image, built from separate PNGs.
	 */
	public static final Image UPLOAD_BTN_DISABLED_BG_IMAGE = new Image(APP_DISPLAY,
			UPLOAD_BTN_DISABLED_BG_IMAGE_DATA);


	public static final Image DELETE_BTN_BG_IMAGE = new Image(APP_DISPLAY,
			DELETE_BTN_BG_IMAGE_DATA);

	public static final Image START_UPLOAD_BTN_BG_IMAGE = new Image(APP_DISPLAY,
			START_UPLOAD_BTN_BG_IMAGE_DATA);
	public static final Image START_UPLOAD_BTN_DISABLED_BG_IMAGE = new Image(APP_DISPLAY,
			START_UPLOAD_BTN_DISABLED_BG_IMAGE_DATA);
	public static final Image CANCEL_FILE_SCAN_BTN_BG_IMAGE = new Image(APP_DISPLAY,
			CANCEL_FILE_SCAN_BTN_BG_IMAGE_DATA);

	public static final Image DELETE_UPLOAD_BTN_BG_IMAGE = new Image(APP_DISPLAY,
			DELETE_UPLOAD_BTN_BG_IMAGE_DATA);

	public static final Image APP_ICON_IMAGE = new Image(APP_DISPLAY,
			APP_ICON_IMAGE_DATA);

	public static final Image LOGOUT_BTN_BG_IMAGE = new Image(APP_DISPLAY,
			LOGOUT_BTN_IMAGE_DATA);

	public static final Image LOAD_MORE_BG_IMAGE = new Image(APP_DISPLAY,
			LOAD_MORE_IMAGE_DATA);

}
