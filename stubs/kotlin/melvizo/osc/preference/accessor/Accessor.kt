// Stand-in for the SSTP client library's preference writers, not the real library: each one
// stores the value under the key's name in the given SharedPreferences.
package melvizo.osc.preference.accessor

import android.content.SharedPreferences
import android.net.Uri
import melvizo.osc.preference.OscPreference

fun setBooleanPrefValue(value: Boolean, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putBoolean(key.name, value).apply()
}

fun setIntPrefValue(value: Int, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putInt(key.name, value).apply()
}

fun setStringPrefValue(value: String, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putString(key.name, value).apply()
}

fun setSetPrefValue(value: Set<String>, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putStringSet(key.name, value).apply()
}

fun setURIPrefValue(value: Uri, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putString(key.name, value.toString()).apply()
}
