package core.mvp.presenter

import java.lang.ref.WeakReference

/** MVP presenter base: holds its view weakly, so a presenter outliving its screen lets it go. */
open class BasePresenter<V>(view: V) {
    private val viewRef = WeakReference(view)

    fun getView(): V? = viewRef.get()
}
