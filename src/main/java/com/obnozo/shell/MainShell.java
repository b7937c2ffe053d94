/*
 * Builds and runs the uploader's main SWT window: a left pane with directory, file and CD pickers
 * plus logout, and a right pane with an institution drop-down, a scrollable list of file rows and
 * bulk upload and clear buttons. The constructor builds every widget, then asks the server for
 * institutions, whose reply fills the combo and the id map that later uploads read. Pickers gather
 * file paths on a background thread and hand them to the UI thread, where displayDicomFiles builds
 * rows through looper, 50 at a time, with a load-more button for the rest. Each row's upload and
 * delete buttons carry a FileUploadData linking its widgets to its web-service handler, and
 * onSuccess routes each reply back to that row. The lists uploadButtons and fileUploadDatas and
 * the paging counters shown, toShow and startPoint are shared state that these paths keep in step.
 */
package com.obnozo.shell;

import com.obnozo.ObnoZoMain;
import com.obnozo.constant.Colors;
import com.obnozo.constant.Const;
import com.obnozo.customwidget.ImageButton;
import com.obnozo.customwidget.LeftMenuButton;
import com.obnozo.data.ErrorData;
import com.obnozo.data.FileUploadData;
import com.obnozo.data.FileUploadResponseData;
import com.obnozo.data.InstitutionListResponseData;
import com.obnozo.font.FontConfig;
import com.obnozo.helper.FileHelper;
import com.obnozo.helper.ProgressbarHelper;
import com.obnozo.http.HttpCallBack;
import com.obnozo.http.ThreadPool;
import com.obnozo.http.WebServiceHandler;
import com.obnozo.http.WebServiceHandlerImpl;
import com.obnozo.json.FileUploadRequestJSON;
import com.obnozo.json.FileUploadResponseParser;
import com.obnozo.json.InstitutionListRequestJSON;
import com.obnozo.json.InstitutionListResponseParser;
import com.obnozo.listener.CustomButtonListener;
import com.obnozo.listener.LeftMenuListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.json.simple.JSONObject;

/**
 * The class is its own listener for shell close, HTTP replies, left-menu clicks and image-button
 * presses; buttonPressed tells buttons apart by the tag stored under IMG_BTN_DATA_KEY.
 */
public class MainShell implements Listener, HttpCallBack, LeftMenuListener,CustomButtonListener{

	private Shell mainShell;
	private Display display;
	private FileHelper fileHelper;
	private Composite leftPaneComposite;
	private ScrolledComposite scrolledComposite;
	private Composite dicomFilecomposite;
	private SashForm mainSashForm;
	private ProgressBar progressBar;
	private ImageButton scanCancelBtn;
	private ImageButton startUploadBtn;
	private ImageButton loadMoreCancelBtn;
	private Label fileNameLabel;
	private Combo combo;
	/**
	 * Institution ids mapped to display names, in the order the parsed reply supplies them; the
	 * combo lists the values in the same order, so a combo index selects the id at the same
	 * position. It stays null until the list reply arrives.
	 */
	private LinkedHashMap<Integer,String> institutionList; 
	/**
	 * Key under which each ImageButton stores its action tag; buttonPressed compares the stored
	 * value with Const values to choose the action.
	 */
	private static final String IMG_BTN_DATA_KEY = "name";
	/**
	 * Upload buttons of rows that bulk upload should visit; looper adds them, and delete, a
	 * successful upload and bulk clear remove them.
	 */
	private List<ImageButton> uploadButtons;
	/**
	 * One entry per row built by looper; bulk clear walks it to cancel each row's handler.
	 */
	private List<FileUploadData> fileUploadDatas;
	private LeftMenuButton openDirMenuButton;
	private LeftMenuButton openFileMenuButton;
	private LeftMenuButton loadCDMenuButton;
	/**
	 * Paging counters for lists over 50 files: shown counts rows added so far, toShow counts rows
	 * not yet added, and startPoint is the next index into the file list. All three return to 0
	 * when the last page is added or pending files are cleared.
	 */
	private int shown;
	private int toShow;
	private int startPoint;
	/**
	 * Created once when the class loads, from ObnoZoMain's display, and shared by every clickable
	 * widget here.
	 */
	private static final Cursor HAND_CURSOR = new Cursor(ObnoZoMain.getAppDisplay(),SWT.CURSOR_HAND);
	private static final Font FONT_22 = FontConfig.getInstance().getPlainFont(22);
	private static final Font FONT_10 = FontConfig.getInstance().getPlainFont(10);
	private ImageButton loadMorebtn;
	private static final int SHELL_X_COORDINATE = 0;
	private static final int SHELL_Y_COORDINATE = 0;
	private static final int SASH_LEFT_WEIGHT = 1;
	private static final int SASH_RIGHT_WEIGHT = 3;
	
	/**
	 * The steps depend on their order: the shell must exist before FileHelper receives it and
	 * before the sash form is placed in it, both panes must exist before the main sash weights are
	 * set in loadRightPaneWidgets, and the combo must exist before the institution reply can fill
	 * it.
	 */
	public MainShell(Display display){
		this.display = display;
		uploadButtons = new ArrayList<>();
		fileUploadDatas = new ArrayList<>();
		loadShell();   //load the main Shell which will house all the widgets
		fileHelper = new FileHelper(mainShell);   //instantiate a file helper object to use in the main Shell
		setLayout();  //set the main layout into place; so that separate sub-Composite can be added to each pane of the main Composite according the layout weight
		loadLeftPaneWidgets();  //load and place the widgets into left pane of the main Composite
		loadRightPaneWidgets();  //load and place the widgets into right pane of the main Composite
		fetchInstitutionList();
	}
	
	//==========supply the http service handler with necessary params and make a call to server
	private void fetchInstitutionList(){
		// The tag Const.INSTITUTION_LIST_LABEL comes back as the third argument of onSuccess,
		// which is how that method tells this reply apart from an upload reply.
		JSONObject requestJSON = new InstitutionListRequestJSON().buildInstitutionListReqJSON();
		WebServiceHandler serviceHandler = new WebServiceHandlerImpl(this);
		serviceHandler.sendPost(WebServiceHandler.INSTITION_LIST, requestJSON.toJSONString(), Const.INSTITUTION_LIST_LABEL);
	}
	
	//======== load the main shell widget
	private void loadShell(){
		mainShell  = new Shell(display, SWT.SHELL_TRIM);
		mainShell.setLayout(new FillLayout());
		// Closing the window reaches handleEvent, which disposes the display and shuts down the
		// shared executor.
		mainShell.addListener(SWT.Close, this);
		mainShell.setText(Const.MAIN_SHELL_HEADER);
		// The shell sits at the origin and takes the display's whole client area, so it opens
		// filling the usable screen.
		Rectangle bds = mainShell.getDisplay().getClientArea();
		mainShell.setBounds(SHELL_X_COORDINATE, SHELL_Y_COORDINATE, bds.width, bds.height);
		mainShell.setImage(Const.APP_ICON_IMAGE);
	}
	
