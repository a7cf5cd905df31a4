/*
 * Base for option fragments that read input URIs from their arguments and pass a configured
 * CmdBuilder to buildCommand's callback.
 */
package com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder

import com.misavo.base.fragment.BaseFragment
import java.util.Collections

abstract class CommandBuilderFragment : BaseFragment() {

    // Read once from the fragment arguments and exposed read-only
    protected val inputFileUris: List<String> by lazy {
        // Throws on first access if the arguments lack the list.
        arguments?.getStringArrayList("inputFileUris")?.let { Collections.unmodifiableList(it) }
            ?: throw IllegalStateException("Missing argument inputFileUris")
    }

    abstract fun buildCommand(onSuccess: (CmdBuilder) -> Unit)
}
