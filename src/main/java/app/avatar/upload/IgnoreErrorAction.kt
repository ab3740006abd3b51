/*
 * Error handler that drops any error without reporting it.
 */
package app.avatar.upload

import rx.functions.Action1

object IgnoreErrorAction : Action1<Throwable> {
    override fun call(error: Throwable?) {

    }
}
