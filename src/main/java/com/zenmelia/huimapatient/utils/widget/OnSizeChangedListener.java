package com.zenmelia.huimapatient.utils.widget;

/**
 * Both the new and the previous size are passed, so implementers can compare them without storing
 * the old values.
 */
public interface OnSizeChangedListener {
	/**
	 * Sent when the size of the wrapping view changes.
	 * 
	 * @param width
	 *            Current width of the view.
	 * @param height
	 *            Current height of the view.
	 * @param oldWidth
	 *            The old width of the wrapping view.
	 * @param oldHeight
	 *            The old height of the wrapping view.
	 */
	void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
}
