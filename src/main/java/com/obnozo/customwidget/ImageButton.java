/*
 * Draws a button as an image with centered text, swaps to a pressed image while the mouse is held,
 * and reports each press to a CustomButtonListener. setImage copies the normal image and records
 * its size, which painting and computeSize both use. Until setImage is called, nothing is painted
 * and the preferred size is 2 by 2.
 */
package com.obnozo.customwidget;

import com.obnozo.font.FontConfig;
import com.obnozo.listener.CustomButtonListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This class generates the custom image buttons of the application
 */
public class ImageButton extends Composite {
	private Image image, unpressedImage, pressedImage;
	private String text = "";
	private int width, height;
	private Color textColor;
	private CustomButtonListener listener;

	public ImageButton(Composite parent, int style) {
		super(parent, style);
		textColor = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		setFont(FontConfig.getInstance().getPlainFont(12));

		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				// The unpressed copy is disposed even while a held press shows pressedImage.
				if (unpressedImage != null) {
					unpressedImage.dispose();
				}
				if (pressedImage != null) {
					pressedImage.dispose();
				}
			}
		});

		addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				paintControl(e);
			}
		});

		addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				if (pressedImage != null) {
					image = pressedImage;
					redraw();
				}
				if (listener != null) {
					listener.buttonPressed(event);
				}
			}
		});

		addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				// The normal image returns on every MouseUp, even one released outside the button;
				// the listener hears only presses.
				image = unpressedImage;
				redraw();
			}
		});
	}

	private void paintControl(Event event) {
		GC gc = event.gc;
		if (image != null) {
			gc.drawImage(image, 1, 1);
			// Now draw the text in the center.
			Point textSize = gc.textExtent(text);
			gc.setForeground(textColor);
			// For a 100-pixel-wide image and 40-pixel text, x = (100 - 40) / 2 + 1 = 31, where the
			// +1 matches the image's one-pixel offset.
			gc.drawText(text, (width - textSize.x) / 2 + 1, (height - textSize.y) / 2 + 1,
					true);
		}
	}

	public void setImage(Image image) {
		// The image is copied, so the caller keeps ownership of its own image; the copy is
		// released on dispose. Calling setImage again disposes the previous copy.
		if (unpressedImage != null) {
			unpressedImage.dispose();
		}
		unpressedImage = new Image(Display.getDefault(), image, SWT.IMAGE_COPY);
		this.image = unpressedImage;
		width = image.getBounds().width;
		height = image.getBounds().height;
		redraw();
	}

	/**
	 * The pressed image is not copied, yet the dispose listener disposes it, so the button takes
	 * ownership and the caller must not dispose or share it.
	 */
	public void setPressedImage(Image pressedImage) {
		this.pressedImage = pressedImage;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		int overallWidth = width;
		int overallHeight = height;
		// Hints can only shrink the size. A 120 by 40 image with wHint 80 gives 82 by 42, the
		// extra 2 being the one-pixel margin on each side.
		if (wHint != SWT.DEFAULT && wHint < overallWidth) {
			overallWidth = wHint;
		}
		if (hHint != SWT.DEFAULT && hHint < overallHeight) {
			overallHeight = hHint;
		}
		return new Point(overallWidth + 2, overallHeight + 2);
	}

	public void setListener(CustomButtonListener listener) {
		this.listener = listener;
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}
}
