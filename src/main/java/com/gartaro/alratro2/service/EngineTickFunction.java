/*
 * Wraps AppServiceController's onEngineTick as a two-argument Kotlin function bound to one
 * controller, so code that expects a Function2 can deliver engine ticks.
 */
package com.gartaro.alratro2.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class EngineTickFunction extends FunctionReferenceImpl implements Function2 {
    EngineTickFunction(Object receiver) {
        super(
                /* arity = */ 2,
                /* receiver = */ receiver,
                /* owner = */ AppServiceController.class,
                /* name = */ "onEngineTick",
                /* signature = */ "onEngineTick(J[B)V",
                /* flags = */ 0
        );
    }
    
    @Override
    public Object invoke(Object timestamp, Object messageData) {
        // The timestamp arrives boxed and is unboxed via Number; arguments of any other type throw
        // ClassCastException.
        invokeEngineTick(((Number)timestamp).longValue(), (byte[]) messageData);
        return Unit.INSTANCE;
    }
    
    public final void invokeEngineTick(long timestamp, byte[] messageData) {
        AppServiceController.access$onEngineTick((AppServiceController) receiver, timestamp, messageData);
    }
}
