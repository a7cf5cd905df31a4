/*
 * Base for wizard step fragments, which each decide what the host's next button does.
 */
package com.misavo.converter.ui.screens.audio.jobmaker

import com.misavo.base.fragment.BaseFragment

abstract class BaseStepFragment : BaseFragment() {
    abstract fun onNextClicked()
}
