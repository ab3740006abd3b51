/*
 * Builds the avatar picker's item list and maps the tapped row index to the listener: rows 0 and 1
 * are photo and gallery, and a third remove row is added only when loggedIn is true at the time
 * showDialog runs.
 */
package com.syledor.tapatalkpro.dialog

import android.app.AlertDialog
import base.BaseActivity
import com.syledor.tapatalkcrackbreey.activity.R

/** The avatar picker: take a photo, choose one from the gallery, or (signed in) remove the avatar. */
class ImagePickerDialog(private val activity: BaseActivity, var listener: OnPickListener) {
    var removeText: String = ""
    var loggedIn: Boolean = false

    interface OnPickListener {
        fun onTakePhoto()
        fun onChooseFromGallery()
        fun remove()
    }

    fun showDialog() {
        val items = arrayListOf(activity.getString(R.string.take_photo), activity.getString(R.string.choose_from_gallery))
        if (loggedIn) {
            // An empty removeText falls back to the remove_avatar string.
            items.add(removeText.ifEmpty { activity.getString(R.string.remove_avatar) })
        }
        AlertDialog.Builder(activity).setItems(items.toTypedArray()) { _, which ->
            when (which) {
                0 -> listener.onTakePhoto()
                1 -> listener.onChooseFromGallery()
                else -> listener.remove()
            }
        }.show()
    }
}
