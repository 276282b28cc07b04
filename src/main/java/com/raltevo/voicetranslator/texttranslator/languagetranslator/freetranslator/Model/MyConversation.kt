package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model

/**
 * Plain holder for one stored conversation row, in the column order of the conversation table.
 */
class MyConversation(
    var id: Int,
    var user: String,
    var inputtext: String,
    var outputtext: String,
    var inputlng: String,
    var outputlng: String,
    var flag: Int
)
