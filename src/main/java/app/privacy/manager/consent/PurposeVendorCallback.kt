package app.privacy.manager.consent

/** The consent notice's host (ParentHomeScreen), told of what the user does on its pages. */
interface PurposeVendorCallback {
    /** A purpose (type 96) or special feature (100) row was switched on the home page. */
    fun onCategoryToggled(position: Int, id: Int, type: Int)

    /** Opens the detail of a purpose or feature (type 96 to 100). */
    fun onPurposeSelected(id: Int, type: Int, position: Int)

    /** Opens the details of a vendor, or of the publisher (-5). */
    fun onItemChanged(vendorId: Int, position: Int)

    /** Leaves the page shown. */
    fun onBackPressed()

    /** Shows or hides the back arrow. */
    fun setBackEnabled(enabled: Boolean)

    /** Shows the back arrow when there is a page to go back to. */
    fun refreshNavigation()
}
