/*
 * start keeps the application context, resets the state and database, and launches
 * loadSdkCoroutine on the main scope; init and startSdk are reached through sdkInitCoroutine and
 * sdkStartCoroutine below. init opens the database, refills PrivacyConfigHolder from its tables
 * and then fetches the configuration, and startSdk needs that configuration, since its `!!` throws
 * without it. onSdkInitialized fills the handler fields, which stay null before it, so callers
 * reach them with `?.`. saveConsent and the revoke handlers share the default preferences and the
 * store: the SDK keys record the answer, its time and the configuration version, and writeTcfKeys
 * turns the store's id sets into the IAB TCF strings.
 */
package com.selmemex.mobilesdk

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.room.Room
import app.privacy.manager.PrivacyConfigHolder
import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.selmemex.mobilesdk.util.PrivacyConstants.IabTcfKey
import com.selmemex.mobilesdk.util.PrivacyConstants.SelmeMexKey
import com.tapatalk.base.network.action.OkTkAjaxAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import shared.sdk.api.callback.CompletionCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The consent SDK's entry. The app starts it once; it loads the configuration and vendor list into
 * PrivacyConfigHolder, keeps the user's choice under the IAB TCF and SDK keys of the default
 * preferences and in its database, and says whether the consent notice must be shown.
 */
object LRPrivacyManagerHelper {

    /**
     * Stays UNKNOWN after start until startSdk or revokeCleaner decides; GIVEN goes back to
     * REQUIRED through updateHandler when a newer configuration version arrives.
     */
    enum class ConsentState { UNKNOWN, NOT_REQUIRED, REQUIRED, GIVEN }

    fun interface RevokeHandler { fun revoke(origin: EventOrigin) }
    fun interface Cleaner { fun clear() }
    fun interface UpdateHandler { fun update(state: ConsentState, configuration: Configuration?) }
    fun interface DatabaseUpdater { fun update() }

    const val CONFIGURATION_URL = "https://consent.forumhub.example/privacy-manager/configuration"
    const val CONSENT_URL = "https://consent.forumhub.example/privacy-manager/consent"
    /**
     * One day in milliseconds, 86,400,000; the Long literal keeps days times DAY from overflowing
     * Int.
     */
    private const val DAY = 24 * 60 * 60 * 1000L

    /**
     * Coroutines start on the main thread; database and network work is moved off it with
     * withContext(Dispatchers.IO).
     */
    private val scope = MainScope()
    /**
     * Set by start; reading prefs before start throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    var database: LRPrivacyManagerDatabase? = null
        private set

    var callback: CompletionCallback? = null
    var isEnabled = false
        private set
    var currentState = ConsentState.UNKNOWN
        private set
    var configHolder: PrivacyConfigHolder? = null
    var storeRevokeHandler: RevokeHandler? = null
    var databaseRevokeHandler: RevokeHandler? = null
    var revokeCleaner: Cleaner? = null
    var updateHandler: UpdateHandler? = null
    var databaseUpdater: DatabaseUpdater? = null

    /**
     * Looked up on every use from the application context, so no preferences object is held
     * between calls.
     */
    private val prefs: SharedPreferences get() = PreferenceManager.getDefaultSharedPreferences(context)

    /** Loads the SDK; the callback hears of the end (success, or the error that stopped it). */
    @JvmStatic
    @JvmOverloads
    fun start(context: Context, callback: CompletionCallback? = null) {
        // The object outlives any caller, so it keeps the application context rather than an
        // activity's.
        this.context = context.applicationContext
        this.callback = callback
        currentState = ConsentState.UNKNOWN
        // A new start opens its own database. An earlier one is not closed here: a coroutine of the
        // earlier start may still be opening it, and Room deadlocks when closed during its opening.
        database = null
        scope.launch { loadSdkCoroutine() }
    }

    fun revokeAll(callback: CompletionCallback) = scope.launch { revokeAllCoroutine(callback) }

    fun revokeAll(origin: EventOrigin, callback: CompletionCallback) =
        scope.launch { revokeAllWithOriginCoroutine(origin, callback) }

