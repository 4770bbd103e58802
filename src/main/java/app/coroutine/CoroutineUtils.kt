/*
 * Builds an unintercepted coroutine from a suspend lambda with a receiver, and intercepts
 * continuations, using the standard library's internal continuation classes, which the file-level
 * suppressions make reachable. createCoroutineUnintercepted returns a Continuation<Unit>; resuming
 * it runs block with receiver and forwards the block's result to completion. intercepted can wrap
 * that continuation with its context's dispatcher before it is resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

object CoroutineUtils {

    // Wraps `block` into a continuation that is not dispatched through the completion's interceptor.
    fun <R, T> createCoroutineUnintercepted(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ): Continuation<Unit> {
        // probeCoroutineCreated lets debug probes wrap completion and otherwise returns it as it
        // is.
        val probeCompletion = probeCoroutineCreated(completion)

        // A suspend lambda compiled to a BaseContinuationImpl binds receiver and completion
        // through create; other suspend function objects fall through to the wrappers below.
        if (block is BaseContinuationImpl) {
            return block.create(receiver, probeCompletion)
        }

        val context: CoroutineContext = probeCompletion.context

        // RestrictedContinuationImpl accepts only EmptyCoroutineContext; any other context needs
        // ContinuationImpl, which carries the context and supports interception.
        return if (context === EmptyCoroutineContext) {
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                /**
                 * The label moves from 0 (not started) to 1 (block running or suspended) to 2
                 * (done).
                 */
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // The first resume invokes block with this wrapper as its continuation; if
                        // block suspends it returns COROUTINE_SUSPENDED and later resumes this
                        // object at label 1.
                        0 -> {
                            label = 1
                            // Rethrows a failure passed to the first resume before block runs.
                            result.getOrThrow()
                            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                        }
                        1 -> {
                            label = 2
                            // The block's final result, which BaseContinuationImpl passes on to
                            // completion.
                            result.getOrThrow()
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
            }
        } else {
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // The same state machine as the restricted case, with the context kept so
                        // that intercepted can find its dispatcher.
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
            }
        }
    }

    // Returns the intercepted continuation when there is one, else the continuation itself.
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> =
        ((continuation as? ContinuationImpl)?.intercepted() as Continuation<T>?) ?: continuation

}
