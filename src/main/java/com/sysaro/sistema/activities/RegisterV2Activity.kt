/*
 * Runs a step-by-step registration flow in which three panels (register form, SMS step and
 * finished screen), found by view id in one layout, are shown one at a time. A view model that
 * outlives recreation gets user preferences, a UserApi and this activity as its step listener.
 * Each step reported to onStepChanged picks the visible panel and is then forwarded to all three
 * panels. On start, a step saved in preferences is handed to the view model. On resume, a finished
 * registration switches to RegisteredSuccessful; otherwise the current step is re-applied.
 * Permission and activity results are relayed to the register panel.
 */
package com.sysaro.sistema.activities

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.R
import com.sysaro.sistema.activities.ui.registerv2.FinishedFragment
import com.sysaro.sistema.activities.ui.registerv2.OnRegisterStepListener
import com.sysaro.sistema.activities.ui.registerv2.RegisterCreating
import com.sysaro.sistema.activities.ui.registerv2.RegisterFailed
import com.sysaro.sistema.activities.ui.registerv2.RegisterInit
import com.sysaro.sistema.activities.ui.registerv2.RegisterStep
import com.sysaro.sistema.activities.ui.registerv2.RegisterV2Fragment
import com.sysaro.sistema.activities.ui.registerv2.RegisterV2ViewModel
import com.sysaro.sistema.activities.ui.registerv2.RegisteredSuccessful
import com.sysaro.sistema.activities.ui.registerv2.SMSFailed
import com.sysaro.sistema.activities.ui.registerv2.SMSFragment
import com.sysaro.sistema.activities.ui.registerv2.WaitingForSMS
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.UserApi
import com.sysaro.sistema.core.extensions.visible

class RegisterV2Activity : BaseActionBarActivity(), OnRegisterStepListener {

  private lateinit var viewModel: RegisterV2ViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.register_v2_activity)

    // The provider scoped to this activity returns the same view model after a configuration
    // change, so the setters below run again on every onCreate and point the retained view model
    // at this new activity instance.
    this.viewModel = ViewModelProvider(this).get(RegisterV2ViewModel::class.java)

    this.viewModel.setUserPreferences(this.userPreferences())
    this.viewModel.setUserApi(
        UserApi(UrlUtil(BuildConfig.API_URL), this.myApplication.server.apiService())
    )
    this.viewModel.setListener(this)

    // Only a fresh start forces the register panel here; after a recreation onResume re-applies
    // the view model's current step instead.
    if (savedInstanceState == null) {
      changeFragment("register")
    }

    // Only the register and SMS panels are initialized with the activity and view model; the
    // finished panel only receives steps through onStepChanged.
    this.findViewById<RegisterV2Fragment>(R.id.register_v2_act_frag_register).initialize(
        this@RegisterV2Activity,
        this@RegisterV2Activity.viewModel
    )
    this.findViewById<SMSFragment>(R.id.register_v2_act_frag_sms).initialize(
        this@RegisterV2Activity,
        this@RegisterV2Activity.viewModel
    )
  }

  override fun onStart() {
    super.onStart()
    // A null saved step leaves the view model's step untouched; otherwise the saved step is passed
    // to changeStep before onResume runs.
    val lastStep = this@RegisterV2Activity.userPreferences().getCurrentRegStep()
    lastStep?.let {
      this.viewModel.changeStep(it)
    }
  }

  // Back navigation is ignored on this screen
  override fun onBackPressed() {
  }

  override fun onStepChanged(step: RegisterStep) {
    // Steps not listed here leave panel visibility as it was, but they are still forwarded to all
    // three panels below.
    when (step) {
      is RegisterInit -> {
        changeFragment("register")
      }
      is RegisterCreating -> {
        changeFragment("register")
      }
      is RegisterFailed -> {
        changeFragment("register")
      }
      is WaitingForSMS -> {
        changeFragment("sms")
      }
      is SMSFailed -> {
        changeFragment("sms")
      }
      is RegisteredSuccessful -> {
        changeFragment("registerFinished")
      }
      else -> {}
    }
    // Every panel gets every step, whether it is shown or hidden.
    this.findViewById<RegisterV2Fragment>(R.id.register_v2_act_frag_register).onStepChanged(step)
    this.findViewById<SMSFragment>(R.id.register_v2_act_frag_sms).onStepChanged(step)
    this.findViewById<FinishedFragment>(R.id.register_v2_act_frag_finished).onStepChanged(step)
  }

  override fun onResume() {
    super.onResume()

    // onStart runs before this, so a finished registration overrides any saved step. Otherwise the
    // current step goes straight to onStepChanged, which refreshes visibility without a new step
    // passing through changeStep.
    if (this.viewModel.finishedReg())
      this.viewModel.changeStep(RegisteredSuccessful)
    else
      this.onStepChanged(this.viewModel.currentStep)
  }

  /**
   * Shows the panel for the key and hides the other two; an unknown key leaves show null, which
   * hides all three. Nothing changes while the activity is finishing.
   */
  private fun changeFragment(which: String) {
    if (isFinishing) return

    val show = when (which) {
      "register" -> this.findViewById<RegisterV2Fragment>(R.id.register_v2_act_frag_register)
      "sms" -> this.findViewById<SMSFragment>(R.id.register_v2_act_frag_sms)
      "registerFinished" -> this.findViewById<FinishedFragment>(R.id.register_v2_act_frag_finished)
      else -> null
    }

    this.findViewById<RegisterV2Fragment>(R.id.register_v2_act_frag_register)
        .visible(show == this.findViewById<RegisterV2Fragment>(R.id.register_v2_act_frag_register))
    this.findViewById<SMSFragment>(R.id.register_v2_act_frag_sms)
        .visible(show == this.findViewById<SMSFragment>(R.id.register_v2_act_frag_sms))
    this.findViewById<FinishedFragment>(R.id.register_v2_act_frag_finished)
        .visible(show == this.findViewById<FinishedFragment>(R.id.register_v2_act_frag_finished))
  }

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<out String>,
      grantResults: IntArray
  ) {
    // The register panel sees the result before the base class handles it.
    this.findViewById<RegisterV2Fragment>(R.id.register_v2_act_frag_register)
        .onRequestPermissionsResult(requestCode, permissions, grantResults)
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  override fun onActivityResult(
      requestCode: Int,
      resultCode: Int,
      data: Intent?
  ) {
    // Same order as the permission result: the register panel first, then the base class.
    this.findViewById<RegisterV2Fragment>(R.id.register_v2_act_frag_register)
        .onActivityResult(requestCode, resultCode, data)
    super.onActivityResult(requestCode, resultCode, data)
  }
}