    /**
     * syncIfEnabledCoroutine runs on the IO dispatcher so the request never blocks the main
     * thread.
     */
    fun sync() = scope.launch { withContext(Dispatchers.IO) { syncIfEnabledCoroutine() } }

    /** Loads the configuration again and applies it: a newer one asks for consent again. */
    fun updateConfiguration(callback: CompletionCallback) = scope.launch {
        // A failure in either step reaches the callback as an SdkError with the exception's
        // message, or a fixed text when it has none.
        try {
            fetchConfigurationCoroutine()
            updateConfigurationCoroutine()
            callback.onComplete(true, null)
        } catch (e: Exception) {
            callback.onComplete(false, shared.sdk.api.SdkError(e.localizedMessage ?: "Unknown error occurred!"))
        }
    }

    /** Keeps the store's choice: TCF and SDK keys, database, server. accepted: all, none, or null for a saved selection. */
    fun saveConsent(accepted: Boolean?) {
        // true stores ACCEPT, false stores DENY, and null stores neither. With resurfaceDays 30
        // the next resurface time is now + 2,592,000,000 ms; with no configuration it is now
        // itself, so the next startSdk asks again where GDPR applies. The stored version is what
        // updateHandler compares against.
        val now = System.currentTimeMillis()
        prefs.edit()
            .putLong(SelmeMexKey.LAST_USER_INTERACTION_TIME.value, now)
            .putLong(SelmeMexKey.NEXT_RESURFACE_TIME.value, now + (PrivacyConfigHolder.configuration?.resurfaceDays ?: 0) * DAY)
            .putBoolean(SelmeMexKey.CONSENT_ACCEPT.value, accepted == true)
            .putBoolean(SelmeMexKey.CONSENT_DENY.value, accepted == false)
            .putInt(SelmeMexKey.CONFIGURATION_UPDATED.value, PrivacyConfigHolder.configuration?.version ?: 0)
            .apply()
        // The TCF strings are rebuilt from the store right after the answer, so they match the
        // sets just chosen.
        writeTcfKeys()
        currentState = ConsentState.GIVEN
        // The database is written before the sync, both on the IO dispatcher, so a sync never
        // sends a choice that is not yet stored.
        scope.launch { withContext(Dispatchers.IO) { updateDatabaseCoroutine(); syncIfEnabledCoroutine() } }
    }

    /** When the user last answered the notice; null when never, or since a revoke. */
    fun storedConsentTime(): Long? = prefs.getLong(SelmeMexKey.LAST_USER_INTERACTION_TIME.value, 0).takeIf { it > 0 }

    internal suspend fun fetchConfiguration() {
        // get gives null for any answer that is not a JSON object, and both null cases throw; the
        // holder is only assigned after both loads succeed, so a failed fetch keeps the earlier
        // configuration and vendor list.
        val answer = get(CONFIGURATION_URL) ?: throw IllegalStateException("Configuration could not be loaded")
        val configuration = Configuration(answer.getJSONObject("configuration"))
        val vendorList = get(requireNotNull(configuration.vendorListUrl) { "Configuration names no vendor list" })
            ?: throw IllegalStateException("Vendor list could not be loaded")
        PrivacyConfigHolder.configuration = configuration
        PrivacyConfigHolder.vendorList = VendorList(vendorList)
    }

