/*
 * Displays a set of BeamGeometry fixtures over a grid and lets the user select, drag, align and
 * rotate them. Each BeamGeometry is wrapped in a Fixture2D, which keeps world-space bounds and
 * animation state. One static ViewMapping, shared by every Fixture2D, converts between world and
 * view coordinates. Touch input runs through a small state machine in onTouchEvent: a press either
 * toggles the selection, drags the selected fixtures or draws a marquee, and a second finger
 * adjusts the shared mapping. Edits are written to the BeamGeometry objects at once and reported
 * through the optional listeners, after which ValueAnimators only move what is drawn toward the
 * committed result.
 */
package com.gartaro.mobileappkit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.gartaro.mobileappkit.R;

import app.ext.IntMathKt;
import app.ext.PointFsKt;
import app.ext.RectFsKt;

import app.util.FixtureLayout;
import app.util.MathHelper;
import app.util.TouchTracker;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * Keeps every shown fixture wrapped in a Fixture2D and the selected subset in a separate set; the
 * selection is only filled from wrappers that were found in fixtures when they were picked.
 */
public final class Fixtures2DView extends View {

    public static final Companion companion = new Companion();

    /**
     * Kind of selection change passed to onSelectionChangedListener: ADD and REMOVE carry only the
     * fixtures that changed, and SET replaces the whole selection (clearSelection sends SET with
     * an empty list).
     */
    public enum ChangeType {
        ADD, REMOVE, SET
    }

    /**
     * Value of the cornerStyle attribute; readStyleAttributes indexes values() with the
     * attribute's integer, and the chosen roundness becomes Fixture2D's defaultRotation.
     */
    private enum CornerStyle {
        STRAIGHT(0.0f),
        ROUNDED(1.0f);

        private final float roundness;

        CornerStyle(float r) {
            roundness = r;
        }

        public final float getRoundness() {
            return roundness;
        }
    }

    /**
     * Wraps one BeamGeometry with its world-space outline, hit and layout bounds, and the start,
     * end and current values that the view's animators step through; the static sizes, paints and
     * layout are shared by every instance and every view.
     */
    public static final class Fixture2D {
        public static final Companion companion = new Companion();

        /**
         * Read only in the constructor, so changing singleSize, multiSize or defaultDepth later
         * affects only fixtures created afterwards; readStyleAttributes sets them before
         * setFixtures builds any wrapper.
         */
        private static float singleSize = 50.0f;
        private static float multiSize = 50.0f;
        private static float defaultDepth = 0.0f;
        private static float defaultRotation = 0.0f;
        /**
         * World-to-view mapping used by every draw, hit test and gesture; the view changes this
         * one object in place when fitting, animating a fit or handling two fingers.
         */
        private static ViewMapping layout = new ViewMapping(null, 0.0f, 3, null);

        /**
         * Colors come from readStyleAttributes and stroke widths from onSizeChanged, and because
         * these paints are static, the last view to set them decides them for all views.
         */
        private static final Paint fixtureFillPaint;
        private static final Paint fixtureStrokePaint;
        private static final Paint fixtureHighlightFillPaint;
        private static final Paint fixtureHighlightStrokePaint;
        private static final Paint handleFillPaint;
        private static final Paint handleStrokePaint;
        private static final Paint handleHighlightFillPaint;
        private static final Paint handleHighlightStrokePaint;

        static {
            Paint.Style fillStyle = Paint.Style.FILL;
            Paint.Style strokeStyle = Paint.Style.STROKE;

            fixtureFillPaint = new Paint();
            fixtureFillPaint.setColor(0xff000000);
            fixtureFillPaint.setStyle(fillStyle);
            fixtureFillPaint.setAntiAlias(true);

            fixtureStrokePaint = new Paint();
            fixtureStrokePaint.setColor(-7829368);
            fixtureStrokePaint.setStyle(strokeStyle);
            fixtureStrokePaint.setAntiAlias(true);

            fixtureHighlightFillPaint = new Paint();
            fixtureHighlightFillPaint.setColor(-1);
            fixtureHighlightFillPaint.setStyle(fillStyle);
            fixtureHighlightFillPaint.setAntiAlias(true);

            fixtureHighlightStrokePaint = new Paint();
            fixtureHighlightStrokePaint.setColor(-7829368);
            fixtureHighlightStrokePaint.setStyle(strokeStyle);
            fixtureHighlightStrokePaint.setAntiAlias(true);

            handleFillPaint = new Paint();
            handleFillPaint.setColor(0xff000000);
            handleFillPaint.setStyle(fillStyle);
            handleFillPaint.setAntiAlias(true);

            handleStrokePaint = new Paint();
            handleStrokePaint.setColor(-7829368);
            handleStrokePaint.setStyle(strokeStyle);
            handleStrokePaint.setAntiAlias(true);

            handleHighlightFillPaint = new Paint();
            handleHighlightFillPaint.setColor(-1);
            handleHighlightFillPaint.setStyle(fillStyle);
            handleHighlightFillPaint.setAntiAlias(true);

            handleHighlightStrokePaint = new Paint();
            handleHighlightStrokePaint.setColor(-7829368);
            handleHighlightStrokePaint.setStyle(strokeStyle);
            handleHighlightStrokePaint.setAntiAlias(true);
        }

        private final BeamGeometry drawableFixture;
        private final RectF outline;
        private final PointF originalPosition;
        /**
         * Center that is drawn for the fixture. translateBy moves it during a drag, resetPosition
         * writes it back to the BeamGeometry, and interpolateTo rewrites it from originalPosition
         * and targetPosition.
         */
        private PointF position;
        /**
         * hitBounds is the rectangle drawn as the fixture body and used as the rotation pivot;
         * bounds is what tapping, the marquee and fitting test against.
         */
        private final RectF hitBounds;
        private final RectF bounds;
        private final float size;
        private final float handleRadius;
        /**
         * Filled from defaultRotation, which readStyleAttributes sets to the CornerStyle roundness
         * (0 for STRAIGHT, 1 for ROUNDED); it feeds the corner-radius calls in updateHandles and
         * draw.
         */
        private float rotation;
        private float depth;
        private final Collection parts;
        private final PointF targetPosition;
        private float handleX;
        private float handleY;
        private final float handleSpacing;
        /**
         * Degrees drawn now; startRotation and endRotation bound the rotation animation, and
         * endRotation may lie outside the wrapped range.
         */
        private int currentRotation;
        private int startRotation;
        private int endRotation;

