/*
 * Writes a full SSTP client configuration into the "sstp.preferences" store and then starts
 * SstpVpnServiceCylenia with a connect action. setupNewConfig fixes most settings (TLSv1.2, PAP
 * and MSCHAPv2 over IPv4 only, custom DNS, no proxy, reconnection on). It takes the host, port,
 * credentials, DNS servers and allowed apps from its arguments. cleanPreferences wipes the same
 * store, and getAppSharePreferences in the companion is the only place in this class that names
 * it.
 */
package melvizo.osc

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import java.io.File
import melvizo.osc.preference.OscPreference
import melvizo.osc.preference.accessor.setBooleanPrefValue
import melvizo.osc.preference.accessor.setIntPrefValue
import melvizo.osc.preference.accessor.setSetPrefValue
import melvizo.osc.preference.accessor.setStringPrefValue
import melvizo.osc.preference.accessor.setURIPrefValue
import melvizo.osc.service.SstpVpnServiceCylenia

class SSTPConfigurationUtil {

      /**
       * apply clears the in-memory values at once and writes to disk in the background, so a later
       * setupNewConfig in the same process sees the empty store.
       */
      fun cleanPreferences(context: Context) {
          getAppSharePreferences(context).edit().clear().apply()
      }

      fun setupNewConfig(
          context: Context,
          allowedApplications: List<String>,
          hostname: String,
          sslPort: Int,
          username: String,
          password: String,
          dns1: String,
          dns2: String
      ) {
          // Inside this apply block, this is the SharedPreferences, and every setter call passes
          // it as the target store.
          getAppSharePreferences(context).apply {
              // Home
              setBooleanPrefValue(false, OscPreference.ROOT_STATE, this)
              setBooleanPrefValue(false, OscPreference.HOME_CONNECTOR, this)

              // SSL
              setBooleanPrefValue(true, OscPreference.SSL_DO_VERIFY, this)
              setBooleanPrefValue(true, OscPreference.SSL_DO_ADD_CERT, this)
              // The cert directory is stored as a file URI under the app's files directory, and
              // nothing here creates that directory.
              setURIPrefValue(
                  Uri.fromFile(
                      File(
                          "${context.filesDir}/sstp/certs"
                      )
                  ),
                  OscPreference.SSL_CERT_DIR,
                  this
              )
              setBooleanPrefValue(false, OscPreference.SSL_DO_SELECT_SUITES, this)

              // Proxy
              setBooleanPrefValue(false, OscPreference.PROXY_DO_USE_PROXY, this)

              // PPP
              setBooleanPrefValue(true, OscPreference.PPP_PAP_ENABLED, this)
              setBooleanPrefValue(true, OscPreference.PPP_MSCHAPv2_ENABLED, this)
              setBooleanPrefValue(true, OscPreference.PPP_IPv4_ENABLED, this)
              setBooleanPrefValue(false, OscPreference.PPP_IPv6_ENABLED, this)

              //Client
              setBooleanPrefValue(false, OscPreference.DNS_DO_REQUEST_ADDRESS, this)
              setBooleanPrefValue(true, OscPreference.DNS_DO_USE_CUSTOM_SERVER, this)
              setBooleanPrefValue(false, OscPreference.ROUTE_DO_ADD_DEFAULT_ROUTE, this)
              setBooleanPrefValue(false, OscPreference.ROUTE_DO_ROUTE_PRIVATE_ADDRESSES, this)
              setBooleanPrefValue(false, OscPreference.ROUTE_DO_ADD_CUSTOM_ROUTES, this)

              //Misc
              setBooleanPrefValue(true, OscPreference.RECONNECTION_ENABLED, this)
              setBooleanPrefValue(true, OscPreference.LOG_DO_SAVE_LOG, this)
              setURIPrefValue(
                  Uri.fromFile(
                      File(
                          "${context.filesDir}/sstp/logs"
                      )
                  ),
                  OscPreference.LOG_DIR,
                  this
              )

              //Applications
              if (allowedApplications.isNotEmpty()) {
                  // toSet drops duplicate package names. An empty list turns off the app-based
                  // rule and stores an empty set, so no app list from an earlier config is left
                  // behind.
                  setBooleanPrefValue(true, OscPreference.ROUTE_DO_ENABLE_APP_BASED_RULE, this)
                  setSetPrefValue(allowedApplications.toSet(), OscPreference.ROUTE_ALLOWED_APPS, this)
              } else {
                  setBooleanPrefValue(false, OscPreference.ROUTE_DO_ENABLE_APP_BASED_RULE, this)
                  setSetPrefValue(setOf<String>(), OscPreference.ROUTE_ALLOWED_APPS, this)
              }

              // Set
              setSetPrefValue(setOf<String>(), OscPreference.SSL_SUITES, this)

              // Integer
              setIntPrefValue(sslPort , OscPreference.SSL_PORT, this)
              // The proxy port gets a value even though the proxy is turned off above.
              setIntPrefValue(8080, OscPreference.PROXY_PORT, this)
              // MRU and MTU are both set to 1280.
              setIntPrefValue(1280, OscPreference.PPP_MRU, this)
              setIntPrefValue(1280, OscPreference.PPP_MTU, this)
              setIntPrefValue(15, OscPreference.PPP_AUTH_TIMEOUT, this)
              setIntPrefValue(3, OscPreference.RECONNECTION_COUNT, this)
              setIntPrefValue(1, OscPreference.RECONNECTION_INTERVAL, this)
              // Reconnection allows 3 attempts with an interval of 1, and its life starts at 0.
              setIntPrefValue(0, OscPreference.RECONNECTION_LIFE, this)

              // String
              setStringPrefValue("TLSv1.2", OscPreference.SSL_VERSION, this)
              setStringPrefValue(hostname, OscPreference.HOME_HOSTNAME, this)
              setStringPrefValue(username, OscPreference.HOME_USERNAME, this)
              setStringPrefValue(password, OscPreference.HOME_PASSWORD, this)
              // Clears any status text left over from an earlier session.
              setStringPrefValue("", OscPreference.HOME_STATUS, this)
              setStringPrefValue("", OscPreference.ROUTE_CUSTOM_ROUTES, this)
              setStringPrefValue("", OscPreference.DNS_CUSTOM_ADDRESS, this)
              setStringPrefValue("", OscPreference.DNS_CUSTOM_ADDRESS2, this)
              setStringPrefValue("", OscPreference.PROXY_HOSTNAME, this)
              setStringPrefValue("", OscPreference.PROXY_USERNAME, this)
              setStringPrefValue("", OscPreference.PROXY_PASSWORD, this)
              // These lines overwrite the empty DNS values written just above, so the stored
              // addresses are always dns1 and dns2.
              setStringPrefValue(dns1, OscPreference.DNS_CUSTOM_ADDRESS, this)
              setStringPrefValue(dns2, OscPreference.DNS_CUSTOM_ADDRESS2, this)
          }

          // The service is started only after all values are in the store, so it reads the new
          // config when it handles the connect action.
          val intent: Intent = Intent(context, SstpVpnServiceCylenia::class.java)
              .setAction("melvizo.osc.connect")
          // From API 26 on, a service started from the background must use startForegroundService,
          // and the service then has to call startForeground within the system's time limit.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              context.startForegroundService(intent)
          } else {
              context.startService(intent)
          }
      }

      companion object {
          fun getAppSharePreferences(context: Context): SharedPreferences {
              // MODE_PRIVATE keeps the store readable only by this app, and every method here goes
              // through this one name.
              return context.getSharedPreferences("sstp.preferences", Context.MODE_PRIVATE)
          }
      }
  }
