/*
 * Turns a tap on a notice row into a call on the host's notice click handler.
 */
package app.privacy.manager.adapters

import android.view.View
import com.selmemex.mobilesdk.model.ConsentNotice

/**
 * Forwards a notice tap with the notice's position, type and id.
 */
internal class ConsentNoticeClickListener(
    private val adapter: ConsentNoticeAdapter,
    private val notice: ConsentNotice?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A null notice ignores the tap; otherwise adapter.listener must be a
        // NoticeListHost.NoticeListenerImpl or the cast throws.
        if (notice != null) {
            (adapter.listener as NoticeListHost.NoticeListenerImpl).outer.noticeClickHandler.onNoticeClicked(
                notice.position,
                notice.type,
                notice.id
            )
        }
    }
}
