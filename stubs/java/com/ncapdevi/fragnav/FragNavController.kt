/*
 * Stands in for FragNav (com.ncapdevi:frag-nav), which is not served: a fragment stack per tab in
 * one container of a FragmentManager. Only the members the app calls.
 */
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ncapdevi.fragnav.tabhistory.NavigationStrategy
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import java.util.UUID

class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {

    /** Gives the root fragment of each tab. */
    interface RootFragmentListener {
        val numberOfRootFragments: Int
        fun getRootFragment(index: Int): Fragment
    }

    var rootFragmentListener: RootFragmentListener? = null
    var defaultTransactionOptions: FragNavTransactionOptions? = null
    var fragmentHideStrategy = HIDE
    var navigationStrategy: NavigationStrategy? = null

    private val stacks = mutableListOf<MutableList<Fragment>>()
    private val tabHistory = mutableListOf<Int>()
    var currentStackIndex = -1
        private set

    /** The fragment on top of the current tab's stack. */
    val currentFrag: Fragment? get() = stacks.getOrNull(currentStackIndex)?.lastOrNull()

    fun getStack(index: Int): List<Fragment>? = stacks.getOrNull(index)

    /**
     * Builds the tabs' stacks and shows the root of the given tab, or takes back the stacks that
     * onSaveInstanceState kept (their fragments restored by the fragment manager).
     */
    fun initialize(index: Int = 0, savedInstanceState: Bundle? = null) {
        val listener = requireNotNull(rootFragmentListener) { "A root fragment listener is needed" }
        stacks.clear()
        repeat(listener.numberOfRootFragments) { stacks.add(mutableListOf()) }
        tabHistory.clear()
        val history = savedInstanceState?.getIntegerArrayList(KEY_HISTORY)
        if (history != null) {
            stacks.forEachIndexed { i, stack ->
                savedInstanceState.getStringArrayList(KEY_STACK + i)?.mapNotNullTo(stack) { fragmentManager.findFragmentByTag(it) }
            }
            tabHistory.addAll(history)
            currentStackIndex = savedInstanceState.getInt(KEY_CURRENT)
            return
        }
        switchTab(index)
    }

    /** Keeps each tab's stack (by fragment tag), the tab history and the current tab. */
    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_CURRENT, currentStackIndex)
        outState.putIntegerArrayList(KEY_HISTORY, ArrayList(tabHistory))
        stacks.forEachIndexed { i, stack -> outState.putStringArrayList(KEY_STACK + i, ArrayList(stack.map { it.tag })) }
    }

    /** Shows the top of the tab's stack (its root on the first visit), hiding the current one. */
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions? = null) {
        if (index == currentStackIndex) return
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { transaction.hide(it) }
        val stack = stacks[index]
        if (stack.isEmpty()) {
            val root = rootFragmentListener!!.getRootFragment(index)
            stack.add(root)
            transaction.add(containerId, root, UUID.randomUUID().toString())
        } else {
            transaction.show(stack.last())
        }
        tabHistory.remove(index)
        tabHistory.add(index)
        currentStackIndex = index
        transaction.commit()
    }

    /** Puts the fragment on top of the current tab's stack. */
    fun pushFragment(fragment: Fragment, transactionOptions: FragNavTransactionOptions? = null) {
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { transaction.hide(it) }
        stacks[currentStackIndex].add(fragment)
        transaction.add(containerId, fragment, UUID.randomUUID().toString()).commit()
    }

    /**
     * Drops the top of the current stack; at a tab's root, goes back to the previously visited tab
     * when the navigation strategy keeps a tab history. False when there is nothing to go back to.
     */
    fun popFragment(transactionOptions: FragNavTransactionOptions? = null): Boolean {
        val stack = stacks.getOrNull(currentStackIndex) ?: return false
        if (stack.size > 1) {
            fragmentManager.beginTransaction().remove(stack.removeAt(stack.size - 1)).show(stack.last()).commit()
            return true
        }
        val strategy = navigationStrategy as? UniqueTabHistoryStrategy ?: return false
        if (tabHistory.size < 2) return false
        tabHistory.removeAt(tabHistory.size - 1)
        val previous = tabHistory.removeAt(tabHistory.size - 1)
        strategy.fragNavSwitchController.switchTab(previous, transactionOptions)
        return true
    }

    /** Drops every fragment above the current tab's root. */
    fun clearStack() {
        while ((stacks.getOrNull(currentStackIndex)?.size ?: 0) > 1) popFragment()
    }

    companion object {
        const val DETACH = 0
        const val HIDE = 1
        const val DETACH_ON_NAVIGATE_HIDE_ON_SWITCH = 2
        private const val KEY_CURRENT = "fragnav_current"
        private const val KEY_HISTORY = "fragnav_history"
        private const val KEY_STACK = "fragnav_stack"
    }
}

/** Switches the controller's tab; the tab-history strategy calls it when going back. */
interface FragNavSwitchController {
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?)
}

/** Options of a FragNav transaction (none are used here). */
class FragNavTransactionOptions private constructor() {
    class Builder {
        fun build() = FragNavTransactionOptions()
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
