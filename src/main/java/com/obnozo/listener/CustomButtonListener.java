package com.obnozo.listener;

import org.eclipse.swt.widgets.Event;

/**
 * Listener for custom buttons like {@link ImageButton}
 *
 */
public interface CustomButtonListener {

	/**
	 * Button action to be perform
	 * @param event
	 */
	public void buttonPressed(Event event);
}
