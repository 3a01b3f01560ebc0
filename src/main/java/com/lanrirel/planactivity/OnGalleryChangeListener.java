/*
 * Receives each position that FlingGallery moves to.
 */
package com.lanrirel.planactivity;

public interface OnGalleryChangeListener {
	/**
	 * Called with the position of the view that FlingGallery now shows.
	 */
	void onGalleryChange(int currentItem);
}
