/*
 * Positions BeamGeometry fixtures in a row or column and measures them. The layout methods return
 * one PointF per fixture in iteration order, spacing neighbours by half of each measured size plus
 * a gap. placeFixtures applies the horizontal layout to the fixtures' centers. unionBounds runs
 * every fixture through placeFixture into one shared RectF.
 */
package app.util;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import app.ext.RectFsKt;
import com.gartaro.mobileappkit.widget.BeamGeometry;
import kotlin.collections.CollectionsKt;

public final class FixtureLayout {

	public static final FixtureLayout INSTANCE = new FixtureLayout();

	private FixtureLayout() {
	}

	/**
	 * Arguments pass by position: minX, minY and maxX become layoutHorizontal's centerX, minX and
	 * centerY, and maxY becomes its gap. Both loops iterate the same collection, so they must see
	 * the same order.
	 */
	public void placeFixtures(Collection<BeamGeometry> appFixture2Ds, Float minX, Float minY, Float maxX, float maxY, float paddingX) {
		ArrayList<PointF> positions = layoutHorizontal(appFixture2Ds, minX, minY, maxX, maxY, paddingX);

		int i = 0;
		Iterator<BeamGeometry> iter = appFixture2Ds.iterator();

		while (iter.hasNext()) {
			BeamGeometry appFixture2D = iter.next();
			int next = i + 1;
			// i turns negative only after counting past Integer.MAX_VALUE elements, which
			// throwIndexOverflow reports instead of reading a bad index.
			if (i < 0) {
				CollectionsKt.throwIndexOverflow();
			}

			PointF position = (PointF)positions.get(i);
			appFixture2D.setCenterPosition(position.x, position.y);
			i = next;
		}
	}

	/**
	 * Mask values 2, 4 and 8 null out minX, minY and maxX respectively; the other arguments pass
	 * through unchanged.
	 */
	public static void placeFixtures$default(FixtureLayout layout, Collection<BeamGeometry> appFixture2Ds, Float minX, Float minY, Float maxX, float maxY, float paddingX, int mask, Object marker) {
		layout.placeFixtures(appFixture2Ds, (mask & 2) != 0 ? null : minX, (mask & 4) != 0 ? null : minY, (mask & 8) != 0 ? null : maxX, maxY, paddingX);
	}

	/**
	 * center and bounds are scratch objects reused for every fixture; result is handed to
	 * placeFixture as its acc and is what this method returns.
	 */
	public RectF unionBounds(Collection<BeamGeometry> appFixture2Ds, float centerX, float centerY) {
		PointF center = new PointF();
		RectF bounds = new RectF();
		RectF result = new RectF();
		RectFsKt.boundingRectBy$default(appFixture2Ds,
				(index, fixture, acc) -> placeFixture(centerX, centerY, center, bounds, result, (Integer) index, (BeamGeometry) fixture, (RectF) acc),
				null, 2, null
		);
		return result;
	}

	/**
	 * Returns the smallest center x of the fixtures, or 0 if none lies further left.
	 */
	public float minX(Collection<BeamGeometry> appFixture2Ds) {
		PointF center = new PointF();
		float top = 0.0f;

		BeamGeometry fixture;
		// The update clause runs after the body, so each fixture's center is read before the min;
		// centers with x 5, -3 and 2 give 0, then -3, then -3.
		for(Iterator<BeamGeometry> iterator = appFixture2Ds.iterator(); iterator.hasNext(); top = Math.min(top, center.x)) {
			fixture = iterator.next();
			fixture.readCenterPosition(center);
		}

		return top;
	}

	/**
	 * Places the fixtures side by side from left to right, totalBoom apart.
	 */
	public ArrayList<PointF> layoutHorizontal(Iterable<BeamGeometry> appFixture2Ds, Float centerX, Float minX, Float centerY, float totalBoom, float boomSize) {
		Collection<PointF> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(appFixture2Ds, 10));
		PointF center = new PointF();
		Float x = null;
		float boomHalfWidth = 0.0F;

