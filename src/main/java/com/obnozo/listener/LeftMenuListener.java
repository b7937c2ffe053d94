package com.obnozo.listener;

import org.eclipse.swt.widgets.Event;

/**
 * Listener interface for left menu
 *
 */
public interface LeftMenuListener {

	/**
	 * User action on left menu
	 * @param event
	 */
	public void onLeftMenuClicked(Event event);
}
