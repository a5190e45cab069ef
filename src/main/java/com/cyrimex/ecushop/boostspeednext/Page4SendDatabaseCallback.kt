/*
 * OkHttp callback: a failure prints its stack trace, and a successful response logs json.length(),
 * the key count, beside the body. A null response or body throws inside the try and is swallowed,
 * and close still runs.
 */
package com.cyrimex.ecushop.boostspeednext

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class Page4SendDatabaseCallback(private val json: JSONObject) : Callback {
    override fun onFailure(call: Call?, exception: IOException?) { exception?.printStackTrace()}
    override fun onResponse(call: Call?, response: Response?) {
        try {
            if (response!!.isSuccessful) {
                val responseData = response.body()!!.string()
                Log.i("DataInCome", "${json.length()}" + "====" + responseData)
            }
        } catch (e: Exception) {}
        response?.close()
    }
}
