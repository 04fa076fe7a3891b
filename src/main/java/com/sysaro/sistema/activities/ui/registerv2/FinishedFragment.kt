/*
 * Inflates the registration-finished layout into this view and opens the dashboard through
 * ActivityStarterUtil when it receives a RegisteredSuccessful step; it ignores all other steps.
 */
package com.sysaro.sistema.activities.ui.registerv2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.sysaro.sistema.R
import com.sysaro.sistema.util.ActivityStarterUtil

class FinishedFragment @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Passing attachToRoot as true adds the inflated layout straight into this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.register_v2_sms_finish, this, true)
    }

    fun onStepChanged(step: RegisterStep) {
        when (step) {
            RegisteredSuccessful -> {
                ActivityStarterUtil.dashboard(context)
            }
            else -> {}
        }
    }
}
