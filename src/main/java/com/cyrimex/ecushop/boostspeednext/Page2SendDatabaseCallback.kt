/*
 * OkHttp callback that prints the stack trace on failure and, for a successful response, logs the
 * JSON key count and the body text.
 */
package com.cyrimex.ecushop.boostspeednext

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class Page2SendDatabaseCallback(private val json: JSONObject) : Callback {
    override fun onFailure(call: Call?, exception: IOException?) {
        exception?.printStackTrace()
    }
    override fun onResponse(call: Call?, response: Response?) {
        try {
            if (response!!.isSuccessful) {
                val responseData = response.body()!!.string()
                Log.i("DataInCome", "${json.length()}" + "====" + responseData)
            }
        } catch (e: Exception) {
        }
        // Runs after the try, so the response is closed even when reading the body throws.
        response?.close()
    }
}
