/*
 * Orders items by Vendor name with null names first; any item that is not a Vendor throws
 * ClassCastException.
 */
package app.consent.fragment

import com.selmemex.mobilesdk.model.Vendor


import java.util.Comparator

class VendorNameComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        return compareValues((t1 as Vendor).name, (t2 as Vendor).name)
    }
}
