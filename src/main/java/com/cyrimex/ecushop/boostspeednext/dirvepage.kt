/*
 * Plain holder of two mutable strings, modenow and modelast.
 */
package com.cyrimex.ecushop.boostspeednext

class dirvepage(
    var modenow: String,
    var modelast: String
)
