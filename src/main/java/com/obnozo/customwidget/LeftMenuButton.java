/*
 * Makes an 80-pixel-high clickable menu entry: a colored composite holding a centered white label
 * under a hand cursor. A mouse-down on either the composite or the label reaches this object's
 * handleEvent and is passed on to a single LeftMenuListener.
 */
package com.obnozo.customwidget;

import com.obnozo.ObnoZoMain;
import com.obnozo.listener.LeftMenuListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class LeftMenuButton extends Composite implements Listener {

	private Label menuLabel;

	private LeftMenuListener listener;

	public LeftMenuButton(Composite parent, int style, Color menuBorderBgColor) {
		super(parent, style);

		this.setLayout(new GridLayout());
		// This GridData takes effect only if the parent lays out with GridLayout; the button fills
		// the width and is 80 pixels high.
		this.setLayoutData(fillGridData(80));

		this.setBackground(menuBorderBgColor);
		// INHERIT_DEFAULT lets the label show the composite's background color instead of its own.
		this.setBackgroundMode(SWT.INHERIT_DEFAULT);

		menuLabel = new Label(this, SWT.NONE);
		menuLabel.setForeground(ObnoZoMain.getAppDisplay().getSystemColor(
				SWT.COLOR_WHITE));

		GridData menuLabelGridData = new GridData();
		menuLabelGridData.grabExcessHorizontalSpace = true;
		menuLabelGridData.grabExcessVerticalSpace = true;
		menuLabelGridData.horizontalAlignment = GridData.CENTER;
		menuLabelGridData.verticalAlignment = GridData.CENTER;

		menuLabel.setLayoutData(menuLabelGridData);

		// Both widgets are registered because a click on the label reaches only the label, so
		// event.widget can be either one.
		menuLabel.addListener(SWT.MouseDown, this);
		this.addListener(SWT.MouseDown, this);

		// A new Cursor is created for each button and is disposed with it.
		final Cursor handCursor = new Cursor(this.getDisplay(), SWT.CURSOR_HAND);
		this.setCursor(handCursor);
		this.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				handCursor.dispose();
			}
		});
	}

	public void setToolTip(String text) {
		this.setToolTipText(text);
		menuLabel.setToolTipText(text);
	}

	public void setText(String text) {
		menuLabel.setText(text);
	}

	/**
	 * Data goes on both widgets so a handler reading event.widget finds the same value whichever
	 * one was clicked.
	 */
	public void setWidgetData(Object object) {
		this.setData(object);
		menuLabel.setData(object);
	}

	public void setTextFont(Font font) {
		menuLabel.setFont(font);
	}

	public void setListener(LeftMenuListener listener) {
		this.listener = listener;
	}

	private GridData fillGridData(int height) {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.heightHint = height;

		return gridData;
	}

	@Override
	public void handleEvent(Event event) {
		// Clicks made before setListener is called are dropped.
		if (listener != null) {
			listener.onLeftMenuClicked(event);
		}
	}
}
