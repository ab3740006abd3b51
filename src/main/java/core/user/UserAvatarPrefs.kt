package core.user

import android.content.Context
import android.preference.PreferenceManager

/** The signed-in account's avatar URL, kept with the account in the default preferences. */
class UserAvatarPrefs private constructor(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun getAvatarUrl(): String = prefs.getString("user_avatar_url", "") ?: ""

    fun setAvatarUrl(url: String) {
        prefs.edit().putString("user_avatar_url", url).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = UserAvatarPrefs(context)
    }
}
