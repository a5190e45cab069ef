package com.cyrimex.ecushop.boostspeednext

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * The text buttons of the test, anti-theft and ramble pages.
 */
class CustomButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
