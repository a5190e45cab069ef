/*
 * Dialog click listener, shared as one object, that dismisses the dialog for any button.
 */
package com.cyrimex.ecushop.boostspeednext

import android.content.DialogInterface

internal object Page2ShowalertConnectListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()

    }
}
