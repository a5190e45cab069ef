/*
 * Agreement screen. Tapping the box toggles the agreed state, swapping its image and enabling or
 * disabling the next label. Tapping next stores ok in the argree table, closes this screen and
 * opens MainActivity. Each gain of window focus reapplies immersive full-screen mode, and back
 * needs two presses to exit.
 */
package com.cyrimex.ecushop.boostspeednext

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import com.cyrimex.alphatec.thunder.AdapterData

class argee : AppCompatActivity() {
    /**
     * Back-press state: 0 shows a hint and 1 exits. It is never reset, so every later back press
     * exits.
     */
    var exit = 0
    private var isCheckButton: Boolean = false

    /**
     * Table and column that the next tap writes to through AdapterData.Save.
     */
    internal var tableNameargree = "argree"
    internal var columnargree = arrayOf("argree_ok")

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive mode is not sticky: a swipe brings the bars back and clears the flags, so they
        // are set again whenever focus returns.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        val decorView = window.decorView
        decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // Hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    private fun showSystemUI() {
        val decorView = window.decorView
        decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.argee)


        findViewById<ImageButton>(R.id.box)
            .setOnClickListener {
                // Toggles on each tap; the next label's enabled state and colour follow
                // isCheckButton.
                if (!isCheckButton) {
                    isCheckButton = true
                    findViewById<ImageButton>(R.id.box)
                        .setImageResource(R.drawable.agree_3x)
                    findViewById<TextView>(R.id.next).isEnabled = true
                    findViewById<TextView>(R.id.next).setTextColor(Color.parseColor("#0C6DFD"))
                } else {
                    isCheckButton = false
                    findViewById<ImageButton>(R.id.box)
                        .setImageResource(R.drawable.un_agree_3x)
                    findViewById<TextView>(R.id.next).setTextColor(Color.parseColor("#000000"))
                    findViewById<TextView>(R.id.next).isEnabled = false
                }
            }
        findViewById<TextView>(R.id.next).setOnClickListener {

            // Saves ok first, then finishes this screen so that back from MainActivity does not
            // return here.
            AdapterData.Save(applicationContext, tableNameargree, columnargree[0], "ok")
            finish()
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)

        }
    }

    override fun onBackPressed() {
        if (exit == 0) {
            Toast.makeText(baseContext, "Press back again to exit", Toast.LENGTH_SHORT).show()
            exit = 1
        } else {
            // Closes every activity in this task, then ends the process.
            finishAffinity()
            System.exit(0)
        }
    }
}
