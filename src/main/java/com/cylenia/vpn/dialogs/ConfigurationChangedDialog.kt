/*
 * Shows a full-screen dialog that cannot be cancelled, whose only button restarts the app by
 * relaunching its launch activity in a fresh task and then ending the process. onCreateView
 * inflates the layout and keeps it in mainView, and onStart later reads mainView to size the inner
 * container, so onStart relies on onCreateView having run first.
 */
package com.cylenia.vpn.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cylenia.vpn.R
import com.cylenia.vpn.common.AppDialogFragment
import com.cylenia.vpn.utils.Statics
import kotlin.math.min

class ConfigurationChangedDialog : AppDialogFragment() {
    companion object {
        fun getTAG(): String {
            return Statics.dc("Q29uZmlndXJhdGlvbkNoYW5nZWREaWFsb2c")
        }

        fun newInstance(): ConfigurationChangedDialog {
            return ConfigurationChangedDialog()
        }
    }

    @JvmField
    var mainView: View? = null
    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mainView = inflater.inflate(R.layout.dialog_configuration_changed, null, false)
        mainView!!.findViewById<View>(R.id.ok_button).setOnClickListener { view: View? ->
            restartApplication()
        }
        return mainView
    }

    override fun onStart() {
        super.onStart()
        // With cancelling off, back presses and outside taps do not close the dialog, so the OK
        // button is the only way out.
        dialog!!.setCancelable(false)
        val deviceWidth = resources.displayMetrics.widthPixels

        val window = dialog!!.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val layout = mainView!!.findViewById<LinearLayout>(R.id.dialog_container)
        val params = layout.layoutParams
        // The container width is the smaller of the screen width minus 32 dp and a 500 dp cap,
        // both converted by Statics.pxFromDp, so narrow screens keep a side margin and wide ones
        // stop at the cap.
        params.width =
            min(deviceWidth - Statics.pxFromDp(activity, 32f), Statics.pxFromDp(activity, 500f)).toInt()
    }

    fun restartApplication() {
        val applicationContext = activity!!.applicationContext
        val packageManager = applicationContext.packageManager
        val intent = packageManager.getLaunchIntentForPackage(applicationContext.packageName)

        val componentName = intent!!.component
        // makeRestartActivityTask clears the existing task and starts the launch activity as its
        // root. The exit(0) that follows kills the current process, so the relaunched activity
        // starts in a new process.
        val mainIntent = Intent.makeRestartActivityTask(componentName)
        applicationContext.startActivity(mainIntent)
        Runtime.getRuntime().exit(0)
    }
}
