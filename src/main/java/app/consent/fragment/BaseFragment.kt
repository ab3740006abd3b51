/*
 * Base for the consent screens' fragments. A subclass supplies a layout id, and this class
 * inflates it and stops touches from passing through to views below. On attach it takes the host's
 * PurposeVendorCallback. When the view is destroyed it calls the clearViewCache hook so subclasses
 * can drop view references.
 */
package app.consent.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.privacy.manager.consent.PurposeVendorCallback

abstract class BaseFragment : Fragment() {

    /**
     * Assigned only when the attaching context implements PurposeVendorCallback; reading it, or
     * callback, before that throws UninitializedPropertyAccessException.
     */
    lateinit var purposeVendorCallback: PurposeVendorCallback
    val callback get() = purposeVendorCallback

    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PurposeVendorCallback) purposeVendorCallback = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null container no view is created and null is returned. attachToRoot is false
        // because the fragment manager adds the view itself.
        return container?.let { parent ->
            LayoutInflater.from(parent.context)
                .inflate(getLayoutId(), parent, false)
        }?.apply {
            setOnTouchListener(
                BaseFragment.Companion.ConsumeTouchListener
            )
        }
    }

    /**
     * Does nothing by default and runs after super.onDestroyView.
     */
    open fun clearViewCache() = Unit

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private companion object {
        // Consumes every touch so it does not reach views beneath the fragment.
        object ConsumeTouchListener : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
        }
    }
}