        public Fixture2D(BeamGeometry drawableFixture) {
            this.drawableFixture = drawableFixture;
            Collection beams = drawableFixture.getBeams();
            this.parts = beams;
            // rotation and depth must be assigned before the size branch and updateHandles below
            // read them.
            this.rotation = defaultRotation;
            this.depth = defaultDepth;
            this.bounds = new RectF();
            int rot = drawableFixture.getRotation();
            this.currentRotation = rot;
            this.startRotation = rot;
            this.endRotation = rot;

            PointF point = drawableFixture.getCenterPosition();
            this.position = point;
            this.originalPosition = PointFsKt.copyPoint(point);
            this.targetPosition = PointFsKt.copyPoint(point);
            this.hitBounds = new RectF();

            // Worked example with the defaults of 50. One beam gives size, handleRadius and
            // handleSpacing all 50, so handleSpacing - size is 0. Several beams with depth 0.5
            // give handleRadius 42 and handleSpacing 75, so the difference is 25.
            if (beams.size() > 1) {
                this.size = multiSize;
                this.handleRadius = multiSize * 0.84f;
                this.handleSpacing = multiSize * (1 + depth);
            } else {
                this.size = singleSize;
                this.handleRadius = singleSize;
                this.handleSpacing = singleSize;
            }

            // Needs rotation, handleRadius and handleSpacing already set; it is called only here,
            // so a later change to rotation does not reach handleX and handleY.
            updateHandles();

            // Measured once from the static sizes current at construction; draw offsets every
            // handle by position minus this outline's center.
            this.outline = BeamGeometry.measureBounds$default(
                    drawableFixture,
                    singleSize,
                    multiSize,
                    null,
                    4,
                    null
            );

            // The same call recurs in translateBy, resetPosition and moveTo so that hitBounds and
            // bounds follow the latest center.
            drawableFixture.computeBounds(
                    outline,
                    drawableFixture.getCenterPosition(),
                    handleSpacing - size,
                    hitBounds,
                    bounds
            );
        }

        public static final ViewMapping getLayout() {
            return layout;
        }

        public static final Paint getHandleHighlightFillPaint() {
            return handleHighlightFillPaint;
        }

        public static final Paint getHandleFillPaint() {
            return handleFillPaint;
        }

        public static final Paint getHandleHighlightStrokePaint() {
            return handleHighlightStrokePaint;
        }

        public static final Paint getHandleStrokePaint() {
            return handleStrokePaint;
        }

        public static final Paint getFixtureHighlightFillPaint() {
            return fixtureHighlightFillPaint;
        }

        public static final Paint getFixtureFillPaint() {
            return fixtureFillPaint;
        }

        public static final Paint getFixtureHighlightStrokePaint() {
            return fixtureHighlightStrokePaint;
        }

        public static final Paint getFixtureStrokePaint() {
            return fixtureStrokePaint;
        }

        public static final float getMultiSize() {
            return multiSize;
        }

        public static final float getSingleSize() {
            return singleSize;
        }

        public static final void setDefaultDepth(float value) {
            defaultDepth = value;
        }

        public static final void setDefaultRotation(float value) {
            defaultRotation = value;
        }

        public static final void setMultiSize(float value) {
            multiSize = value;
        }

        public static final void setSingleSize(float value) {
            singleSize = value;
        }

        private final void updateHandles() {
            MathHelper mathHelper = MathHelper.INSTANCE;
            this.handleX = mathHelper.lerpClamped(rotation, 0.0f, handleRadius);
            this.handleY = mathHelper.lerpClamped(rotation, 0.0f, handleSpacing);
        }

        /**
         * Commits the new angle to the BeamGeometry at once and prepares setRotationFraction to
         * animate from the old angle. Example: a stored 350 and rotation 20 give newTotal 370,
         * whose wrapped value is written to the fixture, with startRotation 350 and endRotation
         * 370.
         */
        public final void rotateBy(int rotation) {
            int oldInt = this.drawableFixture.getRotation();
            int newTotal = rotation + oldInt;
            int newInt = IntMathKt.wrapDegreesInt(newTotal);
            this.drawableFixture.setRotation(newInt);
            this.startRotation = oldInt;
            // The unwrapped end keeps the animation turning in the requested direction.
            this.endRotation = newTotal;
            this.currentRotation = oldInt;
        }

        public final BeamGeometry getDrawableFixture() {
            return this.drawableFixture;
        }

        /**
         * Maps the world-space bounds through the shared layout into the caller's rect and returns
         * that same rect, so callers can reuse one RectF across a loop.
         */
        public final RectF toViewBounds(RectF targetViewBoundsRectF) {
            layout.mapRectToView(bounds, targetViewBoundsRectF);
            return targetViewBoundsRectF;
        }

        public final RectF getBounds() {
            return this.bounds;
        }

        /**
         * Draws in view space: the body is the mapped hitBounds, optionally rotated about its
         * center, with one rounded handle per beam, and the outline stroked last so it sits over
         * the handles.
         */
        public final void draw(Canvas canvas, boolean isSelected) {
            RectF viewHitBounds = new RectF();
            layout.mapRectToView(hitBounds, viewHitBounds);

            int currentRotationInt = this.currentRotation;
            // The local copy of currentRotation guards both save and restore, so the canvas stack
            // stays balanced.
            if (currentRotationInt != 0) {
                canvas.save();
                canvas.rotate(
                        currentRotationInt,
                        viewHitBounds.centerX(),
                        viewHitBounds.centerY()
                );
            }

            RectF handleRect = new RectF();
            PointF tempPoint = new PointF();

            // Corner radii are computed in world units and passed through toViewLength, matching
            // the handle rectangles that fillViewRect maps from world units.
            float bodyHandleSpacing = layout.toViewLength(
                    MathHelper.INSTANCE.lerpClamped(rotation, 0.0f, handleY)
            );
            float handleCornerRadius = layout.toViewLength(
                    MathHelper.INSTANCE.lerpClamped(rotation, 0.0f, handleX)
            );

            Paint fillPaint = isSelected ? fixtureHighlightFillPaint : fixtureFillPaint;
            canvas.drawRoundRect(viewHitBounds, bodyHandleSpacing, bodyHandleSpacing, fillPaint);

            // A fixture without beams is drawn as a single handle at its center.
            Collection beams = drawableFixture.getBeams();
            Collection beamsList = beams.isEmpty()
                    ? CollectionsKt.listOf(new ZeroPointProvider())
                    : beams;

            // Beam points are in the outline's frame, and adding position minus outline center
            // moves them with the fixture. Example: position (120, 80), outline center (100, 100)
            // and beam point (110, 100) give a handle centered at (130, 80).
            for (Object beam : beamsList) {
                BeamGeometry.Beam2D pointProvider = (BeamGeometry.Beam2D) beam;
                pointProvider.transformPoint(tempPoint);

                float cx = (position.x - outline.centerX()) + tempPoint.x;
                float cy = (position.y - outline.centerY()) + tempPoint.y;

                // The square has side 2 * handleRadius in world units; fillViewRect writes its
                // view-space rectangle into handleRect, which is reused for every beam.
                layout.fillViewRect(
                        cx - handleRadius,
                        cy - handleRadius,
                        cx + handleRadius,
                        cy + handleRadius,
                        handleRect
                );

                fillPaint = isSelected ? handleHighlightFillPaint : handleFillPaint;
                canvas.drawRoundRect(handleRect, handleCornerRadius, handleCornerRadius, fillPaint);

                Paint strokePaint = isSelected ? handleHighlightStrokePaint : handleStrokePaint;
                canvas.drawRoundRect(handleRect, handleCornerRadius, handleCornerRadius, strokePaint);
            }

            Paint outlineStrokePaint = isSelected ? fixtureHighlightStrokePaint : fixtureStrokePaint;
            canvas.drawRoundRect(viewHitBounds, bodyHandleSpacing, bodyHandleSpacing, outlineStrokePaint);

            if (currentRotationInt != 0) {
                canvas.restore();
            }
        }

