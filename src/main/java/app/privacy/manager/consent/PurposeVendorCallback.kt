package app.privacy.manager.consent

/** The consent notice's host (ParentHomeScreen), told of what the user does on its pages. */
interface PurposeVendorCallback {
    /** A purpose (type 96) or special feature (100) row was switched on the home page. */
    fun onCategoryToggled(position: Int, id: Int, type: Int)
}
