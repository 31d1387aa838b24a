/*
 * Wraps AppServiceController's xhlOnEvent as a one-argument Kotlin function bound to one
 * controller, so event sources expecting a Function1 can deliver XhlEvent values.
 */
package com.gartaro.alratro2.service;

import com.gartaro.alratro2.model.xhl.XhlEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class XhlEventFunction extends FunctionReferenceImpl implements Function1 {
    XhlEventFunction(Object receiver) {
        super(
                /* arity = */ 1,
                /* receiver = */ receiver,
                /* owner = */ AppServiceController.class,
                /* name = */ "xhlOnEvent",
                /* signature = */ "xhlOnEvent(Lcom/gartaro/alratro2/model/xhl/XhlEvent;)V",
                /* flags = */ 0
        );
    }
    
    @Override
    public Object invoke(Object event) {
        // Casts the untyped argument to XhlEvent; any other type throws ClassCastException.
        invokeXhlEvent((XhlEvent) event);
        return Unit.INSTANCE;
    }
    
    public final void invokeXhlEvent(XhlEvent event) {
        AppServiceController.access$xhlOnEvent((AppServiceController) receiver, event);
    }
}
