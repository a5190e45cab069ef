package com.cyrimex.ecushop.boostspeednext

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

/**
 * The picture buttons of the test, anti-theft and ramble pages.
 */
class CustomImageButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs)