	//========== set the main layout into place; so that separate sub-Composite can be added to each pane of the main Composite according the layout weight
	private void setLayout(){
		// Both panes share this horizontal sash; the right pane is added later, and the 1:3
		// weights are set once it exists.
		mainSashForm = new SashForm(mainShell,SWT.HORIZONTAL);
		mainSashForm.setBackground(Colors.LIGHT_GREY);
		leftPaneComposite = new Composite(mainSashForm, SWT.NONE);
		leftPaneComposite.setLayout(configLeftPanelLayout());
		// INHERIT_FORCE makes every child draw with this composite's background.
		leftPaneComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		GridData leftPaneGridData = new GridData();
		leftPaneGridData.horizontalIndent = 0;
		leftPaneGridData.verticalIndent = 0;
		leftPaneComposite.setLayoutData(leftPaneGridData);
		leftPaneComposite.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
	}
	//========createn layout configuration for left-pane
	private GridLayout configLeftPanelLayout(){
		GridLayout leftPaneGridLayout = new GridLayout();
		leftPaneGridLayout.horizontalSpacing = 0;
		leftPaneGridLayout.verticalSpacing = 0;
		leftPaneGridLayout.marginWidth = 0;
		leftPaneGridLayout.marginHeight = 0;
		return leftPaneGridLayout;
	}
	//========= load the widgets into the left pane
	private void loadLeftPaneWidgets(){
		Composite whiteBgComposite = new Composite(leftPaneComposite,SWT.NONE);
		whiteBgComposite.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		whiteBgComposite.setLayout(configWhiteBgCompositeLayout());
		// The header strip is held to a 150-pixel height hint and stretched across the pane.
		whiteBgComposite.setLayoutData(fillGridData(150));
		whiteBgComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		Label headerLabel = new Label(whiteBgComposite, SWT.NULL);
		headerLabel.setText(Const.UPLOADER_LABEL);
		headerLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		headerLabel.setFont(FontConfig.getInstance().getPlainFont(30));
		GridData headerLabelGridData = new GridData();
		headerLabelGridData.grabExcessHorizontalSpace = true;
		headerLabelGridData.grabExcessVerticalSpace = true;
		headerLabelGridData.horizontalAlignment = GridData.CENTER;
		headerLabelGridData.verticalAlignment = GridData.CENTER;
		headerLabel.setLayoutData(headerLabelGridData);
		loadLeftMenuItems();
		loadLogoutButton();
	}
	
	private void loadLeftMenuItems(){
		// Each menu button's widget data is its label constant; onLeftMenuClicked compares
		// event.widget.getData() with these constants to choose the picker, so the data values
		// must stay matched to those checks.
		openDirMenuButton = new LeftMenuButton(leftPaneComposite, SWT.NONE,Colors.OPEN_DIR_BG);
		openDirMenuButton.setText(Const.OPEN_DIRECTORY_LABEL);
		openDirMenuButton.setTextFont(FONT_22);
		openDirMenuButton.setListener(this);
		openDirMenuButton.setWidgetData(Const.OPEN_DIRECTORY_LABEL);
		openDirMenuButton.setToolTip(Const.OPEN_DIRECTORY_LABEL);
		
		openFileMenuButton = new LeftMenuButton(leftPaneComposite, SWT.NONE,Colors.OPEN_FILE_BG);
		openFileMenuButton.setText(Const.OPEN_FILE_LABEL);
		openFileMenuButton.setTextFont(FONT_22);
		openFileMenuButton.setListener(this);
		openFileMenuButton.setWidgetData(Const.OPEN_FILE_LABEL);
		openFileMenuButton.setToolTip(Const.OPEN_FILE_LABEL);
		
		loadCDMenuButton = new LeftMenuButton(leftPaneComposite, SWT.NONE,Colors.LOAD_CD_BG);
		loadCDMenuButton.setText(Const.LOAD_CD_LABEL);
		loadCDMenuButton.setTextFont(FONT_22);
		loadCDMenuButton.setListener(this);
		loadCDMenuButton.setWidgetData(Const.LOAD_CD_LABEL);
		loadCDMenuButton.setToolTip(Const.LOAD_CD_LABEL);
	}
	
	private void loadLogoutButton(){
		Composite logoutComposite = new Composite(leftPaneComposite, SWT.NONE);	
		// Grabbing spare space in both directions and aligning to the end push the logout button
		// to the bottom right of the left pane, 35 pixels above the bottom edge.
		GridLayout logoutCompositeLayout = configZeroMarginLayout(false);
		logoutCompositeLayout.marginBottom = 35;
		logoutComposite.setLayout(logoutCompositeLayout);
		GridData logoutGridData = new GridData();
		logoutGridData.grabExcessHorizontalSpace = true;
		logoutGridData.grabExcessVerticalSpace = true;
		logoutGridData.horizontalAlignment = SWT.END;
		logoutGridData.verticalAlignment = SWT.END;
		logoutGridData.horizontalIndent = 30;
		logoutComposite.setLayoutData(logoutGridData);
		ImageButton logoutBtn = new ImageButton(logoutComposite, SWT.PUSH);
		logoutBtn.setImage(Const.LOGOUT_BTN_BG_IMAGE);
		logoutBtn.setToolTipText(Const.LOGOUT_TEXT);
		logoutBtn.setCursor(HAND_CURSOR);
		// The LOGOUT_TEXT tag sends presses to the branch in buttonPressed that disposes the shell
		// and the display.
		logoutBtn.setData(IMG_BTN_DATA_KEY, Const.LOGOUT_TEXT);
		logoutBtn.setListener(this);
	}
	
