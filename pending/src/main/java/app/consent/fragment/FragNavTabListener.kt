package app.consent.fragment

import com.ncapdevi.fragnav.FragNavController

class FragNavTabListener(val host: PrivacyManagerFragment) : d.v.a.b {
    /**
     * Ignored until the host has built its controller; the index is passed through unchanged.
     */
    override fun a(i: Int, c: d.v.a.c?) {
        val nav = host.fragNavController
        if (nav != null) {
            FragNavController.a(nav, i, null, 2)
        }
    }
}
