/*
 * Mutable per-instance state: a selected flag that can be set, an attribute that starts as
 * FixtureAttribute.OTHER_ZERO and can be replaced but never be null, and an active flag.
 */
package dmx.pipeline;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelState {

    public static final Companion Companion = new Companion(null);
    private boolean active;
    /**
     * New instances start with OTHER_ZERO rather than null, so getAttribute never returns null.
     */
    private FixtureAttribute attribute = FixtureAttribute.OTHER_ZERO;
    private boolean selected;

    public final FixtureAttribute getAttribute() {
        return this.attribute;
    }

    public final boolean getActive() {
        return this.active;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final void setSelected(boolean z) {
        this.selected = z;
    }

    public final void setAttribute(FixtureAttribute fixtureAttribute) {
        // A null attribute throws NullPointerException here, which keeps the non-null invariant.
        Intrinsics.checkNotNullParameter(fixtureAttribute, "<set-?>");
        this.attribute = fixtureAttribute;
    }
}
