/*
 * Checks SendService's number helpers, the frame check, the AdapterData store's defaults and the
 * first screen after a fresh launch, with no page involved.
 */
package com.cyrimex.ecushop.boostspeednext

import com.cyrimex.alphatec.thunder.AdapterData
import com.ecushop.beginble.SendService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SendServiceTest : AppTest() {
    @Test
    fun aFreshStartOpensDisplay() {
        agree()
        launch()
        assertTrue(screens.top is display)
    }

    @Test
    fun frameChecksumIsKeptAndAChangedCharacterDropsTheFrame() {
        connected()
        device.silent = true
        deliver(frame("U&0#A1XY-9") + "\n")
        // A correct frame sets m_name.
        assertEquals("XY-9", MainActivity.AppState.m_name)
        // A frame built for XY-8 and then edited to XY-7 no longer matches its trailing
        // characters, so it is dropped and XY-9 stays.
        deliver(frame("U&0#A1XY-8").replace("XY-8", "XY-7") + "\n")
        assertEquals("XY-9", MainActivity.AppState.m_name)
    }

    @Test
    fun hexAndBase64DigitsOnTheirEdges() {
        assertEquals("0000", SendService.dataToHex(0, 4))
        assertEquals("0046", SendService.dataToHex(70, 4))
        // dataToHex pads with zeros to the given width and writes lower-case digits, so 255 at
        // width 2 is "ff".
        assertEquals("ff", SendService.dataToHex(255, 2))
        assertEquals(0, SendService.HexToDec("0").toInt())
        assertEquals(255, SendService.HexToDec("FF").toInt())
        assertEquals(70, SendService.HexToDec("0046").toInt())
        // base64_To_dexAscii follows the standard Base64 alphabet order: A–Z 0–25, a–z 26–51,
        // digits 52–61, then + and /.
        assertEquals(0, SendService.base64_To_dexAscii("A"))
        assertEquals(25, SendService.base64_To_dexAscii("Z"))
        assertEquals(26, SendService.base64_To_dexAscii("a"))
        assertEquals(51, SendService.base64_To_dexAscii("z"))
        assertEquals(52, SendService.base64_To_dexAscii("0"))
        assertEquals(61, SendService.base64_To_dexAscii("9"))
        assertEquals(62, SendService.base64_To_dexAscii("+"))
        assertEquals(63, SendService.base64_To_dexAscii("/"))
    }

    @Test
    fun storeGivesFailAndMinusOneWhereNothingIsStored() {
        // A missing string reads as "fail" and a missing int as -1, never null.
        assertEquals("fail", AdapterData.Read(app, "Device", "DeviceName"))
        assertEquals(-1, AdapterData.ReadInt(app, "Page", "sound"))
        AdapterData.Save(app, "Device", "DeviceName", "HMSoft")
        assertEquals("HMSoft", AdapterData.Read(app, "Device", "DeviceName"))
        // Saving null reads back as "fail", the same as an entry that was never stored.
        AdapterData.Save(app, "Device", "DeviceName", null)
        assertEquals("fail", AdapterData.Read(app, "Device", "DeviceName"))
        AdapterData.SaveInt(app, "Ramble", "delay1", 30)
        assertEquals(30, AdapterData.ReadInt(app, "Ramble", "delay1"))
    }
}