        /**
         * Moves only the drawn position and bounds; the BeamGeometry keeps its old center until
         * resetPosition runs when the drag ends.
         */
        public final void translateBy(float dx, float dy) {
            this.position.x += dx;
            this.position.y += dy;
            drawableFixture.computeBounds(
                    outline,
                    position,
                    handleSpacing - size,
                    hitBounds,
                    bounds
            );
        }

        /**
         * Commits the dragged position to the BeamGeometry and recomputes both rectangles from the
         * center the fixture then reports.
         */
        public final void resetPosition() {
            this.drawableFixture.setCenter(this.position);
            drawableFixture.computeBounds(
                    outline,
                    drawableFixture.getCenterPosition(),
                    handleSpacing - size,
                    hitBounds,
                    bounds
            );
        }

        public final void refresh() {
            // no-op
        }

        /**
         * Called on each animation frame after moveTo. It recomputes only hitBounds, so bounds,
         * which tapping and fitting use, already sits at the target for the whole animation.
         */
        public final void interpolateTo(float currentFraction) {
            this.position.set(
                    MathHelper.INSTANCE.lerpClamped(currentFraction, originalPosition.x, targetPosition.x),
                    MathHelper.INSTANCE.lerpClamped(currentFraction, originalPosition.y, targetPosition.y)
            );
            drawableFixture.computeUnrotatedBounds(
                    outline,
                    position,
                    handleSpacing - size,
                    hitBounds
            );
        }

        /**
         * Each frame takes a value between startRotation and endRotation and wraps it, so an
         * endRotation such as 370 from rotateBy is drawn as a wrapped angle.
         */
        public final void setRotationFraction(float rotationFraction) {
            int rot = MathHelper.INSTANCE.lerpIntClamped(rotationFraction, startRotation, endRotation);
            this.currentRotation = IntMathKt.wrapDegreesInt(rot);
        }

        /**
         * Records the fixture's current center as the animation start, then commits the target to
         * the BeamGeometry and bounds at once. position itself changes only as interpolateTo runs,
         * so interpolateTo frames must follow for the fixture to appear moved.
         */
        public final void moveTo(float newX, float newY) {
            this.drawableFixture.readCenterPosition(this.originalPosition);
            this.targetPosition.set(newX, newY);

            this.drawableFixture.setCenterPosition(newX, newY);
            drawableFixture.computeBounds(
                    outline,
                    drawableFixture.getCenterPosition(),
                    handleSpacing - size,
                    hitBounds,
                    bounds
            );
        }

        /**
         * Forwards to the static members so code outside can reach the shared sizes, paints and
         * layout through Fixture2D.companion.
         */
        public static final class Companion {
            public final ViewMapping getLayout() {
                return Fixture2D.getLayout();
            }

            public final Paint getHandleHighlightFillPaint() {
                return Fixture2D.getHandleHighlightFillPaint();
            }

            public final Paint getHandleFillPaint() {
                return Fixture2D.getHandleFillPaint();
            }

            public final Paint getHandleHighlightStrokePaint() {
                return Fixture2D.getHandleHighlightStrokePaint();
            }

            public final Paint getHandleStrokePaint() {
                return Fixture2D.getHandleStrokePaint();
            }

            public final Paint getFixtureHighlightFillPaint() {
                return Fixture2D.getFixtureHighlightFillPaint();
            }

            public final Paint getFixtureFillPaint() {
                return Fixture2D.getFixtureFillPaint();
            }

            public final Paint getFixtureHighlightStrokePaint() {
                return Fixture2D.getFixtureHighlightStrokePaint();
            }

            public final Paint getFixtureStrokePaint() {
                return Fixture2D.getFixtureStrokePaint();
            }

            public final float getMultiSize() {
                return Fixture2D.getMultiSize();
            }

            public final float getSingleSize() {
                return Fixture2D.getSingleSize();
            }

            public final void setDefaultDepth(float value) {
                Fixture2D.setDefaultDepth(value);
            }

            public final void setDefaultRotation(float value) {
                Fixture2D.setDefaultRotation(value);
            }

            public final void setMultiSize(float value) {
                Fixture2D.setMultiSize(value);
            }

            public final void setSingleSize(float value) {
                Fixture2D.setSingleSize(value);
            }

            private Companion() {
            }
        }
    }

    /**
     * Gesture state that onTouchEvent uses to pick a handler; each handler goes back to IDLE when
     * its gesture ends or its pointers are lost.
     */
    private enum TouchState {
        IDLE, SINGLE_DOWN, SINGLE_MOVE, SINGLE_SELECT, DOUBLE_MOVE
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private final ViewConfiguration viewConfiguration;
    /**
     * All wrappers, in hash order; findFixtureAt and drawing follow this order, so overlapping
     * fixtures resolve by it.
     */
    private final HashSet fixtures;
    /**
     * Insertion-ordered so that toDrawableList, the align layouts and the index lookup in
     * animateFixturesTo all see the selected fixtures in the same order.
     */
    private final LinkedHashSet selectedFixtures;
    private boolean displayGridLines;
    private boolean fixturesAreEditable;
    private TouchState touchState;
    /**
     * Fixture under the finger at ACTION_DOWN, or null when the press started on empty space.
     */
    private Fixture2D pressedFixture;
    /**
     * Marquee in view coordinates; it is non-null only while a marquee drag is shown.
     */
    private RectF selectionRect;
    private final Paint gridPaint;
    private final Paint selectionFillPaint;
    private final Paint selectionStrokePaint;
    private final TouchTracker gestureHelper;
    /**
     * Pointer ids rather than indices, since indices can shift as fingers are added or lifted.
     */
    private int primaryPointerId;
    private int secondaryPointerId;
    /**
     * lastTouchX and lastTouchY serve the one-finger drag, and together with lastTouchX2 and
     * lastTouchY2 they serve the two-finger gesture.
     */
    private float lastTouchX;
    private float lastTouchY;
    private float lastTouchX2;
    private float lastTouchY2;
    /**
     * Optional callbacks; the list-taking ones receive BeamGeometry objects, not the Fixture2D
     * wrappers.
     */
    private Function1 onFixturesMovedListener;
    private Function1 onFixturesRotatedListener;
    private Function2 onSelectionChangedListener;
    private Function4 onSizeChangedListener;

