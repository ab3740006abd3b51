package core.mvp.view

/** MVP view: the screen (activity) hosting it, or null once detached. */
interface BaseView<P, A> {
    fun getHostContext(): A?
}
