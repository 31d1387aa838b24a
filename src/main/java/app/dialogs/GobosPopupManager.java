/*
 * Builds and shows a popup, anchored to the gobos button, that lists each fixture type's gobos as
 * rows of shape icons, highlights the shape currently chosen for each gobo, and reports taps to
 * selectionListener. The constructor fixes the popup width from the gobo counts. showPopup creates
 * at most one GobosPopup, whose onContentCreated inflates every row and fills gobosViews, the
 * per-type, per-gobo record of the highlighted view that onGoboClicked updates. The dismiss
 * listener routes through PopupDismissAdapter into closePopup, which stops any animation, clears
 * popup and then calls dismissListener. In ANIMATION mode, one animator drives every registered
 * rotation and translation callback.
 */
package app.dialogs;

import kotlin.text.StringsKt;

import J2.AnimatorUtil;
import J2.RotationInterpolator;
import J2.TranslationInterpolator;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppLog;
import app.util.AssetReader;

import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.alratro2.engine.Engine;
import com.gartaro.alratro2.ui.widget.CircularButton;

import widget.AnchoredPopup;
import widget.PaletteRef;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.fixture.FixtureTypeInfo;
import app.fixture.FixtureProfile;
import app.fixture.FixtureUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

public final class GobosPopupManager {
    /**
     * Fixed at TAG, so each shape's enabled and reversed flags appear as tag icons; the rotation
     * and translation callbacks in onContentCreated are only registered when this is ANIMATION.
     */
    private static final DisplayMode displayMode = DisplayMode.TAG;
    private final Activity activity;
    private final CircularButton gobosButton;
    private final Collection<FixtureTypeInfo> fixtureTypeInfos;
    /**
     * Per fixture profile, maps a gobo index to the shape key that is currently active for that
     * gobo; onContentCreated reads it to decide which shape starts highlighted.
     */
    private final Map<FixtureProfile, SparseIntArray> gobosByType;
    private final Map<FixtureProfile, String> fixtureTypeNameMap;
    private final int popupWidth;
    private final Resources resources;
    /**
     * Invoked by closePopup after popup has been cleared, so a listener that calls showPopup gets
     * a fresh popup.
     */
    private Function0 dismissListener;
    /**
     * Non-null from showPopup until closePopup; closePopup is the only place it is cleared.
     */
    private GobosPopup popup;
    /**
     * Receives (fixture profile, gobo index, shape key) from onGoboClicked, and is read at click
     * time, so a listener set after showing still takes effect.
     */
    private Function3 selectionListener;

    public static final Companion Companion = new Companion(null);

    private enum DisplayMode {
        TAG,
        ANIMATION;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }

    final class GobosPopup extends AnchoredPopup {

        /**
         * The outer index follows the iteration order of fixtureTypeInfos and the inner index
         * follows gobo order. Each slot holds that gobo's highlighted view or null, and there is
         * exactly one slot per gobo, so onGoboClicked can index and set without growing the list.
         */
        private final ArrayList<ArrayList<View>> gobosViews = new ArrayList<>();
        private final Lazy rotationCallbacks = LazyKt.lazy(() -> newCallbackList());

        private static final ArrayList newCallbackList() {
            return new ArrayList();
        }

        private final Lazy rotationInterpolator = LazyKt.lazy(() -> newRotationInterpolator());

        private static final RotationInterpolator newRotationInterpolator() {
            return new RotationInterpolator(0.0f, 0.5f);
        }

        private final Lazy translationCallbacks = LazyKt.lazy(() -> newTranslationList());

        private static final ArrayList newTranslationList() {
            return new ArrayList();
        }

        private final Lazy translationInterpolator = LazyKt.lazy(() -> newTranslationInterpolator());

        private static final TranslationInterpolator newTranslationInterpolator() {
            return new TranslationInterpolator(0.0f, 0.05f, 8, 0.5f, 0.0f);
        }

        /**
         * Set only when onContentCreated starts an animation; stopAnimation ends it and clears it.
         */
        private ValueAnimator animator;

        private static final Unit applyRotation(ImageView imageView, float progress) {
            // Maps progress to a full turn, e.g. 0.25 gives 90 degrees.
            imageView.setRotation(progress * 360.0f);
            return Unit.INSTANCE;
        }

        private static final Unit applyTranslation(ImageView imageView, float progress) {
            // Shifts by a fraction of the view's own width, e.g. 0.5 on a 100 px wide image moves
            // it 50 px.
            imageView.setTranslationX(imageView.getWidth() * progress);
            return Unit.INSTANCE;
        }

