/*
 * Tells whether a purpose's id is among the given ids.
 */
package app.common.model.ext

import com.selmemex.mobilesdk.model.Purpose

fun containsId(purpose: Purpose, ids: Collection<Int>) = purpose.id in ids
