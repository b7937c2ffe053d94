/*
 * Builds the full-screen SWT login window and drives one sign-in round trip. Enter in the password
 * field, buttonPressed and handleEvent all lead to loginAction, which validates the form, locks
 * it, shows the progress bar and posts the credentials as JSON. The reply arrives in onSuccess,
 * which parses it with LoginResponseParser and then, on the UI thread, either stores the session
 * key and opens MainShell or shows the errors and unlocks the form.
 */
package com.obnozo.shell;

import com.obnozo.ObnoZoMain;
import com.obnozo.constant.Const;
import com.obnozo.customwidget.ImageButton;
import com.obnozo.data.ErrorData;
import com.obnozo.data.LoginRequestData;
import com.obnozo.data.LoginResponseData;
import com.obnozo.font.FontConfig;
import com.obnozo.http.HttpCallBack;
import com.obnozo.http.WebServiceHandler;
import com.obnozo.http.WebServiceHandlerImpl;
import com.obnozo.json.LoginRequestJSON;
import com.obnozo.json.LoginResponseParser;
import com.obnozo.listener.CustomButtonListener;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.simple.JSONObject;

/**
 * Shell for login operation
 *
 */
public class LoginShell implements Listener, HttpCallBack, CustomButtonListener {

	private Shell loginShell;
	private Display display;
	private Text userNameText;
	private Text passwordTxt;
	private ImageButton loginButton;
	/**
	 * Indeterminate bar shown only while a login request is outstanding.
	 */
	private ProgressBar progressBar;

	/**
	 * loadShell must run first because setLayout and loadWidgets both use the loginShell it
	 * creates.
	 */
	public LoginShell(Display display){
		this.display = display;
		loadShell();
		setLayout();
		loadWidgets();
	}

	private void loadShell() {
		loginShell = new Shell(display, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE | SWT.TITLE);
		// The shell is sized to the display's client area, so it opens at 0,0 covering the usable
		// screen.
		Rectangle bds = loginShell.getDisplay().getClientArea();
		loginShell.setBounds( 0, 0, bds.width, bds.height);
		loginShell.setText(Const.LOGIN_SHELL_HEADER);
		loginShell.setBackgroundImage(Const.COMPOSITE_BACKGROUND_IMAGE);
		// INHERIT_FORCE makes every child draw the shell's background image instead of its own
		// background.
		loginShell.setBackgroundMode(SWT.INHERIT_FORCE);
		// Closing the login window disposes it and ends the whole process with exit code 0.
		loginShell.addListener(SWT.Close, new Listener() {

			@Override
			public void handleEvent(Event event) {
				loginShell.dispose();
				System.exit(0);
			}
		});
	}

	private void setLayout(){
		// One column with 120-pixel margins on every side holds the single login composite.
		GridLayout gridLayout  = new GridLayout(1, true);
		gridLayout.marginWidth = 120;
		gridLayout.marginHeight = 120;
		gridLayout.verticalSpacing=10;
		loginShell.setLayout(gridLayout);
		loginShell.setImage(Const.APP_ICON_IMAGE);
	}

	private void loadWidgets() {
		/*****  Login Widgets definition start  *****/
		Composite loginComposite = new Composite(loginShell, SWT.None);
		loginComposite.setLayout(new GridLayout());
		// The login composite grabs spare vertical space and is centred in it, which places the
		// form in the middle of the window's height.
		loginComposite.setLayoutData(configLoginCompositeGridData());
		Label signUpLabel = new Label(loginComposite, SWT.None);
		signUpLabel.setText(Const.SIGN_IN_LABEL);
		signUpLabel.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		signUpLabel.setFont(FontConfig.getInstance().getPlainFont(30));
		// Each text field sits inside its own bordered composite, sized 400 by 40 by
		// configOuterCompositeGridData, giving the boxed input look.
		Composite userNameComposite = new Composite(loginComposite, SWT.BORDER);
		userNameComposite.setLayout(new GridLayout(1, true));
		userNameComposite.setLayoutData(configOuterCompositeGridData());
		userNameText = configUserNameTxt(userNameComposite);
		Composite pwdComposite = new Composite(loginComposite, SWT.BORDER);
		pwdComposite.setLayout(new GridLayout(1, true));
		pwdComposite.setLayoutData(configOuterCompositeGridData());
		passwordTxt = configPasswordTxt(pwdComposite);
		loginButton = configLoginBtn(loginComposite);
		// Created hidden; loginAction shows it and both branches of onSuccess hide it again.
		progressBar = new ProgressBar(loginComposite, SWT.HORIZONTAL | SWT.INDETERMINATE);
		progressBar.setVisible(false);
		progressBar.setLayoutData(configProgressbarGridData());
		// Both fields get the same Enter-key handler, which tells them apart by comparing the
		// widget against the stored fields.
		handleKeyEvents(userNameText);
		handleKeyEvents(passwordTxt);
	}
	
