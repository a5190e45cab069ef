/*
 * Keeps static references to the live MainActivity, display and view_ramble so screens can reach
 * each other, together with the name of the screen MainActivity opens next. sendData hands text to
 * MainActivity's link, and the helpers build and parse the hex fields of frames.
 */
package com.ecushop.beginble

import com.cyrimex.ecushop.boostspeednext.MainActivity
import com.cyrimex.ecushop.boostspeednext.display
import com.cyrimex.ecushop.boostspeednext.view_ramble.view_ramble

/**
 * Process-wide links between the screens and the frame helpers every screen uses.
 */
object SendService {
    /**
     * Set by the screens themselves; null until then.
     */
    @JvmField var mainActivity: MainActivity? = null
    @JvmField var pagedisplay: display? = null
    private var pageviewramble: view_ramble? = null
    private val next = Fin()

    /**
     * The screen MainActivity opens on its next onResume.
     */
    class Fin {
        var fin = "display"
    }

    fun getMainActivity(): MainActivity? = mainActivity

    fun getPageviewramble(): view_ramble? = pageviewramble

    fun setPageviewramble(view: view_ramble) {
        pageviewramble = view
    }

    fun getfin(): Fin = next

    fun setfin(fin: String) {
        next.fin = fin
    }

    /**
     * Writes the text to the device; nothing happens while no MainActivity holds the link.
     */
    fun sendData(data: String) {
        mainActivity?.send(data.toByteArray())
    }

    /**
     * The sum of the character codes from start to the end of data less skipEnd characters, plus
     * seed, as the last `digits` upper-case hex digits.
     */
    fun checkSum(data: String, start: Int, digits: Int, seed: Int, skipEnd: Int): String {
        var sum = seed
        // checkSum("AB", 0, 2, 0, 0) adds 65 and 66 to get 131, hex 83. A sum of 0x1A3 keeps "A3",
        // and a sum of 5 is padded to "05".
        for (i in start until data.length - skipEnd) {
            sum += data[i].code
        }
        val hex = Integer.toHexString(sum).uppercase().padStart(digits, '0')
        return hex.substring(hex.length - digits)
    }

    /**
     * Lower-case and zero-padded to digits, so dataToHex(30, 2) gives "1e".
     */
    fun dataToHex(value: Int, digits: Int): String = String.format("%0${digits}x", value)

    /**
     * Throws NumberFormatException on text that is not hex; "A3" gives 163.
     */
    fun HexToDec(hex: String): Long = java.lang.Long.parseLong(hex, 16)

    /**
     * The value of one base64 digit: A-Z 0..25, a-z 26..51, 0-9 52..61, + 62, / 63.
     */
    fun base64_To_dexAscii(digit: String): Int {
        val c = digit[0]
        // Only the first character is read, and any character outside the listed sets also gives
        // 63; "a" gives 26 and "9" gives 61.
        return when (c) {
            in 'A'..'Z' -> c - 'A'
            in 'a'..'z' -> c - 'a' + 26
            in '0'..'9' -> c - '0' + 52
            '+' -> 62
            else -> 63
        }
    }
}