	//========= create layout config for the white-back-ground composite in the left pane
	private GridLayout configWhiteBgCompositeLayout(){
		GridLayout whiteBgCompositeGridLayout = new GridLayout(1,true);
		whiteBgCompositeGridLayout.horizontalSpacing = 0;
		whiteBgCompositeGridLayout.verticalSpacing = 0;
		whiteBgCompositeGridLayout.marginWidth = 0;
		whiteBgCompositeGridLayout.marginHeight = 0;
		return whiteBgCompositeGridLayout;
	}
	//==========get grid data based on provided parameters
	private GridData fillGridData(int height){
		GridData gridData = new GridData(); 
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.heightHint = height;
		return gridData;
	}
	//=========load the widget in the right pane
	private void loadRightPaneWidgets(){
		// The right pane stacks three children vertically: the top controls, the scrolled file
		// list and the bottom buttons, weighted 3:10:4 at the end of this method.
		SashForm sashForm = new SashForm(mainSashForm,SWT.VERTICAL);
		sashForm.setLayout(new GridLayout());
		sashForm.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		sashForm.setBackgroundImage(Const.COMPOSITE_BACKGROUND_IMAGE);
		sashForm.setBackgroundMode(SWT.INHERIT_FORCE);
		// SashForm.setWeights needs exactly one weight per child, so it can only run once this
		// right sash form has joined the left pane.
		mainSashForm.setWeights(new int[]{SASH_LEFT_WEIGHT,SASH_RIGHT_WEIGHT});
		GridData progressbarGridData = new GridData();
		progressbarGridData.grabExcessHorizontalSpace = true;
		progressbarGridData.horizontalAlignment = GridData.FILL;
		progressbarGridData.verticalIndent = 0;
		//add the composite for the top widget placement
		Composite topComposite  = new Composite(sashForm, SWT.NONE);
		topComposite.setLayout(configZeroMarginLayout(true));
		topComposite.setLayoutData(new GridData());
		
		Composite progressCancelComposite = loadProgressCancelComposite(topComposite);
		// The indeterminate bar and the scan cancel button stay hidden until a picker starts
		// scanning.
		progressBar = new ProgressBar(progressCancelComposite,SWT.INDETERMINATE|SWT.CENTER);
		progressBar.setLayoutData(progressbarGridData);
		progressBar.setVisible(false);
		
		scanCancelBtn = loadCancelImageBtn(progressCancelComposite);
		
		fileNameLabel = new Label(topComposite, SWT.NONE);
		fileNameLabel.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		GridData fileNameLabelGridData = new GridData();
		fileNameLabelGridData.grabExcessHorizontalSpace = true;
		fileNameLabelGridData.horizontalAlignment = GridData.FILL;
		fileNameLabelGridData.verticalIndent = 10;
		fileNameLabel.setLayoutData(fileNameLabelGridData);
		
		loadComboWidget(topComposite);
		//composite for dynamic widget placement in the middle
		scrolledComposite = createScrolledComposite(sashForm);
		//composite for the button placement at the lower region
		setComboSelectionListener(combo);
		createBottomButtons(sashForm);
		
		sashForm.setWeights(new int[]{3,10,4});
	}
	//=======load the cancel btn for scanning files
	private ImageButton loadCancelImageBtn(Composite parentComposite){
		 ImageButton scanCancelBtn = new ImageButton(parentComposite, SWT.PUSH);
		 scanCancelBtn.setImage(Const.DELETE_BTN_BG_IMAGE);
		 scanCancelBtn.setVisible(false);
		 // The tag is the cancel-scan image constant rather than a label; buttonPressed matches
		 // that same constant and asks FileHelper to force-stop the scan.
		 scanCancelBtn.setData(IMG_BTN_DATA_KEY, Const.CANCEL_FILE_SCAN_BTN_BG_IMAGE);
		 scanCancelBtn.setCursor(HAND_CURSOR);
		 scanCancelBtn.setToolTipText(Const.CANCEL_SCANNING);
		 scanCancelBtn.setListener(this);
		 GridData scanCancelBtnGridData = new GridData();
		 scanCancelBtnGridData.horizontalIndent = 10;
		 scanCancelBtn.setLayoutData(scanCancelBtnGridData);
		 return scanCancelBtn;
	}
	//=======load the progress and cancel btn composite for scanning files
	private Composite loadProgressCancelComposite(Composite parentComposite){
		Composite progressCancelComposite = new Composite(parentComposite, SWT.NONE);
		// Two columns place the progress bar and the cancel button side by side.
		GridLayout progressCancelGridLayout = new GridLayout(2,false);
		progressCancelGridLayout.horizontalSpacing = 0;
		progressCancelGridLayout.verticalSpacing = 5;
		progressCancelGridLayout.marginWidth = 0;
		progressCancelGridLayout.marginRight = 5;
		progressCancelGridLayout.marginHeight = 0;
		progressCancelComposite.setLayout(progressCancelGridLayout);
		GridData progressCancelGridData = new GridData();
		progressCancelGridData.grabExcessHorizontalSpace = true;
		progressCancelGridData.horizontalAlignment = GridData.FILL;
		progressCancelGridData.verticalIndent = 15;
		progressCancelComposite.setLayoutData(progressCancelGridData);
		return progressCancelComposite;
	}	
	//================================Load the drop down combo
	private void loadComboWidget(Composite parentComposite){
		// READ_ONLY limits the choice to the server-supplied names; uploadFile reads the selection
		// index to find the institution id.
		combo = new Combo(parentComposite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.CENTER);
		combo.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		GridData comboGridData = new GridData();
		comboGridData.horizontalAlignment = GridData.CENTER;
		comboGridData.grabExcessHorizontalSpace = true;
		comboGridData.verticalIndent = 10;
		comboGridData.widthHint = 200;
		combo.setLayoutData(comboGridData);
		combo.setCursor(HAND_CURSOR);
		combo.setVisible(true);
	}
	//=========create the composite at the lower section of the dynamic panel
	private void createBottomButtons(Composite parentComposite){
		// A centered grid holds two rows: the load-more button with its clear-pending button, then
		// start-upload and clear-all.
		Composite wrapperComposite = new Composite(parentComposite, SWT.NONE);
		wrapperComposite.setLayout(configZeroMarginLayout(true));
		wrapperComposite.setLayoutData(new GridData());
		Composite gridComposite = new Composite(wrapperComposite, SWT.NONE);
		gridComposite.setLayout(new GridLayout());
		gridComposite.setLayoutData(new GridData(SWT.CENTER,SWT.END,true,false,1,1));
		Composite loadMoreRowComposite = new Composite(gridComposite, SWT.NONE);
		loadMoreRowComposite.setLayout(new RowLayout());
		loadMorebtn  = new ImageButton(loadMoreRowComposite, SWT.PUSH);
		loadMorebtn.setImage(Const.LOAD_MORE_BG_IMAGE);
		loadMorebtn.setVisible(false);
		Composite cancelComposite = new Composite(loadMoreRowComposite, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.marginTop = 8;
		cancelComposite.setLayout(rowLayout);
		loadMoreCancelBtn  = new ImageButton(cancelComposite, SWT.PUSH);
		loadMoreCancelBtn.setLayout(rowLayout);
		loadMoreCancelBtn.setImage(Const.DELETE_BTN_BG_IMAGE);
		loadMoreCancelBtn.setVisible(false);
		loadMoreCancelBtn.setCursor(HAND_CURSOR);
		loadMoreCancelBtn.setToolTipText(Const.CLEAR_PENDING_FILES);
		loadMoreCancelBtn.setListener(this);
		loadMoreCancelBtn.setData(IMG_BTN_DATA_KEY, Const.CLEAR_PENDING_FILES);
		Composite rowComposite = new Composite(gridComposite, SWT.NONE);
		rowComposite.setLayout(new RowLayout());
		startUploadBtn = new ImageButton(rowComposite, SWT.PUSH);
		// Start upload begins disabled and shows its disabled image; displayDicomFiles and looper
		// enable it once rows exist.
		startUploadBtn.setEnabled(false);
		startUploadBtn.setImage(Const.START_UPLOAD_BTN_DISABLED_BG_IMAGE);
		// The tag is the enabled image constant, and buttonPressed matches that same constant to
		// start a bulk upload.
		startUploadBtn.setData(IMG_BTN_DATA_KEY, Const.START_UPLOAD_BTN_BG_IMAGE);
		startUploadBtn.setListener(this);
		startUploadBtn.setCursor(HAND_CURSOR);
		startUploadBtn.setToolTipText(Const.START_UPLOAD_TEXT);
		ImageButton deleteUploadBtn = new ImageButton(rowComposite, SWT.NONE);
		deleteUploadBtn.setImage(Const.DELETE_UPLOAD_BTN_BG_IMAGE);
		// This tag selects processBulkCancel in buttonPressed.
		deleteUploadBtn.setData(IMG_BTN_DATA_KEY, Const.DELETE_UPLOAD_BTN_BG_IMAGE);
		deleteUploadBtn.setListener(this);
		deleteUploadBtn.setCursor(HAND_CURSOR);
		deleteUploadBtn.setToolTipText(Const.CLEAR_ALL_FILES);
	}
	
	private ScrolledComposite createScrolledComposite(Composite parentComposite){	
		ScrolledComposite scrolledComposite = new ScrolledComposite(parentComposite, SWT.V_SCROLL	| SWT.H_SCROLL | SWT.SHELL_TRIM);
		scrolledComposite.setFocus();
		setScrolledCompositeWheelListener(scrolledComposite);
		// Expanding both ways lets the content fill the viewport; scrollbars appear only once
		// setMinSize is given the content's computed size, which every row change redoes.
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		GridData scrollCompositeGridData = new GridData();
		scrollCompositeGridData.grabExcessHorizontalSpace = true;
		scrollCompositeGridData.horizontalAlignment = GridData.FILL;
		scrollCompositeGridData.grabExcessVerticalSpace = true;
		scrollCompositeGridData.verticalAlignment = GridData.FILL;
		scrollCompositeGridData.verticalIndent = 10;
		scrolledComposite.setLayoutData(scrollCompositeGridData); 
		return scrolledComposite;
	}
	
	private void setScrolledCompositeWheelListener(ScrolledComposite composite){
		composite.addListener(SWT.MouseWheel,new Listener(){

			@Override
			public void handleEvent(Event event) {
				// The wheel count is divided by 3 and rounded up: a count of -3 gives -1 and one
				// pass of the first loop, which sets the increment to 4; a count of 7 gives 3 and
				// three passes of the second loop, each setting the increment to -4.
				int wheelCount = event.count;
				wheelCount = (int) Math.ceil(wheelCount / 3f);
				while (wheelCount < 0) {
					scrolledComposite.getVerticalBar().setIncrement(4);
					wheelCount++;
				}
				while (wheelCount > 0) {
					scrolledComposite.getVerticalBar().setIncrement(-4);
					wheelCount--;
				}
			}
			
		});
		
	}
	
	private void setComboSelectionListener(Combo combo){
		combo.addListener(SWT.Selection, new Listener(){

			@Override
			public void handleEvent(Event event) {
				// Moves focus from the combo to the file list after a choice is made.
				scrolledComposite.setFocus();	
			}
		
		});
	}
	
	
	@Override
	public void handleEvent(Event event) {
		// Only the close event is acted on: the whole display is disposed, then the ThreadPool
		// executor is shut down.
		if(event.type == SWT.Close){
			display.dispose();
			ThreadPool.getTheadExecutor().shutdown();
		}
	}	
	
	/**
	 * getDirectory gives null when no directory is chosen. On a choice, the info dialog is shown,
	 * the menu is locked, and a worker thread walks the tree; syncExec then builds the rows on the
	 * UI thread, where displayDicomFiles unlocks the menu.
	 */
	private void dirPickerOpenAction(FileHelper fileHelper){
		final String dirOpened = fileHelper.getDirectory();
		if(dirOpened != null){
			showInfoDialog(Const.INFORMATION,Const.SCANNING_BEGINNING);
			combo.setVisible(true);
			progressBar.setVisible(true);
			scanCancelBtn.setVisible(true);
			leftMenuBtnToggle(false);
			new Thread(){
				@Override
				public void run(){
					List<String> dicomFiles = new ArrayList<>();
					// pickDicomFiles fills the list passed in; the scan cancel button stops it
					// through enableForceStop(true), and whatever the list holds when it returns
					// is still displayed.
					fileHelper.pickDicomFiles(new File(dirOpened),dicomFiles);
					display.syncExec(new Runnable() {
						
						@Override
						public void run() {
							displayDicomFiles(dicomFiles);	
						}
					});
				}
			}.start();
		}else{
			// With no directory chosen the scan indicators are hidden; the menu was never locked,
			// so it needs no unlocking.
			progressBar.setVisible(false);
			scanCancelBtn.setVisible(false);
		}
	}
	
	private void filePickerOpenAction(FileHelper fileHelper){
		// The list from getFiles must not be null, since isEmpty is called on it directly.
		final List<String> dicomFiles = fileHelper.getFiles();
		if(!dicomFiles.isEmpty()){
			showInfoDialog(Const.INFORMATION,Const.SCANNING_BEGINNING);
			combo.setVisible(true);
			progressBar.setVisible(true);
			scanCancelBtn.setVisible(true);
			leftMenuBtnToggle(false);
			new Thread(){
				@Override
				public void run(){
					// The chosen paths are copied into a new list on the worker thread and handed
					// to displayDicomFiles on the UI thread.
					List<String> dicomFilesPicked = new ArrayList<>();
					for(String fileName : dicomFiles){
						dicomFilesPicked.add(fileName);
					}
					display.syncExec(new Runnable() {
						
						@Override
						public void run() {
							displayDicomFiles(dicomFilesPicked);	
						}
					});
				}
			}.start();
		}else{
			progressBar.setVisible(false);
			scanCancelBtn.setVisible(false);
			fileNameLabel.setText("");
		}
	}
	
	/**
	 * Unlike the other pickers, this locks the menu and shows the dialog before any result exists,
	 * since pickFilesFromCD does the whole selection on the worker thread. Results return through
	 * asyncExec, so the worker does not wait for the UI; on an empty result the indicators are
	 * hidden and the menu unlocked here, because displayDicomFiles is not called.
	 */
	private void pickFilesFromCDAsync(FileHelper fileHelper){
		combo.setVisible(true);
		leftMenuBtnToggle(false);
		showInfoDialog(Const.INFORMATION,Const.SCANNING_BEGINNING);
		progressBar.setVisible(true);
		scanCancelBtn.setVisible(true);
		Thread thread = new Thread(){
			@Override
			public void run(){
				final List<String> dicomFiles = fileHelper.pickFilesFromCD();
				if(!dicomFiles.isEmpty()){
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							displayDicomFiles(dicomFiles);	
							
						}
					});
				}else{
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisible(false);
							scanCancelBtn.setVisible(false);
							fileNameLabel.setText("");	
							leftMenuBtnToggle(true);
						}
					});
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Replaces the list with a new set: both bookkeeping lists are cleared, the force-stop flag is
	 * reset, and rows are built. It always ends by hiding the scan indicators, clearing the
	 * file-name label and unlocking the menu, even when the list is null or empty.
	 */
	private void displayDicomFiles(final List<String> dicomFiles){
		startUploadBtn.setEnabled(true);
		startUploadBtn.setImage(Const.START_UPLOAD_BTN_BG_IMAGE);
		// The old button and data lists are cleared; old row widgets are disposed when the new
		// composite replaces the scrolled content.
		uploadButtons.clear();
		fileUploadDatas.clear();
		loadMorebtn.setVisible(false);
		loadMoreCancelBtn.setVisible(false);
		// Clearing the force-stop flag lets the next scan run; the scan cancel button sets it
		// while a scan is in progress.
		fileHelper.enableForceStop(false);
		if(dicomFiles != null && !dicomFiles.isEmpty()){
			loadDicomComposite();
			final int size = dicomFiles.size();
			shown = 0;
			startPoint = 0;
			toShow = 0;
			// With 130 files, the first 50 rows are built now, leaving toShow 80, shown 50 and
			// startPoint 50. The first press adds rows 50 to 99 (toShow 30, shown 100); the second
			// press takes the toShow<50 branch, adds rows 100 to 129, resets the counters and
			// hides both buttons.
			if(size > 50){
				toShow = size;
				loadMorebtn.setVisible(true);
				loadMoreCancelBtn.setVisible(true);
				looper(dicomFiles,startPoint,50);
				toShow = toShow - 50;
				shown = shown + 50;
				startPoint = startPoint + 50;
				loadMorebtn.setText("Load another 50/"+toShow +" remaining");
				loadMorebtn.setCursor(HAND_CURSOR);
				loadMorebtn.setToolTipText(Const.LOAD_MORE);
				// The listener captures this file list and its size, and reads the shared counters
				// each time it is pressed.
				loadMorebtn.setListener(new CustomButtonListener(){
					@Override
					public void buttonPressed(Event event) {
						if(shown < size){
							if(toShow > 50){
								// Once 100 rows are shown and more than 50 still remain, a press
								// shows the SHOWN_GREATER_THAN_LIMIT dialog instead of adding
								// rows. With 200 files, one press leaves shown 100 and toShow 100,
								// so the next press only shows the dialog.
								if(shown < 100){
									looper(dicomFiles,startPoint,(startPoint + 50));
									toShow = toShow - 50;
									shown = shown + 50;
									startPoint = startPoint + 50;
									loadMorebtn.setText("Load another 50/"+toShow +" remaining");
									// After rows are added, layout runs and the scrolled
									// composite's minimum size is recomputed so the scrollbars
									// reach the new rows.
									dicomFilecomposite.layout();
									scrolledComposite.setMinSize(dicomFilecomposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
									scrolledComposite.layout();
								}else{
									if(!dicomFilecomposite.isDisposed()){
										showInfoDialog(Const.INFORMATION,Const.SHOWN_GREATER_THAN_LIMIT);
									}
								}
							}else if(toShow < 50){
								looper(dicomFiles,startPoint,(startPoint + toShow));
								toShow = 0;
								shown = 0;
								startPoint = 0;
								loadMorebtn.setVisible(false);
								loadMoreCancelBtn.setVisible(false);
								dicomFilecomposite.layout();
								scrolledComposite.setMinSize(dicomFilecomposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
								scrolledComposite.layout();
							}else{
								looper(dicomFiles,startPoint,(startPoint + toShow));
								toShow = 0;
								shown = 0;
								startPoint = 0;
								loadMorebtn.setVisible(false);
								loadMoreCancelBtn.setVisible(false);
								dicomFilecomposite.layout();
								scrolledComposite.setMinSize(dicomFilecomposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
								scrolledComposite.layout();
							}
						}
					}		
				});
			}else{
				// Lists of 50 files or fewer are built in one pass, with no load-more button.
				looper(dicomFiles,startPoint,size);
			}
			GridData gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = GridData.CENTER;
			loadMorebtn.setLayoutData(gridData);
			dicomFilecomposite.layout();
			scrolledComposite.setMinSize(dicomFilecomposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			scrolledComposite.layout();
		}
		progressBar.setVisible(false);
		scanCancelBtn.setVisible(false);
		fileNameLabel.setText("");
		leftMenuBtnToggle(true);
	}
	
	/**
	 * A new content composite replaces the previous one, which is disposed with its rows. setMinSize
	 * must be recomputed after rows change so that scrolling covers every row.
	 */
	private void loadDicomComposite(){
		if(dicomFilecomposite != null){
			dicomFilecomposite.dispose();
		}
		dicomFilecomposite = new Composite(scrolledComposite, SWT.NONE);
		dicomFilecomposite.setLayout(configZeroMarginLayout(true));
		dicomFilecomposite.setLayoutData(getDicomCompositeGridData());
		dicomFilecomposite.setBackground(Colors.CELL_BG_COLOR);   
		dicomFilecomposite.setBackgroundMode(SWT.INHERIT_FORCE);
		// setContent makes the new composite the scrolled content; callers still have to set its
		// size through setMinSize.
		scrolledComposite.setContent(dicomFilecomposite);
	}
	
	/**
	 * Builds rows for indices from start up to stop minus 1, so stop is exclusive and must not
	 * exceed the list size. If bulk clear has disposed the content composite, a new one is made
	 * first so the rows have a parent.
	 */
	private void looper(List<String> dicomFiles,int start,int stop){
		if(dicomFilecomposite.isDisposed()){
			loadDicomComposite();
		}
		startUploadBtn.setEnabled(true);
		startUploadBtn.setImage(Const.START_UPLOAD_BTN_BG_IMAGE);
		// Each row is a four-column grid holding the name, the size, the progress composite and
		// the right-aligned upload and delete buttons; loadSeparatorField adds a full-width strip
		// beneath them.
		for(int i = start; i < stop; i++){
			final File dicomFile = new File(dicomFiles.get(i));
			final Composite rowComposite = new Composite(dicomFilecomposite, SWT.NONE);
			rowComposite.setLayout(configRowCompositeLayout());
			rowComposite.setLayoutData(getRowCompositeGridData());
			rowComposite.setBackground(Colors.CELL_BG_COLOR);				 	
			Label dicomFileLabel = new Label(rowComposite, SWT.NONE);
			dicomFileLabel.setLayoutData(new GridData());
			dicomFileLabel.setText(dicomFile.getName());
			dicomFileLabel.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			dicomFileLabel.setFont(FONT_10);

			Label fileSizeLabel = new Label(rowComposite, SWT.NONE);
			// Integer division by 1000: a 2,500-byte file shows as 2 KB, and anything under 1,000
			// bytes, including a missing file for which File.length returns 0, shows as 0.
			fileSizeLabel.setText((dicomFile.length()/1000) + " " + Const.KB_LABEL);
			fileSizeLabel.setForeground(display.getSystemColor(SWT.COLOR_WHITE));

			Composite progBarLabelComposite = new Composite(rowComposite, SWT.NONE);
			progBarLabelComposite.setLayout(new RowLayout());
			ProgressBar progressBar = new ProgressBar(progBarLabelComposite, SWT.SMOOTH|SWT.HORIZONTAL);
			progressBar.setVisible(true);
			Label progressPercentageLabel = new Label(progBarLabelComposite,SWT.NONE);
			progressPercentageLabel.setText(Const.INITIAL_PROGBAR_PERCENTAGE);
			progressPercentageLabel.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			
			Composite btnWrapperComposite = new Composite(rowComposite, SWT.NONE);
			btnWrapperComposite.setLayout(configZeroMarginLayout(true));
			GridData btnWrapperCompositeGridData = new GridData();
			btnWrapperCompositeGridData.horizontalAlignment = GridData.END;
			btnWrapperCompositeGridData.grabExcessHorizontalSpace = true;
			btnWrapperComposite.setLayoutData(btnWrapperCompositeGridData);
			
			Composite uploadCancelBtnComposite = new Composite(btnWrapperComposite, SWT.NONE);
			RowLayout rowLayout = new RowLayout();
			uploadCancelBtnComposite.setLayout(rowLayout);
			Composite uploadBtnComposite = new Composite(uploadCancelBtnComposite, SWT.NONE);
			uploadBtnComposite.setLayout(configZeroMarginLayout(false));
			// The upload button sits in its own zero-margin composite, beside the delete button in
			// the row layout.
			ImageButton uploadButton = new ImageButton(uploadBtnComposite,SWT.PUSH);
			uploadButton.setImage(Const.UPLOAD_BTN_BG_IMAGE);
			uploadButton.setListener(this);
			uploadButton.setCursor(HAND_CURSOR);
			uploadButton.setToolTipText(Const.UPLOAD_LABEL);
			ImageButton cancelButton = new ImageButton(uploadCancelBtnComposite,SWT.PUSH);
			cancelButton.setImage(Const.DELETE_BTN_BG_IMAGE);
			cancelButton.setListener(this);
			cancelButton.setCursor(HAND_CURSOR);
			cancelButton.setToolTipText(Const.DELETE_LABEL);

			// The FileUploadData holds the progress composite, the list composite, the absolute
			// path, the bar and its percentage label. setData(Object) and setData(String, Object)
			// use separate slots, so both buttons carry the data and also their action tag.
			FileUploadData fileUploadData = loadFileUploadData(progBarLabelComposite,dicomFilecomposite,dicomFile,progressBar,progressPercentageLabel);
			
			uploadButton.setData(fileUploadData);
			uploadButton.setData(IMG_BTN_DATA_KEY, Const.UPLOAD_LABEL);
			uploadButtons.add(uploadButton);
			fileUploadDatas.add(fileUploadData);
			cancelButton.setData(fileUploadData);
			cancelButton.setData(IMG_BTN_DATA_KEY, Const.DELETE_LABEL);
			loadSeparatorField(rowComposite);
		}
	}
	
	private GridLayout configZeroMarginLayout(boolean makeColumnsEqualWidth){
		GridLayout gridLayout = new GridLayout(1,makeColumnsEqualWidth);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		return gridLayout;
	}
	
	private GridLayout configRowCompositeLayout() {
		// Four equal-width columns, one for each element of a row; the separator spans all four.
		GridLayout rowCompositeGridLayout = new GridLayout(4,true);
		rowCompositeGridLayout.marginBottom = 0;
		rowCompositeGridLayout.marginHeight = 0;
		rowCompositeGridLayout.marginHeight = 0;
		rowCompositeGridLayout.horizontalSpacing = 0;
		rowCompositeGridLayout.verticalSpacing = 0;
		return rowCompositeGridLayout;
	}
	
	/**
	 * Adds a 4-pixel strip spanning all four columns of the row grid, drawn in SEPARATOR_BG_COLOR.
	 */
	private void loadSeparatorField(Composite composite){
		Composite separatorComposite = new Composite(composite, SWT.NULL);
		separatorComposite.setBackground(Colors.SEPARATOR_BG_COLOR);
		separatorComposite.setLayout(configZeroMarginLayout(true));
		GridData separatorGridData = new GridData();
		separatorGridData.heightHint = 4;
		separatorGridData.horizontalSpan = 4;
		separatorGridData.grabExcessHorizontalSpace = true;
		separatorGridData.horizontalAlignment = SWT.FILL;
		separatorComposite.setLayoutData(separatorGridData);
	}
	
	/**
	 * The first composite is the progress-and-label composite; its parent is the row, which delete
	 * disposes and the result handlers write their status label into.
	 */
	private FileUploadData loadFileUploadData(Composite composite,Composite parentComposite,File file,ProgressBar progBar,Label progPercentageLabel){
		FileUploadData data = new FileUploadData();
		data.setComposite(composite);
		data.setParentComposite(parentComposite);
		data.setFile(file.getAbsolutePath());
		data.setProgressBar(progBar);
		data.setProgressPercentageLabel(progPercentageLabel);
		return data;
	}
	
	private GridData getDicomCompositeGridData(){
		GridData compositeGridData = new GridData();
		compositeGridData.grabExcessHorizontalSpace = true;
		compositeGridData.horizontalAlignment = GridData.FILL;
		compositeGridData.verticalIndent = 20;
		return compositeGridData;
	}
	
	private GridData getRowCompositeGridData(){
		GridData rowCompositeGridData = new GridData();
		rowCompositeGridData.horizontalAlignment = GridData.FILL;
		rowCompositeGridData.grabExcessHorizontalSpace = true;
		return rowCompositeGridData;
	}
	
	public void open(){
		mainShell.open();
	}

	/**
	 * Disposed or disabled buttons are skipped, which is how bulk upload passes over rows already
	 * uploading or finished.
	 */
	private void uploadBtnSelectAction(ImageButton button){	
		if(!button.isDisposed() && button.isEnabled()){
			// The button is disabled before the read and send, so a second click on the same row,
			// or a bulk upload, cannot start a second upload.
			button.setEnabled(false);
			button.setImage(Const.UPLOAD_BTN_DISABLED_BG_IMAGE);
			FileUploadData data = (FileUploadData)button.getData();
			try {
				byte[] fileInBytes = null;
				// A missing file is caught on its own so the row can show "No such file found!".
				// Any other IOException is printed, and the button is enabled again for a retry.
				try{
					fileInBytes = Files.readAllBytes(Paths.get(data.getFile()));
				}catch(NoSuchFileException fileException){
					System.out.println(fileException);
				}
				
				if(fileInBytes!=null){
					uploadFile(data,button,fileInBytes);
				}else{
					fileNotFound(data,button);
				}
			} catch (IOException exception) {
				System.out.println(exception);
				button.setEnabled(true);
				button.setImage(Const.UPLOAD_BTN_BG_IMAGE);
			}
		}
	}
	
	/**
	 * Each upload gets its own ProgressbarHelper and WebServiceHandlerImpl; the handler is stored
	 * in the row's FileUploadData so delete and bulk clear can cancel it, and the button is stored
	 * so the reply can hide or dispose it. If the row's bar is already disposed nothing is sent
	 * and the button stays disabled.
	 */
	private void uploadFile(FileUploadData data,ImageButton uploadBtn,byte[] fileInBytes){
		FileUploadRequestJSON requestJSON = new FileUploadRequestJSON();
		ProgressBar progressBar = data.getProgressBar();
		if(!progressBar.isDisposed()){
			progressBar.setMinimum(0);
			progressBar.setVisible(true);
			ProgressbarHelper helper = new ProgressbarHelper(progressBar);
			helper.setProgPercentageLabel(data.getProgressPercentageLabel());
			WebServiceHandler serviceHandler = new WebServiceHandlerImpl(this,helper);
			data.setUploadButton(uploadBtn);
			data.setServiceHandler(serviceHandler);
			// Because the map and the combo share one order, index i is the id at position i of
			// the key list; until the institution list has been received, the id sent is -1.
			int comboSelectedIndex = combo.getSelectionIndex();
			int institutionId = -1;
			if(institutionList != null){
				List<Integer> ids = new ArrayList<>(institutionList.keySet());
				institutionId = ids.get(comboSelectedIndex);
			}
			String requestJSONString = requestJSON.buildFileUploadJSON(fileInBytes,institutionId).toJSONString();
			// The bar's maximum is the length of the serialized request, which carries the file
			// bytes.
			progressBar.setMaximum(requestJSONString.length());
			// The FileUploadData passed as the tag comes back as obj in onSuccess.
			serviceHandler.sendPost(WebServiceHandler.UPLOAD_FILE, requestJSONString,data);
		}
	}
	
	/**
	 * Replaces the row's bar and percentage label with a NO_SUCH_FILE_FOUND label; the button is
	 * hidden and stays disabled, so neither a click nor bulk upload tries the row again.
	 */
	private void fileNotFound(FileUploadData data,ImageButton uploadBtn){
		data.getProgressBar().dispose();
		data.getProgressPercentageLabel().dispose();
		if(!uploadBtn.isDisposed())
			uploadBtn.setVisible(false);
		if(!data.getComposite().isDisposed()){
			Label label = new Label(data.getComposite(), SWT.NULL);
			label.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			label.setText(Const.NO_SUCH_FILE_FOUND);
			label.setFont(FONT_10);
			data.getComposite().layout();
		}
	}
	
	/**
	 * Cancels any running upload for the row, then disposes the row, which is the parent of the
	 * progress composite, and lays out the list again; the minimum size is recomputed so the
	 * scroll range shrinks to the remaining rows.
	 */
	private void cancelBtnSelectAction(ImageButton button){
		if(!button.isDisposed()){
			FileUploadData data = (FileUploadData)button.getData();
			cancelCurrentUpload(data);
			data.getComposite().getParent().dispose();
			data.getParentComposite().layout();
			uploadButtons.remove(button);
			scrolledComposite.setMinSize(dicomFilecomposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
	}
	
	private void cancelCurrentUpload(FileUploadData fileUploadData){
		WebServiceHandler serviceHandler = fileUploadData.getServiceHandler();
		if(serviceHandler != null){
			// cancelUpload(true) tells the row's handler to stop; a row that was never uploaded
			// has no handler and is skipped.
			serviceHandler.cancelUpload(true);
		}
	}
	
	@Override
	public void onSuccess(String response,int responseCode,Object obj) {
		// Replies are told apart by the tag given to sendPost: the institution-list string, or a
		// FileUploadData for an upload.
		if(obj instanceof String && obj.equals(Const.INSTITUTION_LIST_LABEL)){
			InstitutionListResponseData responseData = new InstitutionListResponseParser().parseResponse(response);
			loadCombo(responseData);
			// The map field is set after the combo is filled, and both keep the same order.
			institutionList = responseData.getInstitutions();
		}else{
			handleFileUploadResponse(response,responseCode,obj);
		}
	}
	
	private void loadCombo(final InstitutionListResponseData data){
		// syncExec runs the combo update on the UI thread, as SWT requires for widget access, and
		// waits until it has run.
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				if(data.getInstitutions() != null){
					combo.setItems(convertMapToArray(data.getInstitutions()));
					// Selecting index 0 makes the first institution the default for uploads.
					combo.select(0);
				}
			}
		});
	}
	
	/**
	 * Values are copied in the map's iteration order, which for a LinkedHashMap is insertion
	 * order; a null map gives a null array.
	 */
	private String[] convertMapToArray(LinkedHashMap<Integer,String> map){
		String[] comboItems = null;    
		if(map != null){
			comboItems = new String[map.size()];
			int i = 0;
			for(Map.Entry<Integer, String> entry : map.entrySet()){
				comboItems[i] = entry.getValue();
				i++;
			}
			return comboItems;
		}
		return comboItems;
	}
	
	private void handleFileUploadResponse(String response,int responseCode,Object obj){
		final FileUploadResponseData data = new FileUploadResponseParser().parseResponse(response);
		// Status 1 counts as success; any other status is handled as a failed upload.
		if(data.getStatus() == 1){
			if(obj instanceof FileUploadData){
				final FileUploadData fileUploadData = (FileUploadData)obj;
				display.syncExec(new Runnable() {

					@Override
					public void run() {
						// A successful row leaves both bookkeeping lists, so bulk upload and bulk
						// clear skip it, and its bar and label give way to a success label.
						fileUploadDatas.remove(fileUploadData);
						uploadButtons.remove(fileUploadData.getUploadButton());
						if(!fileUploadData.getUploadButton().isDisposed())
							fileUploadData.getUploadButton().setVisible(false);
						fileUploadData.getProgressBar().dispose();
						fileUploadData.getProgressPercentageLabel().dispose();
						if(!fileUploadData.getComposite().isDisposed()){
							Label label = new Label(fileUploadData.getComposite(), SWT.NULL);
							label.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
							label.setText(Const.UPLOADED_SUCCESFULLY_LABEL);
							label.setFont(FONT_10);
							fileUploadData.getComposite().layout();
						}
					}
					
				});		
			}
		}else{
			if(obj instanceof FileUploadData){
				
				final FileUploadData fileUploadData = (FileUploadData)obj;
				display.syncExec(new Runnable() {
					@Override
					public void run() {
						// On failure the upload button is disposed, the row shows
						// FILE_NOT_SUPPORTED in red, and each error the server returned opens its
						// own modal dialog, one after another.
						fileUploadData.getUploadButton().dispose();
						fileUploadData.getProgressBar().dispose();
						fileUploadData.getProgressPercentageLabel().dispose();
						if(!fileUploadData.getComposite().isDisposed()){
							Label label = new Label(fileUploadData.getComposite(), SWT.NULL);
							label.setForeground(Colors.LIGHT_RED);
							label.setText(Const.FILE_NOT_SUPPORTED);
							fileUploadData.getComposite().layout();
						}
						List<ErrorData> errorDatas = data.getErrors();
						if(errorDatas != null){
							for(ErrorData errorData : errorDatas){
								MessageBox dialog = new MessageBox(mainShell,SWT.ICON_ERROR | SWT.OK);
								dialog.setText(Const.ERROR);
								dialog.setMessage(errorData.getMessage());
								dialog.open();
							}
						}
					}
				});
			}
		}
	}
	@Override
	public void onLeftMenuClicked(Event event) {
		// FileHelper gets the top file-name label before each pick; displayDicomFiles and the
		// empty-result paths clear it afterwards.
		fileHelper.setFileNameLabel(fileNameLabel);
		if(event.widget.getData().equals(Const.OPEN_DIRECTORY_LABEL)){
			dirPickerOpenAction(fileHelper);
		}else if(event.widget.getData().equals(Const.OPEN_FILE_LABEL)){
			filePickerOpenAction(fileHelper);
		}else if(event.widget.getData().equals(Const.LOAD_CD_LABEL)){
			pickFilesFromCDAsync(fileHelper);
		}	
	}
	
	/**
	 * Null or disposed menu buttons are skipped.
	 */
	private void leftMenuBtnToggle(boolean status){
		if(openDirMenuButton != null && !openDirMenuButton.isDisposed())
			openDirMenuButton.setEnabled(status);
		if(openFileMenuButton != null && !openFileMenuButton.isDisposed())
			openFileMenuButton.setEnabled(status);
		if(loadCDMenuButton != null && !loadCDMenuButton.isDisposed())
			loadCDMenuButton.setEnabled(status);
	}
	
	@Override
	public void buttonPressed(Event event) {
		// Dispatch goes by the tag under IMG_BTN_DATA_KEY; a button with no tag does nothing here.
		if(event.widget instanceof ImageButton){
			ImageButton button = (ImageButton)event.widget;
			if(button != null){
				Object data = button.getData(IMG_BTN_DATA_KEY);
				if(data != null){
					if(data.equals(Const.UPLOAD_LABEL)){
						uploadBtnSelectAction(button);
					}else if(data.equals(Const.DELETE_LABEL)){
						cancelBtnSelectAction(button);
					}else if(data.equals(Const.DELETE_UPLOAD_BTN_BG_IMAGE)){
						processBulkCancel();
					}else if(data.equals(Const.START_UPLOAD_BTN_BG_IMAGE)){
						// The start button shows its disabled image but stays enabled; rows
						// already uploading are skipped by uploadBtnSelectAction because their own
						// buttons are disabled.
						button.setImage(Const.START_UPLOAD_BTN_DISABLED_BG_IMAGE);
						processBulkUpload();
					}else if(data.equals(Const.LOGOUT_TEXT)){ 
						// Logout disposes the shell, then the display, then shuts down the
						// executor.
						mainShell.dispose();
						display.dispose();	
						ThreadPool.getTheadExecutor().shutdown();
					}else if(data.equals(Const.CANCEL_FILE_SCAN_BTN_BG_IMAGE)){
						fileHelper.enableForceStop(true);
					}else if(data.equals(Const.CLEAR_PENDING_FILES)){
						// A confirmed clear only hides the load-more pair and zeroes the counters;
						// rows already built stay in the list.
						MessageBox dialog = new MessageBox(mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					    dialog.setMessage(Const.CONFIRM_CLEAR_PENDING_FILES);
					    int status = dialog.open();
					    if(status == SWT.YES){
					    	loadMorebtn.setVisible(false);
					    	loadMoreCancelBtn.setVisible(false);
							toShow = 0;
							shown = 0;
							startPoint = 0;
					    }
					}
				}
			}
		}
	}
	
	/**
	 * The loop runs over a copy of uploadButtons, so removals made from that list elsewhere while
	 * it runs do not affect the iteration.
	 */
	private void processBulkUpload(){
		if(!uploadButtons.isEmpty()){
			List<ImageButton> copy = new ArrayList<>(uploadButtons);
			System.out.println(copy.size());
			for(ImageButton button : copy){
				uploadBtnSelectAction(button);
			}
			copy.clear();
			copy = null;
		}
	}
	
	/**
	 * If rows are still waiting behind load-more, the user must confirm first; with nothing
	 * pending, the same clear runs at once. The clear disposes the list composite, cancels every
	 * row's handler, empties both lists and drops the scrolled content, and looper makes a new
	 * composite on its next call.
	 */
	private void processBulkCancel(){
		if(toShow > 0){
			MessageBox dialog = new MessageBox(mainShell, SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
		    dialog.setText(Const.INFORMATION);
		    dialog.setMessage(Const.PENDING_UPLOADS);
		    int status = dialog.open();
		    // Only a confirmed clear removes the pending files.
		    if(status == SWT.YES){
		    	if(dicomFilecomposite!=null){
			    	dicomFilecomposite.dispose();
				}
		    	shown = 0;
		    	if(toShow == 0){
		    		loadMorebtn.setVisible(false);
		    		loadMoreCancelBtn.setVisible(false);
		    	}
		    	ThreadPool.shutDownNow();
				List<FileUploadData> copy = new ArrayList<>(fileUploadDatas);
				for(FileUploadData fileUploadData : copy){
					cancelCurrentUpload(fileUploadData);
					fileUploadDatas.remove(fileUploadData);
				}
				copy.clear();
				copy = null;
				uploadButtons.clear();
				if(!scrolledComposite.isDisposed())
					scrolledComposite.setContent(null);
		    }
		}else{
			if(dicomFilecomposite!=null){
		    	dicomFilecomposite.dispose();
			}
			shown = 0;
			if(toShow == 0){
				loadMorebtn.setVisible(false);
				loadMoreCancelBtn.setVisible(false);
			}
			ThreadPool.shutDownNow();
			List<FileUploadData> copy = new ArrayList<>(fileUploadDatas);
			for(FileUploadData fileUploadData : copy){
				cancelCurrentUpload(fileUploadData);
				fileUploadDatas.remove(fileUploadData);
			}
			copy.clear();
			copy = null;
			uploadButtons.clear();
			if(!scrolledComposite.isDisposed())
				scrolledComposite.setContent(null);
		}
	}
	
	/**
	 * MessageBox.open is modal and returns only after the box is dismissed, so the pickers wait
	 * here before their scan starts.
	 */
	private void showInfoDialog(String heading,String body){
		MessageBox dialog = new MessageBox(mainShell, SWT.ICON_INFORMATION | SWT.OK);
	    dialog.setText(heading);
	    dialog.setMessage(body);
	    dialog.open();
	}	
}
