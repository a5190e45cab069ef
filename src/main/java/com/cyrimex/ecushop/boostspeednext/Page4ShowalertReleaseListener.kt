/*
 * Dialog click listener object that only dismisses the dialog, whichever button was pressed.
 */
package com.cyrimex.ecushop.boostspeednext

import android.content.DialogInterface

internal object Page4ShowalertReleaseListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