		Iterator iter = appFixture2Ds.iterator();
		do {

			if (!iter.hasNext()) {
				return (ArrayList<PointF>) result;
			}

			BeamGeometry appFixture2D = (BeamGeometry)iter.next();
			RectF size = BeamGeometry.measureBounds$default(appFixture2D, totalBoom, boomSize, null, 4, null);
			// This is the full measured width; the 0.5 factors below halve it.
			float currentHalfWidth = size.width();
			// After the first fixture each step adds half the previous width, the gap and half the
			// current width: widths 10 and 20 with gap 4 and minX 0 give x 9, then 28.
			if (x != null) {
				x = x + (boomHalfWidth * 0.5F + totalBoom + currentHalfWidth * 0.5F);
			} else if (centerX != null) {
				x = centerX;
			} else if (minX != null) {
				x = minX + totalBoom + currentHalfWidth * 0.5F;
			} else {
				x = 0.0F;
			}

			appFixture2D.readCenterPosition(center);

			// Without centerY each point keeps the fixture's current y.
			result.add(new PointF(x, centerY != null ? centerY : center.y));
			boomHalfWidth = currentHalfWidth;
		} while (true);
	}

	public static ArrayList<PointF> layoutHorizontal$default(FixtureLayout layout, Iterable<BeamGeometry> appFixture2Ds, Float centerX, Float minX, Float centerY, float totalBoom, float boomSize, int mask, Object marker) {
		return layout.layoutHorizontal(appFixture2Ds, (mask & 2) != 0 ? null : centerX, (mask & 4) != 0 ? null : minX, (mask & 8) != 0 ? null : centerY, totalBoom, boomSize);
	}

	/**
	 * Places the fixtures one below the other, totalBoom apart.
	 */
	public ArrayList<PointF> layoutVertical(Iterable<BeamGeometry> appFixture2Ds, Float centerX, Float centerY, Float maxY, float totalBoom, float boomSize) {
		Collection<PointF> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(appFixture2Ds, 10));
		PointF center = new PointF();
		Float y = null;
		float boomHalfWidth = 0.0F;

		Iterator iter = appFixture2Ds.iterator();
		do {
			if (!iter.hasNext()) {
				return (ArrayList<PointF>) result;
			}

			BeamGeometry appFixture2D = (BeamGeometry)iter.next();
			RectF size = BeamGeometry.measureBounds$default(appFixture2D, totalBoom, boomSize, null, 4, null);
			float currentHalfHeight = size.height();
			// Same stepping on heights, with y growing for each later fixture: heights 6 and 8,
			// gap 2 and maxY 10 give y 15, then 24.
			if (y != null) {
				y = y + (boomHalfWidth * 0.5F + totalBoom + currentHalfHeight * 0.5F);
			} else if (centerY != null) {
				y = centerY;
			} else if (maxY != null) {
				y = maxY + totalBoom + currentHalfHeight * 0.5F;
			} else {
				y = 0.0F;
			}

			appFixture2D.readCenterPosition(center);
			result.add(new PointF(centerX != null ? centerX : center.x, y));
			boomHalfWidth = currentHalfHeight;
		} while (true);
	}

	public static ArrayList<PointF> layoutVertical$default(FixtureLayout layout, Iterable<BeamGeometry> appFixture2Ds, Float centerX, Float centerY, Float maxY, float totalBoom, float boomSize, int mask, Object marker) {
		return layout.layoutVertical(appFixture2Ds, (mask & 2) != 0 ? null : centerX, (mask & 4) != 0 ? null : centerY, (mask & 8) != 0 ? null : maxY, totalBoom, boomSize);
	}

	// Adds the bounds of one fixture to acc and returns acc
	private static final RectF placeFixture(
			float centerX,
			float centerY,
			PointF center,
			RectF bounds,
			RectF acc,
			int n,
			BeamGeometry appFixture2D,
			RectF size
	) {
		// measureBounds gets unionBounds' centerX and centerY as its two size values;
		// readCenterPosition then overwrites the shared center before computeBounds uses it.
		RectF fixtureSize = BeamGeometry.measureBounds$default(appFixture2D, centerX, centerY, null, 4, null);
		appFixture2D.readCenterPosition(center);
		appFixture2D.computeBounds(fixtureSize, center, 0.0F, bounds, acc);
		return acc;
	}

}
