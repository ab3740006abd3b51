/*
 * Error subscriber that swallows the throwable, so a stream failure is dropped silently.
 */
package app.push

import rx.functions.Action1

object NoOpErrorAction : Action1<Throwable> {
    override fun call(t: Throwable?) {

    }
}
