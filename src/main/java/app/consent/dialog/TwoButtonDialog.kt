/*
 * Builds a full-screen, cancellable dialog with a title, a description, a confirm button and a
 * cancel button. The constructor does everything: it dims and sizes the window and colours the
 * system bars from a colour string. It then sets text, font and colour on each view it finds. Only
 * the confirm button reports back, through the optional callback, after the dialog is dismissed.
 * The cancel button and the back key only close it.
 */
package app.consent.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.ui.view.style.text.ViewStyler
import app.consent.R.layout as AppLayoutIds
import app.consent.R.id as AppViewIds
import app.consent.R.drawable as AppDrawables

class TwoButtonDialog(
    context: Context,
    title: String?,
    description: String?,
    okText: String?,
    cancelText: String?,
    colorPrimaryDark: String?,
    statusBarColor: String?,
    regularFont: String,
    val callback: ConfirmCallback?
) : Dialog(context) {

    init {
        window?.setBackgroundDrawable(ContextCompat.getDrawable(context, AppDrawables.dim_background))
        setContentView(AppLayoutIds.lr_privacy_manager_reset_id_dialog)
        // Cancellable, so the back key closes the dialog without calling the callback.
        setCancelable(true)
        window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)
        try {
            // A null or blank string skips bar colouring. Color.parseColor throws
            // IllegalArgumentException for unparseable text such as "notacolor", which is caught
            // and logged below.
            if (statusBarColor?.isNotBlank() == true) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = android.graphics.Color.parseColor(statusBarColor)
                window?.navigationBarColor = android.graphics.Color.parseColor(statusBarColor)
            }
            // The assignment replaces any other system UI visibility flags on the decor view.
            if (ViewStyler.isValidColor(statusBarColor)) {
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } catch (e: IllegalArgumentException) {
            // The failure is logged and setup of the views continues.
            ViewStyler.logError(this, "Status bar color error: $e")
        } catch (e: NullPointerException) {
            ViewStyler.logError(this, "Status bar color null: $e")
        }

        findViewById<TextView>(AppViewIds.pmDialogTitleTv)?.text = title
        findViewById<TextView>(AppViewIds.pmDialogTitleTv)?.let {
            ViewStyler.applyFont(
                it,
                regularFont
            )
        }
        findViewById<TextView>(AppViewIds.pmDialogDescTv)?.text = description
        findViewById<TextView>(AppViewIds.pmDialogDescTv)?.let {
            ViewStyler.applyFont(
                it,
                regularFont
            )
        }
        // Both buttons get colorPrimaryDark and the regular font, while the title and description
        // only get the font.
        findViewById<TextView>(AppViewIds.pmDialogOkBtn)?.let {
            ViewStyler.applyTextColor(it, colorPrimaryDark)
        }
        findViewById<TextView>(AppViewIds.pmDialogOkBtn)?.let {
            ViewStyler.applyFont(
                it,
                regularFont
            )
        }
        findViewById<TextView>(AppViewIds.pmDialogOkBtn)?.text = okText
        findViewById<TextView>(AppViewIds.pmDialogCancelBtn)?.let {
            ViewStyler.applyTextColor(it, colorPrimaryDark)
        }
        findViewById<TextView>(AppViewIds.pmDialogCancelBtn)?.let {
            ViewStyler.applyFont(
                it,
                regularFont
            )
        }
        findViewById<TextView>(AppViewIds.pmDialogCancelBtn)?.text = cancelText
        // A null or empty cancelText makes a tap do nothing: with "" the dialog stays open, with
        // "Cancel" it closes. The back key still closes it either way.
        findViewById<TextView>(AppViewIds.pmDialogCancelBtn)?.setOnClickListener {
            if (!cancelText.isNullOrEmpty()) {
                dismiss()
            }
        }
        // The dialog is dismissed before onConfirm runs. With a null callback the button only
        // closes the dialog.
        findViewById<TextView>(AppViewIds.pmDialogOkBtn)?.setOnClickListener {
            dismiss()
            callback?.onConfirm()
        }
    }

    interface ConfirmCallback {
        fun onConfirm()
    }
}
