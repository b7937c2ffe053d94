/*
 * Holds the state of one file's upload: its path, the SWT widgets that show its progress and
 * upload button, and the WebServiceHandler that sends it. Every member is a plain getter or setter
 * with no checks, so each field stays null until it is set, and callers must fill in the ones they
 * read.
 */
package com.obnozo.data;

import com.obnozo.customwidget.ImageButton;
import com.obnozo.http.WebServiceHandler;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

public class FileUploadData {
	
	/**
	 * Path of the file as a string; nothing here checks that it exists.
	 */
	private String file;
	private ProgressBar progressBar;
	private ImageButton uploadButton;
	private Composite composite;
	private Composite parentComposite;
	private Composite progBarLabelComposite;
	private Label progressPercentageLabel;
	/**
	 * Handler for this file's request; its cancel flag is what HttpStringEntity polls while it
	 * writes the body.
	 */
	private WebServiceHandler serviceHandler;
	
	public Composite getProgBarLabelComposite() {
		return progBarLabelComposite;
	}
	public void setProgBarLabelComposite(Composite progBarLabelComposite) {
		this.progBarLabelComposite = progBarLabelComposite;
	}
	public Label getProgressPercentageLabel() {
		return progressPercentageLabel;
	}
	public void setProgressPercentageLabel(Label progressPercentageLabel) {
		this.progressPercentageLabel = progressPercentageLabel;
	}
	public Composite getParentComposite() {
		return parentComposite;
	}
	public void setParentComposite(Composite parentComposite) {
		this.parentComposite = parentComposite;
	}
	public WebServiceHandler getServiceHandler() {
		return serviceHandler;
	}
	public void setServiceHandler(WebServiceHandler serviceHandler) {
		this.serviceHandler = serviceHandler;
	}
	public Composite getComposite() {
		return composite;
	}
	public void setComposite(Composite composite) {
		this.composite = composite;
	}
	public ImageButton getUploadButton() {
		return uploadButton;
	}
	public void setUploadButton(ImageButton uploadButton) {
		this.uploadButton = uploadButton;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	@Override
	public String toString() {
		// String concatenation prints unset fields as null, and widgets appear through their own
		// toString.
		return "FileUploadData [file=" + file + ", progressBar=" + progressBar + ", uploadButton=" + uploadButton + ", composite=" + composite + ", parentComposite=" + parentComposite + ", progBarLabelComposite=" + progBarLabelComposite + ", progressPercentageLabel=" + progressPercentageLabel + ", serviceHandler=" + serviceHandler
				+ "]";
	}
}
