/*
 * Collects the images the user picks, lists them, and lets any of them be removed. With at least
 * two chosen, it copies them in order into GifConverter/temp and then opens
 * ImageToVideoSettingFragment. selectedUris is the fragment-owned list, and the adapter's items
 * mirror it, so every add or remove touches both at the same position. Picker results come back in
 * onActivityResult, either as a single data Uri or as clipData. The copy runs as an RxJava chain
 * on an IO thread, and its subscription is kept in disposables until onDestroy.
 */
package com.misavo.converter.ui.screens

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.misavo.base.fragment.BaseFragment
import com.misavo.base.ui.ActivityHost
import com.misavo.base.ui.ToolbarController
import com.misavo.base.ui.state.ListState
import com.misavo.base.ui.state.TitleProvider
import com.misavo.converter.ui.main.ImageAdapter
import com.misavo.converter.ui.toolbar.DefaultToolbarController
import com.misavo.converter.util.closeQuietly
import com.misavo.converter.util.copyStream
import com.misavo.converter.util.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import vn.com.wes.converter.R

class SelectImageFragment : BaseFragment(), ActivityHost, TitleProvider, ListState {
    private lateinit var adapterListImage: ImageAdapter
    /**
     * Lives as long as the fragment rather than the view, and duplicates are kept; the same image
     * picked twice is listed and copied twice.
     */
    private val selectedUris = ArrayList<Uri>()
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onActionClick(): Boolean {
        // For example, one picked image gives the toast and no copy; two or more start the copy
        // with the list itself.
        if (selectedUris.size >= 2){
            copyImagesToTemp(selectedUris)
        }
        else
            showToast("Bạn phải chọn ít nhất 2 ảnh", Toast.LENGTH_SHORT)
        return true
    }
    override fun getLayoutResId(): Int = R.layout.fragment_select_file

    override val title = "Select file image"

    override val toolbarController: ToolbarController = DefaultToolbarController()
    override val contentLayoutId: Int = R.layout.actionbar_default
    override val actionIcon: Int get() = R.drawable.ic_next_right
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A view made anew (e.g. after Exit) lists the pictures still held
        adapterListImage = ImageAdapter().apply { items.addAll(selectedUris) }

        val decoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.re_ListimageDetail).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.re_ListimageDetail).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.re_ListimageDetail).adapter = adapterListImage
        adapterListImage.notifyDataChanged()



        // position indexes both lists, which stays valid only because they are always changed
        // together.
        adapterListImage.setClickListener {  position, url ->
            AlertDialog.Builder(context).apply {
                setTitle("Tùy chọn")
                setMessage("Bạn có muốn xóa hình ảnh không ?")
                setCancelable(false)
                setPositiveButton("Có") { _, _ ->
                    selectedUris.removeAt(position)
                    adapterListImage.items.removeAt(position)
                    adapterListImage.notifyDataChanged()
                }
                setNegativeButton("Không", NoOpClickListener)
            }.create().show()
        }

        requireView().findViewById<TextView>(R.id.btnSelectImage).setOnClickListener {
            // Hides the hint once the picker is opened; nothing shows it again.
            requireView().findViewById<TextView>(R.id.messageSelectImage).visibility= View.GONE
            val intent = Intent()
                intent.type = "image/*"
                // Allowing multiple selection is why results may arrive in clipData instead of
                // data.data.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                intent.action = Intent.ACTION_GET_CONTENT
                // Request code 1 is the value onActivityResult checks before reading the result.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data !== null) {
                    // A single pick sets data.data. A multi-pick leaves it null and fills
                    // clipData; for example, three images loop three times, adding each one to
                    // both lists.
                    val uri = data.data
                    if (uri != null) {
                        selectedUris.add(uri)
                        adapterListImage.addItem(uri)
                        adapterListImage.notifyDataChanged()
                    } else {
                        if (data.clipData != null) {
                            val count = data.clipData!!.itemCount
                            for (i in 0 until count) {
                                val imageUri: Uri = data.clipData!!.getItemAt(i).uri
                                selectedUris.add(imageUri)
                                adapterListImage.addItem(imageUri)
                                adapterListImage.notifyDataChanged()

                            }
                        }
                    }

                }
            }
        }
    }

    private fun copyImagesToTemp(images: List<Uri>) {
        // Shared across all emitted images so each copy gets its own file name
        var index = 0
        // fromIterable emits the images one after another on a single IO worker, so index follows
        // list order. For example, [a, b, c] becomes image_0.png, image_1.png and image_2.png.
        val disposable = io.reactivex.Observable.fromIterable(images)
                .subscribeOn(Schedulers.io())
                .doOnNext { imageUri ->
                    var outputStream: OutputStream? = null
                    var inputStream: InputStream? = null
                    // The folder path is rebuilt for each image, and the temp folder is created on
                    // the first image if it is missing.
                    val sdcard = Environment.getExternalStorageDirectory()
                    val outputDir = File(sdcard, "GifConverter")
                    val tempImages = File(outputDir, "temp")
                    if (!tempImages.exists()) {
                        tempImages.mkdirs()
                    }
                    val tempImageAbsFile = File(tempImages,"image_${index}.png")
                    if (tempImageAbsFile.exists()){
                        tempImageAbsFile.deleteOnExit()
                    }
                    tempImageAbsFile.createNewFile()
                    // A failed copy ends the run with the error toast; the settings do not open.
                    try {

                        inputStream = context?.contentResolver?.openInputStream(imageUri)
                        // FileOutputStream truncates an existing file of the same name, so a copy
                        // from an earlier run is overwritten.
                        outputStream = FileOutputStream(tempImageAbsFile)

                        // If the fragment is detached, context is null and this throws.
                        copyStream(inputStream!!, outputStream, 4096)
                    }  catch (t: Throwable) {
                        t.printStackTrace()
                        // Rethrowing sends the error to the subscriber's error handler below,
                        // which also stops any remaining images.
                        throw t
                    }
                    finally {
                        inputStream.closeQuietly()
                        outputStream.closeQuietly()
                        // Advances in finally so the next image gets the next number even after
                        // the close calls.
                        index++
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { throwable ->
                    Toast.makeText(context, "copy error", Toast.LENGTH_SHORT).show() }, {
                    // Runs on the main thread only after every image is copied; no list is passed
                    // to the next fragment.
                    navigator?.showFragment(ImageToVideoSettingFragment())
                })
        // Kept here so onDestroy's dispose stops the copy and its callbacks once the fragment is
        // destroyed.
        disposables.add(disposable)
    }
}
