package shared.support.android.common.base.log

import android.util.Log

object Logger {
    /** Debug log under the caller's class name. */
    @JvmStatic
    fun d(tag: Any, message: String?) {
        Log.d(tag.javaClass.simpleName, message ?: "")
    }
}
