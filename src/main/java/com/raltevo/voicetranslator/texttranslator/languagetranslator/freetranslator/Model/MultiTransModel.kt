/*
 * Mutable holder of one integer flag and three strings: cName, trans and code.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model

class MultiTransModel(
    var flag: Int,
    var cName: String,
    var trans: String,
    var code: String
)