        public GobosPopup() {
            super(GobosPopupManager.this.activity, 0, GobosPopupManager.this.popupWidth, 2131099868, 0, 0, 0, 2131427520, null, 370, null);
            // The manager's closePopup is reached through this adapter whenever the popup reports
            // dismissal.
            setOnDismissListener(new PopupDismissAdapter(GobosPopupManager.this));
        }

        @Override
        public void onContentCreated(View contentView) {
            Intrinsics.checkNotNullParameter(contentView, "contentView");
            super.onContentCreated(contentView);
            // If the list container is absent, no rows are built and gobosViews stays empty.
            ViewGroup list = (ViewGroup) contentView.findViewById(2131231073);
            if (list != null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                int typeIndex = 0;
                for (FixtureTypeInfo fixtureTypeInfo : GobosPopupManager.this.fixtureTypeInfos) {
                    int nextTypeIndex = typeIndex + 1;
                    // The index can only turn negative after int overflow; this mirrors the
                    // indexed-loop guard.
                    if (typeIndex < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    FixtureProfile fixtureType = fixtureTypeInfo.getFixtureType();
                    ArrayList<View> goboViews = new ArrayList<>();
                    this.gobosViews.add(goboViews);
                    ArrayList gobos = fixtureTypeInfo.getGobos();
                    int goboIndex = 0;
                    for (Object item : gobos) {
                        int goboNumber = goboIndex + 1;
                        if (goboIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        FixtureTypeInfo.Gobo gobo = (FixtureTypeInfo.Gobo) item;
                        View goboTypeView = inflater.inflate(2131427430, list, false);
                        list.addView(goboTypeView);
                        TextView textView = (TextView) goboTypeView.findViewById(2131231632);
                        if (textView != null) {
                            String str = GobosPopupManager.this.fixtureTypeNameMap.get(fixtureType);
                            String name = str == null ? "" : str;
                            // The number suffix appears only for types with more than one gobo:
                            // the second gobo of a two-gobo type reads "Name #2", or just " #2" if
                            // the type has no entry in fixtureTypeNameMap.
                            String nameExtra = fixtureTypeInfo.getGobos().size() > 1 ? " #" + goboNumber : "";
                            textView.setText(name + nameExtra);
                        }
                        ViewGroup goboViewsGroup = (ViewGroup) goboTypeView.findViewById(2131230894);
                        Intrinsics.checkNotNullExpressionValue(goboViewsGroup, "let(...)");
                        SparseIntArray sparseIntArray = GobosPopupManager.this.gobosByType.get(fixtureType);
                        // Null when the type has no map. Otherwise SparseIntArray.get returns 0
                        // for a gobo index without an entry, so shape key 0 is then treated as
                        // active.
                        Integer activeShape = sparseIntArray != null ? sparseIntArray.get(goboIndex) : null;
                        SparseArray<FixtureTypeInfo.Gobo.GoboShape> shapes = gobo.getShapes();
                        int size = shapes.size();
                        boolean addedActiveShape = false;
                        View goboViewParent = null;
                        for (int i = 0; i < size; i++) {
                            int shapeIndex = shapes.keyAt(i);
                            FixtureTypeInfo.Gobo.GoboShape goboShape = shapes.valueAt(i);
                            if (goboViewParent == null) {
                                goboViewParent = inflater.inflate(2131427431, goboViewsGroup, false).findViewById(2131230893);
                                goboViewsGroup.addView(goboViewParent);
                            }
                            ViewGroup goboRow = (ViewGroup) goboViewParent;
                            View goboView = inflater.inflate(2131427432, goboRow, false);
                            View root = goboView.findViewById(2131231521);
                            ImageView image = (ImageView) goboView.findViewById(2131231522);
                            ImageView tagEnabled = (ImageView) goboView.findViewById(2131231479);
                            ImageView tagReversed = (ImageView) goboView.findViewById(2131231520);
                            if (activeShape != null && shapeIndex == activeShape.intValue()) {
                                root.setBackgroundResource(2131165338);
                                goboViews.add(root);
                                addedActiveShape = true;
                            }
                            Bitmap bitmap = loadBitmapForIcon(goboShape.getShapeIcon());
                            if (bitmap != null) {
                                image.setImageBitmap(bitmap);
                            }
                            // Copies of the loop counters for the click lambda, which can only
                            // capture effectively final locals.
                            int clickedTypeIndex = typeIndex;
                            int clickedGoboIndex = goboIndex;
                            // The click passes root, the container that carries the highlight
                            // background, not the tapped image.
                            image.setOnClickListener(clicked -> onGoboClicked(this, clickedTypeIndex, clickedGoboIndex, root, GobosPopupManager.this, fixtureType, shapeIndex, clicked));
                            switch (displayMode) {
                                case TAG:
                                    // 0 is View.VISIBLE and 8 is View.GONE.
                                    tagEnabled.setVisibility(goboShape.isEnabled() ? 0 : 8);
                                    tagReversed.setVisibility(goboShape.isReversed() ? 0 : 8);
                                    break;
                                case ANIMATION:
                                    tagEnabled.setVisibility(8);
                                    tagReversed.setVisibility(8);
                                    if (goboShape.isEnabled()) {
                                        getRotationCallbacks().add((Function1) value -> applyRotation(image, (Float) value));
                                    }
                                    if (goboShape.isReversed()) {
                                        getTranslationCallbacks().add((Function1) value -> applyTranslation(image, (Float) value));
                                    }
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                            if (goboRow != null) {
                                goboRow.addView(goboView);
                            }
                            // Shapes are laid out five per row
                            if (shapeIndex % 5 == 4) {
                                // The break depends on the shape key, not its position: keys 0 to
                                // 6 give one row holding 0 to 4 and a second holding 5 and 6.
                                goboViewParent = null;
                            }
                        }
                        // Keep one entry per gobo so selections can be looked up by index
                        if (!addedActiveShape) {
                            goboViews.add(null);
                        }
                        goboIndex = goboNumber;
                    }
                    typeIndex = nextTypeIndex;
                }
            }
            if (displayMode == DisplayMode.ANIMATION && !getRotationCallbacks().isEmpty() || !getTranslationCallbacks().isEmpty()) {
                this.animator = AnimatorUtil.animateValueWithDefaults(AnimatorUtil.INSTANCE, 0.0f, 1.0f, 3000L, null, value -> onAnimationFrame(this, (Float) value), 8, null);
            }
        }

        private static final Unit onAnimationFrame(GobosPopup popup, float progress) {
            // Both interpolators read the same raw progress, and every callback in a list receives
            // the same value, so all animated icons move in step.
            float rotation = popup.getRotationInterpolator().getInterpolation(progress);
            float translation = popup.getTranslationInterpolator().getInterpolation(progress);
            for (Function1 callback : popup.getRotationCallbacks()) {
                callback.invoke(rotation);
            }
            for (Function1 callback : popup.getTranslationCallbacks()) {
                callback.invoke(translation);
            }
            return Unit.INSTANCE;
        }

        private static void onGoboClicked(GobosPopup popup, int goboTypeIndex, int goboIndex, View selectedView, GobosPopupManager manager, FixtureProfile fixtureType, int shapeIndex, View clickedView) {
            // Clears only the highlight stored for this type and gobo, so other gobos keep their
            // own selection; the first tap on a gobo with no active shape finds null here.
            ArrayList arrayList = (ArrayList) CollectionsKt.getOrNull(popup.gobosViews, goboTypeIndex);
            if (arrayList != null) {
                View previousView = (View) CollectionsKt.getOrNull(arrayList, goboIndex);
                if (previousView != null) {
                    previousView.setBackgroundResource(0);
                }
            }
            selectedView.setBackgroundResource(2131165338);
            ArrayList arrayList2 = (ArrayList) CollectionsKt.getOrNull(popup.gobosViews, goboTypeIndex);
            if (arrayList2 != null) {
                // Records the new highlight so the next tap on the same gobo can clear it.
                arrayList2.set(goboIndex, selectedView);
            }
            Function3 listener = manager.getSelectionListener();
            if (listener != null) {
                listener.invoke(fixtureType, goboIndex, shapeIndex);
            }
        }

        private final ArrayList<Function1> getRotationCallbacks() {
            return (ArrayList) this.rotationCallbacks.getValue();
        }

        private final RotationInterpolator getRotationInterpolator() {
            return (RotationInterpolator) this.rotationInterpolator.getValue();
        }

        private final ArrayList<Function1> getTranslationCallbacks() {
            return (ArrayList) this.translationCallbacks.getValue();
        }

        private final TranslationInterpolator getTranslationInterpolator() {
            return (TranslationInterpolator) this.translationInterpolator.getValue();
        }

        public final void stopAnimation() {
            ValueAnimator it = this.animator;
            if (it != null) {
                // The null check plus clearing make repeated calls, such as hidePopup followed by
                // closePopup, do nothing the second time.
                it.end();
                this.animator = null;
            }
        }

        private final Bitmap loadBitmapForIcon(String iconPath) {
            String shapeIcon = Engine.Companion.baseNameOf(iconPath);
            if (shapeIcon == null) {
                // A null base name means no bitmap, and the ImageView keeps whatever its layout
                // sets.
                return null;
            }
            if (AlraTroApplication.Companion.isDebugLogging()) {
                AppLog.debug("GobosPopupManager", "bitmapForIcon( iconPath = '" + iconPath + "' )");
            }
            String openShapeIcon;
            // Case-sensitive: names starting with lowercase "g" are used as they are; other names
            // become "gopen" if isOpenIcon matches and "undef" otherwise. For example, "gstar"
            // loads icons/gstar.png.
            if (StringsKt.startsWith(shapeIcon, "g", false)) {
                openShapeIcon = shapeIcon;
            } else if (GobosPopupManager.Companion.isOpenIcon(shapeIcon)) {
                openShapeIcon = "gopen";
            } else {
                openShapeIcon = "undef";
            }
            try {
                byte[] iconBytes = AssetReader.INSTANCE.readBytesOrNull(getContext(), "icons/" + openShapeIcon + ".png");
                if (iconBytes == null) {
                    return null;
                }
                return BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public GobosPopupManager(Activity activity, CircularButton gobosButton, Collection<FixtureTypeInfo> fixtureTypeInfos, Map<FixtureProfile, SparseIntArray> fixtureTypeGobosByType, Map<FixtureProfile, String> fixtureTypeNameMap) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(gobosButton, "gobosButton");
        Intrinsics.checkNotNullParameter(fixtureTypeInfos, "fixtureTypeInfos");
        Intrinsics.checkNotNullParameter(fixtureTypeGobosByType, "fixtureTypeGobosByType");
        Intrinsics.checkNotNullParameter(fixtureTypeNameMap, "fixtureTypeNameMap");
        this.activity = activity;
        this.gobosButton = gobosButton;
        this.fixtureTypeInfos = fixtureTypeInfos;
        this.gobosByType = fixtureTypeGobosByType;
        this.fixtureTypeNameMap = fixtureTypeNameMap;
        this.resources = this.activity.getResources();
        int goboCount = FixtureUtils.countGobos(this.fixtureTypeInfos);
        int goboPageCount = FixtureUtils.countGoboPages(this.fixtureTypeInfos, 5);
        // One dimension is multiplied by the page count and another by gobos + pages + 1; with 7
        // gobos over 2 pages, the second counts 10 times.
        int width = (this.resources.getDimensionPixelSize(2131099863) * goboPageCount) + (this.resources.getDimensionPixelSize(2131099866) * ((goboCount + goboPageCount) + 1));
        // Keeps the width between the two bounding dimension resources, whatever the gobo count.
        this.popupWidth = RangesKt.coerceIn(width, this.resources.getDimensionPixelSize(2131099870), this.resources.getDimensionPixelSize(2131099869));
    }

    public static final void onPopupDismissed(GobosPopupManager manager) {
        // Entry point from PopupDismissAdapter when the popup reports dismissal.
        manager.closePopup();
    }

    public final void setDismissListener(Function0 listener) {
        this.dismissListener = listener;
    }

    public final Function3 getSelectionListener() {
        return this.selectionListener;
    }

    public final void setSelectionListener(Function3 listener) {
        this.selectionListener = listener;
    }

    private final void closePopup() {
        GobosPopup gobosPopup = this.popup;
        if (gobosPopup != null) {
            gobosPopup.stopAnimation();
            this.popup = null;
        }
        Function0 action = this.dismissListener;
        if (action != null) {
            action.invoke();
        }
    }

    public final void showPopup() {
        // Guards against stacking a second popup while one is still recorded.
        if (this.popup == null) {
            GobosPopup it = new GobosPopup();
            AnchoredPopup.show(it, this.gobosButton, null, PaletteRef.Companion.getDefault(), 2, null);
            this.popup = it;
        }
    }

    public final void hidePopup() {
        GobosPopup gobosPopup = this.popup;
        if (gobosPopup != null) {
            gobosPopup.stopAnimation();
            // popup is not cleared here; it is cleared only when dismissal reaches closePopup.
            gobosPopup.dismiss();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final boolean isOpenIcon(String shapeIcon) {
            Intrinsics.checkNotNullParameter(shapeIcon, "shapeIcon");
            // Applies baseNameOf again and treats a null result as empty, which never contains
            // "open"; the match is case-sensitive, so "xopen" matches and "xOpen" does not.
            String styledIconPath = Engine.Companion.baseNameOf(shapeIcon);
            if (styledIconPath == null) {
                styledIconPath = "";
            }
            String stylePart = styledIconPath;
            return StringsKt.contains(stylePart, "open", false);
        }
    }
}