	private GridData configLoginCompositeGridData(){
		GridData loginCompositeGridData = new GridData();
		loginCompositeGridData.grabExcessVerticalSpace = true;
		loginCompositeGridData.verticalAlignment = GridData.CENTER;
		return loginCompositeGridData;
	}
	
	private ImageButton configLoginBtn(Composite composite){
		ImageButton loginButton = new ImageButton(composite, SWT.PUSH);
		loginButton.setImage(Const.LOGIN_BTN_BG_IMAGE);
		loginButton.setFocus();
		// Passes this shell to the button; this class implements both Listener and
		// CustomButtonListener, and both callbacks only call loginAction.
		loginButton.setListener(this);
		loginButton.setCursor(new Cursor(display, SWT.CURSOR_HAND));
		return loginButton;
	}
	
	private Text configPasswordTxt(Composite composite){
		Text passwordTxt = new Text(composite, SWT.PASSWORD | SWT.SINGLE);
		passwordTxt.setMessage(Const.PASSWORD_HINT_TEXT);
		passwordTxt.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		passwordTxt.setFont(FontConfig.getInstance().getPlainFont(15));
		passwordTxt.setLayoutData(configLoginTextGridData());
		return passwordTxt;
	}
	
	private Text configUserNameTxt(Composite composite){
		Text userNameText = new Text(composite, SWT.SINGLE);
		userNameText.setLayoutData(configLoginTextGridData());
		userNameText.setMessage(Const.USER_NAME_HINT_TEXT);
		userNameText.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		userNameText.setFont(FontConfig.getInstance().getPlainFont(15));
		return userNameText;
	}
	
	private GridData configOuterCompositeGridData(){
		GridData outerCompoGridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		outerCompoGridData.widthHint = 400;
		outerCompoGridData.heightHint = 40;
		outerCompoGridData.verticalAlignment = SWT.CENTER;
		outerCompoGridData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		return outerCompoGridData;
	}
	
	private GridData configLoginTextGridData(){
		GridData loginTextGridData = new GridData();
		// The text grabs and fills its composite's width and is centred vertically in the 40-pixel
		// box.
		loginTextGridData.grabExcessHorizontalSpace = true;
		loginTextGridData.horizontalAlignment = SWT.FILL;
		loginTextGridData.grabExcessVerticalSpace = true;
		loginTextGridData.verticalAlignment = GridData.CENTER;
		return loginTextGridData;
	}
	
	private GridData configProgressbarGridData(){
		GridData progressBarGridData = new GridData();
		progressBarGridData.widthHint = 400;
		progressBarGridData.heightHint = 10;
		return progressBarGridData;
	}
	
	/**
	 * Enter in the user name moves focus to the password, and in the password starts
	 * the login.
	 */
	private void handleKeyEvents(final Text widget){
		widget.addKeyListener(new KeyListener() {
					
			@Override
			public void keyReleased(KeyEvent e) {				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Only the Enter key acts here; every other key falls through to normal text
				// editing.
				if(e.keyCode == SWT.CR){
					if(widget.equals(userNameText)){
						passwordTxt.forceFocus();
					}else if(widget.equals(passwordTxt)){
						loginAction();
					}
				}
			}
		});
	}

	public void open() {
		loginShell.open();
	}

	/**
	 * After a successful login the shell is only hidden, so this keeps returning false.
	 */
	public boolean isDisposed() {
		return loginShell.isDisposed();
	}

	@Override
	public void handleEvent(Event event) {
		loginAction();
	}