    public Fixtures2DView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration config = ViewConfiguration.get(getContext());
        this.viewConfiguration = config;
        this.fixtures = new HashSet();
        this.selectedFixtures = new LinkedHashSet();
        this.displayGridLines = true;
        this.fixturesAreEditable = true;
        this.touchState = TouchState.IDLE;

        Context ctx = getContext();
        this.gestureHelper = new TouchTracker(ctx);

        Paint.Style stroke = Paint.Style.STROKE;

        this.gridPaint = new Paint();
        gridPaint.setStyle(stroke);
        gridPaint.setAntiAlias(true);

        this.selectionFillPaint = new Paint();
        selectionFillPaint.setColor(0);
        selectionFillPaint.setStyle(Paint.Style.FILL);
        selectionFillPaint.setAntiAlias(true);

        this.selectionStrokePaint = new Paint();
        selectionStrokePaint.setColor(0xff000000);
        selectionStrokePaint.setStyle(stroke);
        selectionStrokePaint.setAntiAlias(true);

        // Runs last because it writes colors and stroke width into the paints created just above.
        readStyleAttributes(context, attrs, 0, 0);
    }

    /**
     * Looks up both tracked pointer ids; if either is gone, the gesture falls back to IDLE, so
     * callers only need to check the result.
     */
    private final boolean hasBothPointers(MotionEvent event) {
        int idx1 = event.findPointerIndex(primaryPointerId);
        int idx2 = event.findPointerIndex(secondaryPointerId);

        boolean bothPointers = (idx1 >= 0 && idx2 >= 0);
        if (!bothPointers) {
            touchState = TouchState.IDLE;
        }
        return bothPointers;
    }

