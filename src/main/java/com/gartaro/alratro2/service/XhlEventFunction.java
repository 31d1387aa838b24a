package com.gartaro.alratro2.service;

import com.gartaro.alratro2.model.xhl.XHLEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function reference to AppServiceController.xhlOnEvent, bound to one controller. The signature
 * string must stay in step with that method's single XHLEvent parameter.
 */
final class XhlEventFunction extends FunctionReferenceImpl implements Function1 {
    XhlEventFunction(Object receiver) {
        super(
                /* arity = */ 1,
                /* receiver = */ receiver,
                /* owner = */ AppServiceController.class,
                /* name = */ "xhlOnEvent",
                /* signature = */ "xhlOnEvent(Lcom/gartaro/alratro2/model/xhl/XHLEvent;)V",
                /* flags = */ 0
        );
    }
    
    @Override
    public Object invoke(Object event) {
        // Any argument that is not an XHLEvent fails this cast with ClassCastException.
        invokeXhlEvent((XHLEvent) event);
        return Unit.INSTANCE;
    }
    
    public final void invokeXhlEvent(XHLEvent event) {
        AppServiceController.access$xhlOnEvent((AppServiceController) receiver, event);
    }
}
