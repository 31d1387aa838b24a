/*
 * Adapts AgentHub's private onFeatureStart into a Function1 the ChangeTracker can call. The
 * untyped invoke casts its argument to AgentHub.Feature and returns Unit. The typed invoke rejects
 * null and forwards to the receiver hub through its static accessor.
 */
package app.database;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

// Function reference to AgentHub.onFeatureStart
final class FeatureStartHandler extends FunctionReferenceImpl implements Function1 {
    FeatureStartHandler(final Object receiver) {
        super(1, receiver, AgentHub.class, "onFeatureStart", "onFeatureStart(Lcom/gartaro/alratro2/model/AgentHub$Feature;)V", 0);
    }

    @Override
    public Object invoke(Object feature) {
        this.invoke((AgentHub.Feature) feature);
        return Unit.INSTANCE;
    }

    public final void invoke(AgentHub.Feature p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        AgentHub.access$onFeatureStart((AgentHub) this.receiver, p0);
    }
}
