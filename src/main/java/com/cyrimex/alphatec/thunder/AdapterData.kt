/*
 * Stores strings and ints on the phone under a table and column pair, each table being its own
 * private SharedPreferences file, and reads give fixed sentinels instead of nulls.
 */
package com.cyrimex.alphatec.thunder

import android.content.Context

/**
 * Values kept on the phone by table and column, one SharedPreferences file a table.
 */
object AdapterData {
    /**
     * A missing column reads as "fail", so callers test for that text; a stored "fail" looks the
     * same.
     */
    fun Read(context: Context, table: String, column: String): String =
        context.getSharedPreferences(table, Context.MODE_PRIVATE).getString(column, null) ?: "fail"

    /**
     * A null value clears the column.
     */
    fun Save(context: Context, table: String, column: String, value: String?) {
        context.getSharedPreferences(table, Context.MODE_PRIVATE).edit().putString(column, value).apply()
    }

    /**
     * -1 when the column is absent.
     */
    fun ReadInt(context: Context, table: String, column: String): Int =
        context.getSharedPreferences(table, Context.MODE_PRIVATE).getInt(column, -1)

    fun SaveInt(context: Context, table: String, column: String, value: Int) {
        context.getSharedPreferences(table, Context.MODE_PRIVATE).edit().putInt(column, value).apply()
    }
}