    /** Between the two background steps: wires the store, the revoke steps and the updaters. */
    internal fun onSdkInitialized() {
        configHolder = PrivacyConfigHolder
        // No configuration, or one without enabled set, leaves the SDK disabled.
        isEnabled = PrivacyConfigHolder.configuration?.enabled == true
        storeRevokeHandler = RevokeHandler {
            // Resets the store's choice and rewrites the TCF keys to match it.
            PrivacyConfigHolder.setAll(false)
            writeTcfKeys()
        }
        databaseRevokeHandler = RevokeHandler { origin ->
            databaseUpdater?.update()
            database?.consentEventDao()?.insert(origin.name, "revoke", System.currentTimeMillis())
        }
        revokeCleaner = Cleaner {
            // Removing every SDK key makes storedConsentTime null and the resurface time 0, so
            // startSdk asks again where GDPR applies; the TCF keys are left as the store handler
            // wrote them.
            prefs.edit().apply { SelmeMexKey.values().forEach { remove(it.value) } }.apply()
            currentState = if (PrivacyConfigHolder.configuration?.gdprApplies == true) ConsentState.REQUIRED else ConsentState.NOT_REQUIRED
        }
        updateHandler = UpdateHandler { state, configuration ->
            if (state == ConsentState.GIVEN && configuration != null &&
                configuration.version > prefs.getInt(SelmeMexKey.CONFIGURATION_UPDATED.value, 0)) {
                currentState = ConsentState.REQUIRED
            }
        }
        databaseUpdater = DatabaseUpdater {
            // Without an open database nothing is written; the seven replacements run in one
            // transaction, so the tables change together.
            val db = database ?: return@DatabaseUpdater
            db.runInTransaction {
                db.purposeConsentDao().replaceAll(PrivacyConfigHolder.purposeConsentIds)
                db.purposeLegitimateInterestDao().replaceAll(PrivacyConfigHolder.legIntConsentedPurposes)
                db.specialFeatureOptInDao().replaceAll(PrivacyConfigHolder.specialConsentIds)
                db.vendorConsentDao().replaceAll(PrivacyConfigHolder.vendorConsentIds)
                db.vendorLegitimateInterestDao().replaceAll(PrivacyConfigHolder.legIntVendors)
                db.additionalConsentDao().replaceAll(PrivacyConfigHolder.additionalConsentIds)
                db.publisherConsentDao().replaceAll(PrivacyConfigHolder.publisherConsentIds)
            }
        }
    }

    /** Sends the stored choice to the consent server. */
    internal suspend fun syncIfEnabled() {
        val store = PrivacyConfigHolder
        // Each set is sorted and comma-joined, so {3, 1, 2} is sent as "1,2,3" and an empty set as
        // ""; the server's answer is not read.
        post(CONSENT_URL, mapOf(
            "purposes" to store.purposeConsentIds.sorted().joinToString(","),
            "legIntPurposes" to store.legIntConsentedPurposes.sorted().joinToString(","),
            "specialFeatures" to store.specialConsentIds.sorted().joinToString(","),
            "vendors" to store.vendorConsentIds.sorted().joinToString(","),
            "legIntVendors" to store.legIntVendors.sorted().joinToString(","),
            "publisher" to store.publisherConsentIds.sorted().joinToString(",")))
    }

    /** Opens the database and reads the stored choice into the store, then loads the configuration. */
    internal suspend fun init() {
        // start cleared database, so each start opens its own instance, and later calls within
        // that start reuse it.
        val db = database ?: Room.databaseBuilder(context, LRPrivacyManagerDatabase::class.java, "lr_privacy_manager.db")
            .build().also { database = it }
        val store = PrivacyConfigHolder
        // The store is reset before the stored rows are added, so `+=` fills it from the tables
        // alone rather than merging with earlier contents.
        store.setAll(false)
        store.purposeConsentIds += db.purposeConsentDao().all
        store.legIntConsentedPurposes += db.purposeLegitimateInterestDao().all
        store.specialConsentIds += db.specialFeatureOptInDao().all
        store.vendorConsentIds += db.vendorConsentDao().all
        store.legIntVendors += db.vendorLegitimateInterestDao().all
        store.additionalConsentIds += db.additionalConsentDao().all
        // The publisher choice is kept as a flag: any row in its table counts as consented.
        store.publisherConsented = db.publisherConsentDao().all.isNotEmpty()
        // The configuration is loaded only after the stored choice is in place.
        fetchConfigurationCoroutine()
    }

