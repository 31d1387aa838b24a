package app.util;

/**
 * Utilities for performing common operations on Rectangles or rectangle-like objects.
 */
public final class RectUtils {

	public static final RectUtils INSTANCE = new RectUtils();

	private RectUtils() {
	}

	public boolean isPointInRect(float left, float top, float right, float bottom, float x, float y) {
		// All four edges are inclusive, so a point exactly on the right or bottom edge counts as
		// inside.
		return left <= x && x <= right && top <= y && y <= bottom;
	}

	public boolean isPointInBounds(int width, int height, float x, float y) {
		return isPointInRect(0.0F, 0.0F, width, height, x, y);
	}

}
