package com.misavo.converter

import android.content.res.Resources
import android.support.annotation.StringRes
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.CommandBuilderFragment
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.flac.FlacOptionsFragment
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.gif.GifOptionsFragment
import com.misavo.converter.ui.screens.audio.jobmaker.cmdbuilder.mp4.Mp4CmdBuilderFragment
import vn.com.wes.converter.R

/**
 * The formats the job maker converts to, each with its card colours and options screen.
 */
enum class ConvertCommand(
    @StringRes private val labelRes: Int,
    private val colors: Gradient,
    private val createBuilder: () -> CommandBuilderFragment
) : CommandItem {
    GIF(R.string.command_gif, Gradient(0xFFFF9800.toInt(), 0xFFE91E63.toInt()), ::GifOptionsFragment),
    MP4(R.string.command_mp4, Gradient(0xFF03A9F4.toInt(), 0xFF3F51B5.toInt()), ::Mp4CmdBuilderFragment),
    FLAC(R.string.command_flac, Gradient(0xFF8BC34A.toInt(), 0xFF009688.toInt()), ::FlacOptionsFragment);

    override val key: String get() = name

    /**
     * A new options screen on each read, since a fragment instance is shown only once.
     */
    override val commandBuilder: CommandBuilderFragment get() = createBuilder()

    override fun getLabel(resources: Resources): String = resources.getString(labelRes)

    fun shortName() = name

    fun gradient() = colors
}
