/*
 * Fits a source size inside a target box by taking the smaller of the width and height ratios,
 * keeping aspect ratio.
 */
package app.util;

import kotlin.Pair;

public final class ScaleUtils {

	public static final ScaleUtils INSTANCE = new ScaleUtils();

	private ScaleUtils() {
	}

	public Pair<Integer, Integer> fitSize(int width, int height, int maxWidth, int maxHeight) {
		float ww = (float)maxWidth / (float)width;
		float hh = (float)maxHeight / (float)height;
		// Example: 200x100 into 100x100 gives ww 0.5 and hh 1, so width is capped, yielding (100,
		// 50).
		return ww <= hh
				? new Pair<>(maxWidth, (int)((float)height * ww))
				: new Pair<>((int)((float)width * hh), maxHeight);
	}

	public float uniformScale(float sourceWidth, float sourceHeight, float targetSize) {
		return fitScale(sourceWidth, sourceHeight, targetSize, targetSize);
	}

	public float fitScale(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
		float ww = targetWidth / sourceWidth;
		float hh = targetHeight / sourceHeight;
		return Math.min(ww, hh);
	}

}