    /** Decides whether consent is required (GDPR applies, and the resurfacing time has come). */
    internal suspend fun startSdk() {
        val configuration = PrivacyConfigHolder.configuration!!
        // The GDPR-applies key is written before the decision, so it is there even when no notice
        // follows.
        prefs.edit().putInt(IabTcfKey.IABTCF_GDPR_APPLIES_KEY.value, if (configuration.gdprApplies) 1 else 0).apply()
        // Example: GDPR applies and no resurface time is stored (0), so the state is REQUIRED;
        // answered yesterday with resurfaceDays 365, the time is still ahead, so GIVEN.
        currentState = when {
            !configuration.gdprApplies -> ConsentState.NOT_REQUIRED
            System.currentTimeMillis() >= prefs.getLong(SelmeMexKey.NEXT_RESURFACE_TIME.value, 0) -> ConsentState.REQUIRED
            else -> ConsentState.GIVEN
        }
        // Runs before the notice check, so whatever it does to currentState decides whether the
        // notice opens.
        updateConfigurationCoroutine()
        withContext(Dispatchers.Main) {
            if (currentState == ConsentState.REQUIRED) {
                // The context is the application context, which can start an activity only with
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(Intent(context, ParentHomeScreen::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            // The callback runs on the main thread after the notice has been launched.
            callback?.onComplete(true, null)
        }
    }

    private fun writeTcfKeys() {
        val store = PrivacyConfigHolder
        val configuration = store.configuration
        val list = store.vendorList
        // Position i (from 1) is "1" when id i is in the set: {1, 3} with count 4 gives "1010";
        // ids above count are dropped, and count 0 gives "".
        fun bits(ids: Set<Int>, count: Int) = (1..count).joinToString("") { if (it in ids) "1" else "0" }
        // The length is the highest declared id, not the number of entries; without a vendor list
        // the strings are empty. The publisher string uses the purpose length too, and the
        // additional-consent key is "1~" then the sorted ids joined by dots, {7, 2} giving
        // "1~2.7".
        val purposes = list?.purposesList?.maxOfOrNull { it.id } ?: 0
        val vendors = list?.vendorsList?.maxOfOrNull { it.id } ?: 0
        prefs.edit()
            .putInt(IabTcfKey.IABTCF_CMP_SDK_ID_KEY.value, configuration?.cmpId ?: 0)
            .putInt(IabTcfKey.IABTCF_CMP_SDK_VERSION_KEY.value, configuration?.cmpVersion ?: 0)
            .putInt(IabTcfKey.IABTCF_GDPR_APPLIES_KEY.value, if (configuration?.gdprApplies == true) 1 else 0)
            .putString(IabTcfKey.IABTCF_PUBLISHER_CC_KEY.value, configuration?.publisherCC)
            .putString(IabTcfKey.IABTCF_PURPOSE_CONSENTS_KEY.value, bits(store.purposeConsentIds, purposes))
            .putString(IabTcfKey.IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY.value, bits(store.legIntConsentedPurposes, purposes))
            .putString(IabTcfKey.IABTCF_SPECIAL_FEATURES_OPT_INS_KEY.value,
                bits(store.specialConsentIds, list?.specialFeaturesList?.maxOfOrNull { it.id } ?: 0))
            .putString(IabTcfKey.IABTCF_VENDOR_CONSENTS_KEY.value, bits(store.vendorConsentIds, vendors))
            .putString(IabTcfKey.IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY.value, bits(store.legIntVendors, vendors))
            .putString(IabTcfKey.IABTCF_PUBLISHER_CONSENT_KEY.value, bits(store.publisherConsentIds, purposes))
            .putString(IabTcfKey.IABTCF_ADDTLCONSENT_KEY.value, "1~" + store.additionalConsentIds.sorted().joinToString("."))
            .apply()
    }

    /**
     * The coroutine stays suspended until the request's callback resumes it; a result that is not
     * a JSONObject resumes it with null.
     */
    private suspend fun get(url: String): JSONObject? = suspendCoroutine { continuation ->
        OkTkAjaxAction(context).request(url) { continuation.resume(it as? JSONObject) }
    }

    private suspend fun post(url: String, params: Map<String, String>): JSONObject? = suspendCoroutine { continuation ->
        OkTkAjaxAction(context).post(url, params) { continuation.resume(it as? JSONObject) }
    }
}

/**
 * Gives other code of the module init and startSdk under these names, without going through the
 * object.
 */
internal suspend fun sdkInitCoroutine() = LRPrivacyManagerHelper.init()

internal suspend fun sdkStartCoroutine() = LRPrivacyManagerHelper.startSdk()
