package com.cyrimex.ecushop.boostspeednext

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LinkTest : AppTest() {
    @Test
    fun identificationFillsTheNames() {
        connected()
        println(device.received)
        assertEquals("TC", MainActivity.Foo.p_name)
        assertEquals("TY-3", MainActivity.Foo.m_name)
        assertEquals("3.0", MainActivity.Foo.v_name)
        assertEquals("1.2", MainActivity.Foo.h_name)
        assertTrue(MainActivity.Foo.chkconnect)
    }
}
