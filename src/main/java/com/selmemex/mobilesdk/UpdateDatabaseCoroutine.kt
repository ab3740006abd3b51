package com.selmemex.mobilesdk

/**
 * Runs the database updater, if one is set
 */
internal suspend fun updateDatabaseCoroutine() {
    // No context switch here; runs on the caller's dispatcher.
    LRPrivacyManagerHelper.databaseUpdater?.update()
}
