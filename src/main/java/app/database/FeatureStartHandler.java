package app.database;

import h3.Unit;

import s3.Function1;

import t3.FunctionReferenceImpl;
import t3.Intrinsics;

// Function reference to AgentHub.onFeatureStart
final class FeatureStartHandler extends FunctionReferenceImpl implements Function1 {
    FeatureStartHandler(final Object receiver) {
        super(1, receiver, AgentHub.class, "onFeatureStart", "onFeatureStart(Lcom/gartaro/alratro2/model/AgentHub$Feature;)V", 0);
    }

    /**
     * Casts the argument to AgentHub.Feature, so any other type throws ClassCastException. Always
     * returns Unit.
     */
    @Override
    public Object invoke(Object feature) {
        this.invoke((AgentHub.Feature) feature);
        return Unit.a;
    }

    /**
     * Forwards to AgentHub's private onFeatureStart through the package bridge.
     */
    public final void invoke(AgentHub.Feature p0) {
        Intrinsics.e(p0, "p0");
        AgentHub.access$onFeatureStart((AgentHub) this.h, p0);
    }
}
