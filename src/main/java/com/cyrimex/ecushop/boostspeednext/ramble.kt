/*
 * Shows three ramble slot buttons. A tap stores the slot in MainActivity.AppState and opens
 * ramble_style, which reads it from there. Back sets display as MainActivity's next screen before
 * finishing.
 */
package com.cyrimex.ecushop.boostspeednext

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.ecushop.beginble.SendService

/**
 * Picks the ramble slot (1, 2 or 3) whose style ramble_style loads and stores.
 */
class ramble : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_ramble)
        findViewById<View>(R.id.ramble_mode1).setOnClickListener { open(1) }
        findViewById<View>(R.id.ramble_mode2).setOnClickListener { open(2) }
        findViewById<View>(R.id.ramble_mode3).setOnClickListener { open(3) }
    }

    private fun open(slot: Int) {
        // Set before startActivity so ramble_style sees the new slot when it starts.
        MainActivity.AppState.rambleSelect_mode = slot
        startActivity(Intent(this, ramble_style::class.java))
    }

    override fun onBackPressed() {
        SendService.setfin("display")
        finish()
    }
}
