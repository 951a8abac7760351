/*
 * Compound view that inflates the backup placeholder layout into itself. It exposes setters for
 * the title, the description and two buttons, and BackupPlaceholderFragment.renderView drives them
 * from a BackupPlaceholderBundle. Every constructor inflates the layout, so the child views exist
 * as soon as construction finishes.
 */
package com.belnonex.hidrive.views.backup.placeholder

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.belnonex.hidrive.R

import kotlinx.android.synthetic.main.view_placeholder_backup.view.*

class BackupPlaceholderView : RelativeLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    fun setTitleText(text: String) {
        // The safe call makes this a no-op when the synthetic lookup finds no such child.
        tvTitle?.text = text
    }

    fun setDescriptionText(text: String) {
        tvDescription?.text = text
    }

    fun setPositiveViewText(text: String) {
        tvPositiveButton?.text = text
    }

    fun setNegativeViewText(text: String) {
        tvNegativeButton?.text = text
    }

    // Takes an android.view.View visibility constant such as View.VISIBLE or View.GONE.
    fun setPositiveViewVisibility(visibility: Int) {
        tvPositiveButton?.visibility = visibility
    }

    fun setNegativeViewVisibility(visibility: Int) {
        tvNegativeButton?.visibility = visibility
    }

    fun setPositiveViewClickListener(clickListener: () -> Unit) {
        // Each call replaces the previous listener; the lambda is wrapped because
        // setOnClickListener expects a View.OnClickListener.
        tvPositiveButton?.setOnClickListener { clickListener() }
    }

    fun setNegativeViewClickListener(clickListener: () -> Unit) {
        tvNegativeButton?.setOnClickListener { clickListener() }
    }

    // Private API

    private fun initView(context: Context) {
        // View.inflate with this as the root attaches the inflated children directly to this
        // RelativeLayout.
        inflate(context, R.layout.view_placeholder_backup, this)
    }
}