    /**
     * Tracks the pointers at indices 0 and 1, which are not necessarily the finger that just went
     * down; with fewer than two pointers the state is left unchanged.
     */
    private final void startDoubleMove(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            touchState = TouchState.DOUBLE_MOVE;
            primaryPointerId = event.getPointerId(0);
            secondaryPointerId = event.getPointerId(1);

            lastTouchX = event.getX(0);
            lastTouchY = event.getY(0);
            lastTouchX2 = event.getX(1);
            lastTouchY2 = event.getY(1);
        }
    }

    /**
     * Notifies with SET and an empty list so the listener replaces its whole selection rather than
     * applying a delta.
     */
    private final void clearSelection() {
        selectedFixtures.clear();

        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.invoke(ChangeType.SET, CollectionsKt.emptyList());
        }
        invalidate();
    }

    /**
     * Reports only fixtures that were not already selected. The listener is still called, possibly
     * with an empty list, on every call, and during a marquee drag that happens on each move.
     */
    private final void addToSelection(Collection fixturesToSelect) {
        ArrayList addedFixtures = new ArrayList(fixturesToSelect.size());

        for (Object o : fixturesToSelect) {
            Fixture2D fixture2D = (Fixture2D) o;
            if (!selectedFixtures.contains(fixture2D)) {
                selectedFixtures.add(fixture2D);
                addedFixtures.add(fixture2D);
            }
        }

        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.invoke(
                    ChangeType.ADD,
                    toDrawableList(addedFixtures)
            );
        }
        invalidate();
    }

    /**
     * Linear scan that matches on equals of the wrapped BeamGeometry; returns null when the
     * fixture is not shown.
     */
    private final Fixture2D findFixture(BeamGeometry fixture) {
        for (Object o : fixtures) {
            Fixture2D f = (Fixture2D) o;
            if (Intrinsics.areEqual(f.getDrawableFixture(), fixture)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Tests the mapped bounds, not the drawn hitBounds. It keeps scanning, so when fixtures
     * overlap the last match in hash order wins; returns null if no fixture contains the point.
     */
    private final Fixture2D findFixtureAt(float x, float y) {
        Object current = null;
        RectF rect = new RectF();

        for (Object o : fixtures) {
            Fixture2D f = (Fixture2D) o;
            f.toViewBounds(rect);
            if (rect.contains(x, y)) {
                current = f;
            }
        }
        return (Fixture2D) current;
    }

    /**
     * Collects fixtures whose view bounds overlap the marquee at all, not only those lying fully
     * inside it.
     */
    private final Collection fixturesInRect(final RectF rect) {
        final ArrayList results = new ArrayList();
        final RectF temp = new RectF();

        forEachFixture(new Function1() {
            @Override
            public Object invoke(Object o) {
                Fixture2D candidate = (Fixture2D) o;
                candidate.toViewBounds(temp);
                // intersect overwrites temp with the overlap, which does no harm because
                // toViewBounds refills temp for the next candidate.
                if (temp.intersect(rect)) {
                    results.add(candidate);
                }
                return Unit.INSTANCE;
            }
        });
        return results;
    }

    private final void forEachFixture(final Function1 callback) {
        forEachIndexed(new Function2() {
            @Override
            public Object invoke(Object index, Object fixture) {
                callback.invoke(fixture);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Counts an index while walking the HashSet; the overflow check fails only past
     * Integer.MAX_VALUE items.
     */
    private final void forEachIndexed(Function2 callback) {
        Iterator it = fixtures.iterator();
        int i = 0;

        while (it.hasNext()) {
            Object item = it.next();
            int index = i++;

            if (index < 0) CollectionsKt.throwIndexOverflow();
            callback.invoke(index, (Fixture2D) item);
        }
    }

    private final void forEachSelected(final Function1 callback) {
        forEachSelectedIndexed(new Function2() {
            @Override
            public Object invoke(Object index, Object fixture) {
                callback.invoke(fixture);
                return Unit.INSTANCE;
            }
        });
    }

    private final void forEachSelectedIndexed(Function2 callback) {
        Iterator it = selectedFixtures.iterator();
        int i = 0;

        while (it.hasNext()) {
            Object item = it.next();
            int index = i++;

            if (index < 0) CollectionsKt.throwIndexOverflow();
            callback.invoke(index, (Fixture2D) item);
        }
    }

    /**
     * Writes both this view's own paints and Fixture2D's shared statics, so when there are several
     * views the last one created sets the sizes and colors for all fixtures.
     */
    private final void readStyleAttributes(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Fixtures2DView, defStyleAttr, defStyleRes);

        gridPaint.setStrokeWidth(a.getDimension(R.styleable.Fixtures2DView_gridLineWidth, 1.0f));
        gridPaint.setColor(a.getColor(R.styleable.Fixtures2DView_gridLineColor, 0));

        selectionFillPaint.setColor(a.getColor(R.styleable.Fixtures2DView_selectionFillColor, 0));
        selectionStrokePaint.setColor(a.getColor(R.styleable.Fixtures2DView_selectionStrokeColor, 0xff000000));

        Fixture2D.Companion comp = Fixture2D.companion;

        // The attribute must be 0 (STRAIGHT, roundness 0) or 1 (ROUNDED, roundness 1) to index
        // CornerStyle.values().
        comp.setDefaultRotation(
                CornerStyle.values()[a.getInt(R.styleable.Fixtures2DView_cornerStyle, CornerStyle.STRAIGHT.ordinal())]
                        .getRoundness()
        );

        comp.setSingleSize(a.getFloat(R.styleable.Fixtures2DView_singleSize, 50.0f));
        comp.setMultiSize(a.getFloat(R.styleable.Fixtures2DView_multiSize, 50.0f));
        comp.setDefaultDepth(a.getFloat(R.styleable.Fixtures2DView_depth, 0.0f));

        comp.getFixtureFillPaint().setColor(a.getColor(R.styleable.Fixtures2DView_fixtureFillColor, 0xff000000));
        comp.getFixtureStrokePaint().setColor(a.getColor(R.styleable.Fixtures2DView_fixtureStrokeColor, -7829368));

        comp.getFixtureHighlightFillPaint().setColor(
                a.getColor(R.styleable.Fixtures2DView_fixtureHighlightFillColor, -1));
        comp.getFixtureHighlightStrokePaint().setColor(
                a.getColor(R.styleable.Fixtures2DView_fixtureHighlightStrokeColor, -7829368));

        comp.getHandleFillPaint().setColor(a.getColor(R.styleable.Fixtures2DView_handleFillColor, 0xff000000));
        comp.getHandleStrokePaint().setColor(a.getColor(R.styleable.Fixtures2DView_handleStrokeColor, -7829368));

        comp.getHandleHighlightFillPaint().setColor(
                a.getColor(R.styleable.Fixtures2DView_handleHighlightFillColor, -1));
        comp.getHandleHighlightStrokePaint().setColor(
                a.getColor(R.styleable.Fixtures2DView_handleHighlightStrokeColor, -7829368));

        // A TypedArray must be recycled after use; nothing reads a after this point.
        a.recycle();
    }

    /**
     * positions must be in selectedFixtures order, as built from toDrawableList(selectedFixtures).
     * The whole layout is shifted so that its center lands on the center of the old selection
     * bounds.
     */
    private final void animateFixturesTo(final Collection positions, final RectF targetBounds, long duration) {
        PointF centerPoint = PointFsKt.centerOfPoints(positions);
        // Example: a layout center of (100, 0) and a bounds center of (150, 40) give dx 50 and dy
        // 40, and every position moves by that offset.
        final float dx = targetBounds.centerX() - centerPoint.x;
        final float dy = targetBounds.centerY() - centerPoint.y;

        forEachSelectedIndexed(new Function2() {
            @Override
            public Object invoke(Object index, Object o) {
                Fixture2D fixture = (Fixture2D) o;
                PointF position = (PointF) CollectionsKt.elementAtOrNull(positions, (Integer) index);
                fixture.moveTo(position.x + dx, position.y + dy);
                return Unit.INSTANCE;
            }
        });

        // The listener fires before the animation starts, because moveTo has already committed the
        // final centers.
        if (onFixturesMovedListener != null) {
            onFixturesMovedListener.invoke(
                    toDrawableList(selectedFixtures)
            );
        }

        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());

        // Frames only move the drawn positions toward targets that are already committed.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float frac = animation.getAnimatedFraction();

                forEachSelected(new Function1() {
                    @Override
                    public Object invoke(Object fixture) {
                        ((Fixture2D) fixture).interpolateTo(frac);
                        return Unit.INSTANCE;
                    }
                });
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Action codes are MotionEvent's masked actions: 2 is ACTION_MOVE, 5 is ACTION_POINTER_DOWN
     * and 6 is ACTION_POINTER_UP. Anything else, such as ACTION_UP or ACTION_CANCEL, ends the
     * gesture.
     */
    private final void handleDoubleMoveEvent(MotionEvent event, int action, float touchX, float touchY) {
        if (action == 2) {
            if (!hasBothPointers(event)) {
                return;
            }

            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords coords2 = new MotionEvent.PointerCoords();
            event.getPointerCoords(event.findPointerIndex(primaryPointerId), coords);
            event.getPointerCoords(event.findPointerIndex(secondaryPointerId), coords2);

            // Feeds the old and new positions of both pointers to the shared layout, so the
            // mapping is updated from how the pair moved since the last event.
            Fixture2D.companion.getLayout().solveFromCorrespondence(
                    lastTouchX, lastTouchY, lastTouchX2, lastTouchY2,
                    coords.x, coords.y, coords2.x, coords2.y
            );

            // Saving the current positions makes the next move relative to this event, not to the
            // start of the gesture.
            lastTouchX = coords.x;
            lastTouchY = coords.y;
            lastTouchX2 = coords2.x;
            lastTouchY2 = coords2.y;
        } else if (action == 5) {
            // no-op
        } else if (action == 6) {
            // The lifting pointer is still present in an ACTION_POINTER_UP event, so this normally
            // keeps DOUBLE_MOVE; the next ACTION_MOVE then finds the pointer missing and drops to
            // IDLE.
            hasBothPointers(event);
        } else {
            touchState = TouchState.IDLE;
        }
    }

    /**
     * Only ACTION_DOWN starts a gesture. gestureHelper keeps the down event for the later slop,
     * tap-timeout and marquee-origin checks, and the fixture under the finger is remembered.
     */
    private final void handleIdleEvent(MotionEvent event, int action, float touchX, float touchY) {
        if (action == 0) {
            gestureHelper.setDownFromEvent(event);
            pressedFixture = findFixtureAt(event.getX(), event.getY());
            touchState = TouchState.SINGLE_DOWN;
        }
    }

    /**
     * The marquee spans from the down point to the current finger. Fixtures it touches are added,
     * but none are removed if it shrinks, and the selection remains after the gesture ends.
     */
    private final void handleSelectionDrag(MotionEvent event, int action, float touchX, float touchY) {
        if (action == 2) {
            if (selectionRect == null) {
                selectionRect = new RectF();
            }
            RectFsKt.setFromCorners(
                    selectionRect,
                    gestureHelper.getDownX(),
                    gestureHelper.getDownY(),
                    touchX,
                    touchY
            );

            RectF rect = selectionRect;
            Intrinsics.checkNotNull(rect);

            addToSelection(fixturesInRect(rect));
        } else if (action == 5) {
            // A second finger abandons the marquee and switches to two-finger mode.
            selectionRect = null;
            startDoubleMove(event);
        } else {
            selectionRect = null;
            touchState = TouchState.IDLE;
        }
    }

    /**
     * Decides what a press becomes: a quick release toggles or clears the selection, a move past
     * the touch slop starts a drag or a marquee, and a second finger starts two-finger mode.
     */
    private final void handleSingleDownEvent(MotionEvent event, int action, float touchX, float touchY) {
        boolean withinSlop;
        boolean withinTapTimeout = gestureHelper.isWithinTapTimeout();
        withinSlop = gestureHelper.isEventWithinSlop(event);

        if (action == 1) {
            // A tap counts only if released within the tap timeout; pressing one fixture and
            // releasing over another one or over empty space changes nothing.
            if (withinTapTimeout) {
                Fixture2D newlyPressed = findFixtureAt(event.getX(), event.getY());
                if (pressedFixture != null && Intrinsics.areEqual(newlyPressed, pressedFixture)) {
                    Fixture2D pressed = pressedFixture;
                    Intrinsics.checkNotNull(pressed);
                    toggleSelection(pressed);
                } else if (pressedFixture == null && newlyPressed == null) {
                    clearSelection();
                }
            }
            touchState = TouchState.IDLE;
        } else if (action != 2) {
            if (action == 5) {
                startDoubleMove(event);
            } else {
                touchState = TouchState.IDLE;
            }
        } else if (!withinSlop) {
            if (pressedFixture != null) {
                // Dragging an unselected fixture adds it to the current selection instead of
                // replacing it, and then every selected fixture moves together.
                if (!selectedFixtures.contains(pressedFixture)) {
                    Fixture2D pressed = pressedFixture;
                    Intrinsics.checkNotNull(pressed);
                    setFixtureSelected(pressed, true, true);
                }
                // When editing is off, the state stays SINGLE_DOWN, so the press can still end as
                // a tap but never drags.
                if (fixturesAreEditable) {
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    touchState = TouchState.SINGLE_MOVE;

                    forEachSelected(new Function1() {
                        @Override
                        public Object invoke(Object fixture) {
                            ((Fixture2D) fixture).refresh();
                            return Unit.INSTANCE;
                        }
                    });
                }
            } else {
                // Pressing on empty space and then moving starts a marquee from the down point.
                selectionRect = RectFsKt.rectOf(
                        gestureHelper.getDownX(),
                        gestureHelper.getDownY(),
                        touchX,
                        touchY
                );
                touchState = TouchState.SINGLE_SELECT;
            }
        }
    }

    /**
     * On ACTION_MOVE, converts the screen delta to world units and applies it to every selected
     * fixture. Any other action commits the drag to the BeamGeometry objects and reports them.
     */
    private final void handleSingleMoveEvent(MotionEvent event, int action, float touchX, float touchY) {
        if (action == 2) {
            float dx = touchX - lastTouchX;
            float dy = touchY - lastTouchY;

            kotlin.Pair wa = Fixture2D.companion.getLayout().toArbitraryDelta(dx, dy);
            float worldDx = ((Number) wa.getFirst()).floatValue();
            float worldDy = ((Number) wa.getSecond()).floatValue();

            Iterator it = selectedFixtures.iterator();

            while (it.hasNext()) {
                Object fix = it.next();
                Fixture2D fixture = (Fixture2D) fix;
                fixture.translateBy(worldDx, worldDy);
            }

            // Updating the last position keeps each move relative to the previous event.
            lastTouchX = touchX;
            lastTouchY = touchY;
        } else {
            touchState = TouchState.IDLE;

            forEachSelected(new Function1() {
                @Override
                public Object invoke(Object fixture) {
                    ((Fixture2D) fixture).resetPosition();
                    return Unit.INSTANCE;
                }
            });

            if (onFixturesMovedListener != null) {
                onFixturesMovedListener.invoke(
                        toDrawableList(selectedFixtures)
                );
            }
            if (action == 5) {
                // A second finger commits the drag and hands over to two-finger mode.
                startDoubleMove(event);
            }
        }
    }

    /**
     * With notify true, adding a fixture that is already selected still reports ADD, and removing
     * an unselected one still reports REMOVE; setFixtureSelectedState passes false so outside
     * changes stay silent.
     */
    private final void setFixtureSelected(Fixture2D fixture, boolean selected, boolean notify) {
        ChangeType changeType;
        if (selected) {
            selectedFixtures.add(fixture);
            changeType = ChangeType.ADD;
        } else {
            selectedFixtures.remove(fixture);
            changeType = ChangeType.REMOVE;
        }
        if (notify && onSelectionChangedListener != null) {
            onSelectionChangedListener.invoke(
                    changeType,
                    CollectionsKt.listOf(fixture.getDrawableFixture())
            );
        }
        invalidate();
    }

    private final void toggleSelection(Fixture2D fixture) {
        setFixtureSelected(fixture, !selectedFixtures.contains(fixture), true);
    }

    /**
     * Fits the bounds of all fixtures into the padded content area and writes the result into the
     * given mapping, which is either the shared layout or a fresh one for animateFit.
     */
    private final ViewMapping fitToView(ViewMapping targetViewMapping) {
        RectF bounds = RectFsKt.boundingRectBy$default(
                fixtures,
                (index, fixture, element) -> ((Fixture2D) fixture).getBounds(),
                null,
                2,
                null
        );

        targetViewMapping.fitToBounds(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(),
                bounds
        );
        return targetViewMapping;
    }

    /**
     * A fixture is highlighted exactly when it is in selectedFixtures.
     */
    private static final void drawFixture(
            Canvas canvas,
            Fixtures2DView view,
            Fixture2D fixture
    ) {
        fixture.draw(canvas, view.selectedFixtures.contains(fixture));
    }

    /**
     * Applies the default duration of 200 ms when bit 0 of mask marks duration as omitted;
     * receiver is ignored.
     */
    public static /* synthetic */ void alignCenterX$default(
            Fixtures2DView this$0,
            long duration,
            int mask,
            Object receiver
    ) {
        if ((mask & 1) != 0) {
            duration = 200L;
        }
        this$0.alignCenterX(duration);
    }

    /**
     * Does nothing when editing is off. Otherwise it lays the selected fixtures out horizontally
     * around the center x of their bounds and animates them there, keeping the group centered on
     * the old bounds.
     */
    public final void alignCenterX(long duration) {
        if (!fixturesAreEditable) return;

        RectF bounds = RectFsKt.boundingRectBy$default(
                selectedFixtures,
                (index, fixture, element) -> ((Fixture2D) fixture).getBounds(),
                null,
                2,
                null
        );

        Collection positions = FixtureLayout.layoutHorizontal$default(
                FixtureLayout.INSTANCE,
                toDrawableList(selectedFixtures),
                bounds.centerX(),
                null,
                bounds.top,
                Fixture2D.companion.getSingleSize(),
                Fixture2D.companion.getMultiSize(),
                4,
                null
        );

        animateFixturesTo(positions, bounds, duration);
    }

    public static /* synthetic */ void alignLeft$default(
            Fixtures2DView this$0,
            long duration,
            int mask,
            Object receiver
    ) {
        if ((mask & 1) != 0) {
            duration = 200L;
        }
        this$0.alignLeft(duration);
    }

    /**
     * Works like alignCenterX, but uses a vertical layout anchored on the left edge of the
     * selection bounds.
     */
    public final void alignLeft(long duration) {
        if (!fixturesAreEditable) return;

        RectF bounds = RectFsKt.boundingRectBy$default(
                selectedFixtures,
                (index, fixture, element) -> ((Fixture2D) fixture).getBounds(),
                null,
                2,
                null
        );

        Collection positions = FixtureLayout.layoutVertical$default(
                FixtureLayout.INSTANCE,
                toDrawableList(selectedFixtures),
                bounds.left,
                null,
                null,
                Fixture2D.companion.getSingleSize(),
                Fixture2D.companion.getMultiSize(),
                12,
                null
        );

        animateFixturesTo(positions, bounds, duration);
    }

    /**
     * Vertical layout from the left edge that also passes the vertical center of the selection
     * bounds to FixtureLayout.
     */
    public final void alignLeftCenterY(long duration) {
        if (!fixturesAreEditable) return;

        RectF bounds = RectFsKt.boundingRectBy$default(
                selectedFixtures,
                (index, fixture, element) -> ((Fixture2D) fixture).getBounds(),
                null,
                2,
                null
        );

        Collection positions = FixtureLayout.layoutVertical$default(
                FixtureLayout.INSTANCE,
                toDrawableList(selectedFixtures),
                bounds.left,
                null,
                Float.valueOf(bounds.centerY()),
                Fixture2D.companion.getSingleSize(),
                Fixture2D.companion.getMultiSize(),
                4,
                null
        );

        animateFixturesTo(positions, bounds, duration);
    }

    public static /* synthetic */ void alignLeftCenterY$default(
            Fixtures2DView this$0,
            long duration,
            int mask,
            Object receiver
    ) {
        if ((mask & 1) != 0) {
            duration = 200L;
        }
        this$0.alignLeftCenterY(duration);
    }

    /**
     * Horizontal layout anchored on the top edge of the selection bounds.
     */
    public final void alignTop(long duration) {
        if (!fixturesAreEditable) return;

        RectF bounds = RectFsKt.boundingRectBy$default(
                selectedFixtures,
                (index, fixture, element) -> ((Fixture2D) fixture).getBounds(),
                null,
                2,
                null
        );

        Collection positions = FixtureLayout.layoutHorizontal$default(
                FixtureLayout.INSTANCE,
                toDrawableList(selectedFixtures),
                null,
                null,
                bounds.top,
                Fixture2D.companion.getSingleSize(),
                Fixture2D.companion.getMultiSize(),
                6,
                null
        );

        animateFixturesTo(positions, bounds, duration);
    }

    public static /* synthetic */ void alignTop$default(
            Fixtures2DView this$0,
            long duration,
            int mask,
            Object receiver
    ) {
        if ((mask & 1) != 0) {
            duration = 200L;
        }
        this$0.alignTop(duration);
    }

    /**
     * Copies the shared layout as the start because each frame overwrites the shared layout in
     * place; the target goes into a separate mapping so the view does not jump before the first
     * frame.
     */
    public final void animateFit(long duration) {
        final ViewMapping fromMapping = Fixture2D.companion.getLayout().copy();
        final ViewMapping toMapping = fitToView(new ViewMapping(null, 0.0f, 3, null));

        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float frac = animation.getAnimatedFraction();

                // Writes the blended mapping into the shared layout on each frame, so drawing and
                // hit tests follow the animation.
                ViewMapping.Companion.interpolate(
                        frac,
                        fromMapping,
                        toMapping,
                        Fixture2D.companion.getLayout()
                );
                invalidate();
            }
        });
        animator.start();
    }

    public static /* synthetic */ void animateFit$default(
            Fixtures2DView this$0,
            long duration,
            int mask,
            Object receiver
    ) {
        if ((mask & 1) != 0) {
            duration = 200L;
        }
        this$0.animateFit(duration);
    }

    /**
     * Fits at once without animation; onSizeChanged and the first setFixtures call use this.
     */
    public final void layoutFixtures() {
        fitToView(Fixture2D.companion.getLayout());
        invalidate();
    }

    public final boolean getDisplayGridLines() {
        return this.displayGridLines;
    }

    public final boolean getFixturesAreEditable() {
        return this.fixturesAreEditable;
    }

    public final Function1 getOnFixturesMovedListener() {
        return this.onFixturesMovedListener;
    }

    public final Function1 getOnFixturesRotatedListener() {
        return this.onFixturesRotatedListener;
    }

    public final Function2 getOnSelectionChangedListener() {
        return this.onSelectionChangedListener;
    }

    public final Function4 getOnSizeChangedListener() {
        return this.onSizeChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (displayGridLines) {
            // Maps the whole canvas back to world space so the grid covers what is visible under
            // the current mapping.
            RectF screenRect = Fixture2D.companion.getLayout()
                    .toArbitraryRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());

            final int GRID_STEP = 100;

            // Snaps to multiples of 100 world units and starts one step before the visible left
            // and top edges. Integer division truncates toward zero: left 250 gives (2 - 1) * 100
            // = 100, left -250 gives (-2 - 1) * 100 = -300, and right 730 gives 700.
            int left = ((int) screenRect.left / GRID_STEP - 1) * GRID_STEP;
            int top = ((int) screenRect.top / GRID_STEP - 1) * GRID_STEP;
            int right = ((int) screenRect.right / GRID_STEP) * GRID_STEP;
            int bottom = ((int) screenRect.bottom / GRID_STEP) * GRID_STEP;

            // endTop is the last value reached by stepping from top by 100 without passing bottom,
            // so the loop below stops exactly on it; the loop is skipped when top is already past
            // bottom.
            int endTop = ProgressionUtilKt.getProgressionLastElement(top, bottom, GRID_STEP);
            if (top <= endTop) {
                int yPos = top;
                while (true) {
                    float vy = Fixture2D.companion.getLayout().toViewY(yPos);
                    canvas.drawLine(0.0f, vy, canvas.getWidth(), vy, gridPaint);
                    if (yPos == endTop) break;
                    yPos += GRID_STEP;
                }
            }

            int endLeft = ProgressionUtilKt.getProgressionLastElement(left, right, GRID_STEP);
            if (left <= endLeft) {
                int xPos = left;
                while (true) {
                    float vx = Fixture2D.companion.getLayout().toViewX(xPos);
                    canvas.drawLine(vx, 0.0f, vx, canvas.getHeight(), gridPaint);
                    if (xPos == endLeft) break;
                    xPos += GRID_STEP;
                }
            }
        }

        // Fixtures are drawn over the grid, and the marquee is drawn over the fixtures.
        forEachFixture(new Function1() {
            @Override
            public Object invoke(Object fixture) {
                drawFixture(canvas, Fixtures2DView.this, (Fixture2D) fixture);
                return Unit.INSTANCE;
            }
        });

        // selectionRect is already in view coordinates, so it is drawn without mapping.
        if (selectionRect != null) {
            RectF rect = selectionRect;
            canvas.drawRect(rect, selectionFillPaint);
            canvas.drawRect(rect, selectionStrokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // Stroke widths follow the smaller side: a 1080 by 1920 view gives 10.8 px for fixture
        // outlines and 8.64 px for handles, set on the shared paints.
        float smallDimension = Math.min(width, height);

        float fixtureStroke = 0.01f * smallDimension;

        Fixture2D.companion.getFixtureStrokePaint().setStrokeWidth(fixtureStroke);
        Fixture2D.companion.getFixtureHighlightStrokePaint().setStrokeWidth(fixtureStroke);

        float handleStroke = 0.008f * smallDimension;

        Fixture2D.companion.getHandleStrokePaint().setStrokeWidth(handleStroke);
        Fixture2D.companion.getHandleHighlightStrokePaint().setStrokeWidth(handleStroke);

        // Refits all fixtures to the new size before the listener runs, so the listener sees the
        // updated layout.
        layoutFixtures();

        Function4 sizeListener = onSizeChangedListener;
        if (sizeListener != null) {
            sizeListener.invoke(width, height, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event goes to View's default handling instead of the state machine.
        if (event == null) {
            return super.onTouchEvent(event);
        }

        int action = event.getActionMasked();
        float touchX = event.getX();
        float touchY = event.getY();

        switch (touchState) {
            case IDLE:
                handleIdleEvent(event, action, touchX, touchY);
                break;
            case SINGLE_DOWN:
                handleSingleDownEvent(event, action, touchX, touchY);
                break;
            case SINGLE_MOVE:
                handleSingleMoveEvent(event, action, touchX, touchY);
                break;
            case SINGLE_SELECT:
                handleSelectionDrag(event, action, touchX, touchY);
                break;
            case DOUBLE_MOVE:
                handleDoubleMoveEvent(event, action, touchX, touchY);
                break;
        }

        // Every event is consumed and redrawn, so the view keeps receiving the rest of the gesture
        // whatever state it is in.
        invalidate();
        return true;
    }

    /**
     * Commits the rotation to each selected BeamGeometry and notifies first, then animates only
     * the drawn angle of each fixture from its startRotation to its endRotation.
     */
    public final void rotateFixtures(final int degrees, long duration) {
        forEachSelected(new Function1() {
            @Override
            public Object invoke(Object fixture) {
                ((Fixture2D) fixture).rotateBy(degrees);
                return Unit.INSTANCE;
            }
        });

        if (onFixturesRotatedListener != null) {
            onFixturesRotatedListener.invoke(
                    toDrawableList(selectedFixtures)
            );
        }

        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float frac = animation.getAnimatedFraction();

                forEachSelected(new Function1() {
                    @Override
                    public Object invoke(Object fixture) {
                        ((Fixture2D) fixture).setRotationFraction(frac);
                        return Unit.INSTANCE;
                    }
                });
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * duration is the second parameter, so its omission is marked by bit 1 (value 2) of mask.
     */
    public static /* synthetic */ void rotateFixtures$default(
            Fixtures2DView this$0,
            int degrees,
            long duration,
            int mask,
            Object receiver
    ) {
        if ((mask & 2) != 0) {
            duration = 200L;
        }
        this$0.rotateFixtures(degrees, duration);
    }

    /**
     * Unwraps each fixture to its BeamGeometry in the collection's iteration order, which for
     * selectedFixtures is selection order.
     */
    public final ArrayList toDrawableList(Collection collection) {
        ArrayList list = new ArrayList();
        for (Object o : collection) {
            list.add(((Fixture2D) o).getDrawableFixture());
        }
        return list;
    }

    public final void setDisplayGridLines(boolean display) {
        this.displayGridLines = display;
        invalidate();
    }

    /**
     * Rebuilds every wrapper, so the selection is carried over by matching BeamGeometry equality
     * rather than wrapper identity, and no selection-change event is sent.
     */
    public final void setFixtures(Collection<? extends BeamGeometry> drawableFixtures) {
        // Sizes are taken before clearing. The first population fits at once, later calls animate
        // a refit only when the count changes, and an update with the same count keeps the current
        // view.
        int oldSize = fixtures.size();
        int newSize = drawableFixtures.size();

        fixtures.clear();

        Iterator it = drawableFixtures.iterator();

        while (it.hasNext()) {
            Object nextObj = it.next();
            BeamGeometry d = (BeamGeometry) nextObj;
            fixtures.add(new Fixture2D(d));
        }

        // Copied because selectedFixtures is cleared before the old entries are compared.
        ArrayList old = new ArrayList(selectedFixtures);
        selectedFixtures.clear();

        Iterator itFixtures = fixtures.iterator();

        // Keep the selection of fixtures whose drawable is still present.
        while (itFixtures.hasNext()) {
            Object fixObj = itFixtures.next();
            Fixture2D fix = (Fixture2D) fixObj;

            boolean wasSelected = false;
            Iterator oldIt = old.iterator();
            while (oldIt.hasNext()) {
                Fixture2D candidate = (Fixture2D) oldIt.next();
                if (Intrinsics.areEqual(candidate.getDrawableFixture(), fix.getDrawableFixture())) {
                    wasSelected = true;
                    break;
                }
            }

            if (wasSelected) {
                selectedFixtures.add(fix);
            }
        }

        if (oldSize < 1) {
            layoutFixtures();
        } else {
            if (newSize != oldSize) {
                // Uses the default duration of 200 ms.
                animateFit$default(this, 0L, 1, null);
            }
        }
        invalidate();
    }

    /**
     * Takes effect for the next drag or align call and does not redraw.
     */
    public final void setFixturesAreEditable(boolean editable) {
        this.fixturesAreEditable = editable;
    }

    public final void setOnFixturesMovedListener(Function1 listener) {
        this.onFixturesMovedListener = listener;
    }

    public final void setOnFixturesRotatedListener(Function1 listener) {
        this.onFixturesRotatedListener = listener;
    }

    public final void setOnSelectionChangedListener(Function2 listener) {
        this.onSelectionChangedListener = listener;
    }

    public final void setOnSizeChangedListener(Function4 listener) {
        this.onSizeChangedListener = listener;
    }

    /**
     * Replaces the selection without notifying; drawables that are not shown are skipped by
     * setFixtureSelectedState. The parameter shadows the field, so the field is reached through
     * this.
     */
    public final void setSelectedFixtures(Collection<? extends BeamGeometry> selectedFixtures) {
        this.selectedFixtures.clear();

        Iterator it = selectedFixtures.iterator();

        while (it.hasNext()) {
            Object nextObj = it.next();
            BeamGeometry d = (BeamGeometry) nextObj;
            setFixtureSelectedState(d, true);
        }
        invalidate();
    }

    /**
     * Finds the wrapper by equality and updates the selection without notifying the listener;
     * unknown drawables are ignored.
     */
    public final void setFixtureSelectedState(BeamGeometry drawableFixture, boolean isSelected) {
        Fixture2D f = findFixture(drawableFixture);
        if (f != null) {
            setFixtureSelected(f, isSelected, false);
        }
    }

}
