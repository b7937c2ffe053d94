/*
 * Moves an SWT progress bar and a percentage label forward from a worker thread, running every
 * widget change through syncExec on the app display.
 */
package com.obnozo.helper;

import com.obnozo.ObnoZoMain;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

public class ProgressbarHelper {
	
	private int transferredChunkBytes;
	private ProgressBar progressBar;
	private Label progPercentageLabel;
	
	public ProgressbarHelper(final ProgressBar progressBar) {
		this.progressBar = progressBar;
		ObnoZoMain.getAppDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisible(true);
			}
		});
	}
	
	/**
	 * Adds the chunk to the bar's current selection, so the bar's maximum must be the total byte
	 * count. For example, 2048 of 8192 shows "25%" after truncation to int. The label must be set
	 * before the first call.
	 */
	public void updateTransferred(long transferedBytes) {
		this.transferredChunkBytes = (int)transferedBytes;
		ObnoZoMain.getAppDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if (!progressBar.isDisposed() && !progPercentageLabel.isDisposed()) {
					progressBar.setSelection(progressBar.getSelection() + transferredChunkBytes);
					float progressPercentage = ((float) progressBar.getSelection() / progressBar.getMaximum()) * 100;
					progPercentageLabel.setText((int) progressPercentage + "%");
				}
			}
		});
	}

	public void setProgPercentageLabel(Label progPercentageLabel) {
		this.progPercentageLabel = progPercentageLabel;
	}
}
