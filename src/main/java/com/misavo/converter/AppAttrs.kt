package com.misavo.converter

import vn.com.wes.converter.R

/**
 * The view ids that the screens look up, by name.
 */
object AppAttrs {
    object ViewIds {
        val adView = R.id.adView
        val btnAddVideo = R.id.btnAddVideo
        val btnCanceledit = R.id.btnCanceledit
        val btnDeleteItemImage = R.id.btnDeleteItemImage
        val btnExitJobVideo = R.id.btnExitJobVideo
        val btnOkedit = R.id.btnOkedit
        val btnSelectImage = R.id.btnSelectImage
        val checkChange = R.id.checkChange
        val ckb_record = R.id.ckb_record
        val edtEditName = R.id.edtEditName
        val edtUriVideo = R.id.edtUriVideo
        val edtUrlFileConvert = R.id.edtUrlFileConvert
        val imvEditNameRecord = R.id.imvEditNameRecord
        val imvEditname = R.id.imvEditname
        val imvEditnameVideo = R.id.imvEditnameVideo
        val imvItem = R.id.imvItem
        val ivBack = R.id.ivBack
        val ivFileIcon = R.id.ivFileIcon
        val ivNext = R.id.ivNext
        val ln_cameratogif = R.id.ln_cameratogif
        val ln_convertaudio = R.id.ln_convertaudio
        val ln_picturetogif = R.id.ln_picturetogif
        val ln_videotogif = R.id.ln_videotogif
        val messageSelectImage = R.id.messageSelectImage
        val navigationView = R.id.navigationView
        val peakArea = R.id.peakArea
        val re_ListimageDetail = R.id.re_ListimageDetail
        val recyclerViewContainer = R.id.recyclerViewContainer
        val seekBarFrame = R.id.seekBarFrame
        val seekBarRate = R.id.seekBarRate
        val seekBarRecord = R.id.seekBarRecord
        val seekBarTrans = R.id.seekBarTrans
        val stepIndicator = R.id.stepIndicator
        val tablayout = R.id.tablayout
        val toolbar = R.id.toolbar
        val tvFileName = R.id.tvFileName
        val tvHeader = R.id.tvHeader
        val tvPathIndicator = R.id.tvPathIndicator
        val tvTitle = R.id.tvTitle
        val txtRate = R.id.txtRate
        val txtRateFrame = R.id.txtRateFrame
        val txtRateKhunghinhVideo = R.id.txtRateKhunghinhVideo
        val txtRateTrans = R.id.txtRateTrans
        val txtTenfile = R.id.txtTenfile
        val txtTenfileconvert = R.id.txtTenfileconvert
        val txtTenfileimage = R.id.txtTenfileimage
        val txtTenfilevideo = R.id.txtTenfilevideo
        val txtUriVideoRecord = R.id.txtUriVideoRecord
        val txtUrlThumuc = R.id.txtUrlThumuc
        val view_pager = R.id.view_pager
    }
}
