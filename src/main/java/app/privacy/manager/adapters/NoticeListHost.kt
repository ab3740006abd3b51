package app.privacy.manager.adapters

/** Hands a tap on a consent notice (its position, type and id) to the handler that opens it. */
class NoticeListHost(val noticeClickHandler: NoticeClickHandler) {

    fun interface NoticeClickHandler {
        fun onNoticeClicked(position: Int, type: Int, id: Int)
    }

    internal class NoticeListenerImpl(val outer: NoticeListHost) : ConsentNoticeAdapter.NoticeListener
}
