/*
 * Lists one command choice by key, label and its builder fragment.
 */
package com.misavo.converter

import android.content.res.Resources
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CommandBuilderFragment

interface CommandItem {

  val key: String
  val commandBuilder: CommandBuilderFragment
  fun getLabel(resources: Resources): String

}