	private void loginAction() {
		// Nothing is sent unless validate passes; validate itself shows the error dialog.
		if(validate()){
			loginShell.setCursor(display.getSystemCursor(SWT.CURSOR_WAIT));
			// Disabling the fields and the button while the request is in flight stops a second
			// submit; only the failure branch of onSuccess re-enables them.
			userNameText.setEnabled(false);
			passwordTxt.setEnabled(false);
			loginButton.setEnabled(false);
			progressBar.setVisible(true);
			// Both values are trimmed before sending, so leading and trailing spaces never reach
			// the server.
			String userName = userNameText.getText().trim();
			String password = passwordTxt.getText().trim();
			LoginRequestData requestData = new LoginRequestData();
			requestData.setUserName(userName);
			requestData.setPassword(password);
			LoginRequestJSON requestJSON = new LoginRequestJSON();
			JSONObject jsonObject = requestJSON.buildLoginRequestData(requestData);
			// The handler gets this shell as its HttpCallBack, so the reply comes back through
			// onSuccess.
			WebServiceHandler serviceHandler = new WebServiceHandlerImpl(this);
			serviceHandler.sendPost(WebServiceHandler.LOGIN_URL, jsonObject.toJSONString(), null);
		}
	}

	private boolean validate() {
		boolean status = true;
		// Both trimmed fields empty gives one combined message; otherwise the user name is checked
		// before the password, so at most one dialog appears per call.
		if(userNameText.getText().trim().length()<=0 && passwordTxt.getText().trim().length()<=0){
			status = false;
			MessageBox dialog = new MessageBox(loginShell, SWT.ICON_ERROR | SWT.OK);
			dialog.setText(Const.ERROR);
			dialog.setMessage(Const.ENTER_USER_NAME_PASSWORD);
			dialog.open();
		}else if(userNameText.getText().length() <= 0){
			status = false;
			MessageBox dialog = new MessageBox(loginShell, SWT.ICON_ERROR | SWT.OK);
			dialog.setText(Const.ERROR);
			dialog.setMessage(Const.ENTER_USER_NAME);
			dialog.open();
		}else if(passwordTxt.getText().length() <= 0){
			status = false;
			MessageBox dialog = new MessageBox(loginShell, SWT.ICON_ERROR | SWT.OK);
			dialog.setText(Const.ERROR);
			dialog.setMessage(Const.ENTER_PASSWORD);
			dialog.open();
		}
		return status;
	}

	@Override
	public void onSuccess(String response, int responseCode, Object obj) {
		LoginResponseParser responseParser = new LoginResponseParser();
		// parseResponse never returns null, so responseData can be read here without a check.
		final LoginResponseData responseData = responseParser.parseResponse(response);
		// Status 1 means success; any other status, including an unparsed or missing response,
		// is a failure.
		if(responseData.getStatus() == 1){
			// The key goes into the shared static field that request builders such as
			// FileUploadRequestJSON read; a reply whose data.session_key is "abc" makes later
			// requests carry "abc".
			ObnoZoMain.sessionKey = responseData.getSessionKey();
			// syncExec runs the widget work on the display's UI thread, as SWT requires for widget
			// access, and blocks the caller until it finishes.
			display.syncExec(new Runnable() {
				public void run() {
					progressBar.setVisible(false);
					MainShell	mainShell = new MainShell(display);
					mainShell.open();
					// The shell is hidden, not disposed: its inner widgets are disposed one by one
					// below, but the shell itself stays alive.
					loginShell.setVisible(false);
					userNameText.dispose();
					passwordTxt.dispose();
					progressBar.dispose();
					loginButton.dispose();
					// This disposes the shared static button image, so nothing may draw
					// Const.LOGIN_BTN_BG_IMAGE afterwards.
					Const.LOGIN_BTN_BG_IMAGE.dispose();
				}
			});
		}else{
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisible(false);
					List<ErrorData> errorDatas = responseData.getErrorDatas();
					// One dialog is shown per server error; an empty or missing list shows none.
					if(errorDatas != null){
						for (ErrorData errorData : errorDatas) {
							MessageBox dialog = new MessageBox(loginShell, SWT.ICON_ERROR | SWT.OK);
							dialog.setText(Const.ERROR);
							dialog.setMessage(errorData.getMessage());
							dialog.open();
						}
					}
					// The form is restored and both fields are cleared, so the user must retype
					// both values before the next attempt.
					loginShell.setCursor(display.getSystemCursor(SWT.CURSOR_ARROW));
					userNameText.setEnabled(true);
					passwordTxt.setEnabled(true);
					loginButton.setEnabled(true);
					userNameText.setText("");
					passwordTxt.setText("");
				}
			});
		}
	}

	@Override
	public void buttonPressed(Event event) {
		// A press on the custom ImageButton acts the same as Enter in the password field.
		loginAction();
	}
	
}
