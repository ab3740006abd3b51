/*
 * Boolean subscriber that discards each value, for streams whose result is unused.
 */
package app.push

import rx.functions.Action1

object NoOpBooleanAction : Action1<Boolean> {
    override fun call(aBoolean: Boolean?) {

    }
}
