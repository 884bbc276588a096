package com.torlator.maps;

/**
 * Implemented by overlays that show a balloon which can be hidden,
 * so that the HideBalloonOverlay can hide it.
 * @see HideBalloonOverlay
 *
 */
public interface BalloonOverlay {
	/**
	 * Called on every overlay on the map that implements this whenever HideBalloonOverlay receives
	 * a tap.
	 */
	public void hideBalloon();
}
