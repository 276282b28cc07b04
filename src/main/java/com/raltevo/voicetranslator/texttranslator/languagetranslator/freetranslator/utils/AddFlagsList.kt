/*
 * Supplies the fixed catalogue of languages as MyFlag entries. Each entry is built from a language
 * code, a flag drawable, an English display name and a boolean. The single companion function
 * builds the list from literals on every call. So each caller gets its own mutable ArrayList, and
 * changes to one copy don't reach another.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils

import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MyFlag
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R

/**
 * Holds no state; callers reach the companion function without creating an instance.
 */
class AddFlagsList {
    companion object {
        /**
         * Returns 87 entries: 57 have the boolean true and 30 have it false. Codes stand as
         * written and are mostly two letters, with mhr the one three-letter code. Most drawables
         * share the code's name, except English, which uses R.drawable.us, and mhr, which uses
         * R.drawable.mh. So a drawable can't always be derived from its code. No code or display
         * name appears twice.
         */
        fun addFlagsToList(): ArrayList<MyFlag> {
            // The list order is the returned order, so inserting or moving an entry shifts the
            // index of every later one. Entries are grouped by the first letter of the display
            // name but not sorted within a group. For example, Azerbaijani precedes Armenian and
            // Albanian, and English follows Estonian. The first entry pairs code af with
            // R.drawable.af, the name African and true.
            return arrayListOf(
                MyFlag("af", R.drawable.af, "African", true),
                MyFlag("am", R.drawable.am, "Amharic", false),
                MyFlag("ar", R.drawable.ar, "Arabic", true),
                MyFlag("az", R.drawable.az, "Azerbaijani", false),
                MyFlag("hy", R.drawable.hy, "Armenian", true),
                MyFlag("sq", R.drawable.sq, "Albanian", true),
                MyFlag("be", R.drawable.be, "Belarusian", false),
                MyFlag("bg", R.drawable.bg, "Bulgarian", false),
                MyFlag("bn", R.drawable.bn, "Bengali", true),
                MyFlag("bs", R.drawable.bs, "Bosnian", true),
                MyFlag("eu", R.drawable.eu, "Basque", false),
                MyFlag("my", R.drawable.my, "Burmese", true),
                MyFlag("ca", R.drawable.ca, "Catalan", true),
                MyFlag("ce", R.drawable.ce, "Cebuano", false),
                MyFlag("cs", R.drawable.cs, "Czech", true),
                MyFlag("hr", R.drawable.hr, "Croatian", true),
                MyFlag("zh", R.drawable.zh, "Chinese", true),
                MyFlag("da", R.drawable.da, "Danish", true),
                MyFlag("nl", R.drawable.nl, "Dutch", true),
                MyFlag("eo", R.drawable.eo, "Esperanto", true),
                MyFlag("et", R.drawable.et, "Estonian", true),
                MyFlag("en", R.drawable.us, "English", true),
                MyFlag("fi", R.drawable.fi, "Finnish", true),
                MyFlag("fr", R.drawable.fr, "French", true),
                MyFlag("de", R.drawable.de, "German", true),
                MyFlag("el", R.drawable.el, "Greek", true),
                MyFlag("gl", R.drawable.gl, "Galician", false),
                MyFlag("gu", R.drawable.gu, "Gujarati", true),
                MyFlag("ka", R.drawable.ka, "Georgian", false),
                MyFlag("he", R.drawable.he, "Hebrew", false),
                MyFlag("hi", R.drawable.hi, "Hindi", true),
                MyFlag("ht", R.drawable.ht, "Haitian", false),
                MyFlag("hu", R.drawable.hu, "Hungarian", true),
                MyFlag("ga", R.drawable.ga, "Irish", false),
                MyFlag("id", R.drawable.id, "Indonesian", true),
                MyFlag("it", R.drawable.it, "Italian", true),
                MyFlag("ja", R.drawable.ja, "Japanese", true),
                MyFlag("jv", R.drawable.jv, "Javanese", true),
                MyFlag("kk", R.drawable.kk, "Kazakh", false),
                MyFlag("km", R.drawable.km, "Khmer", true),
                MyFlag("kn", R.drawable.kn, "Kannada", true),
                MyFlag("ko", R.drawable.ko, "Korean", true),
                MyFlag("ky", R.drawable.ky, "Kyrgyz", false),
                MyFlag("la", R.drawable.la, "Latin", true),
                MyFlag("lb", R.drawable.lb, "Luxembourgish", false),
                MyFlag("lo", R.drawable.lo, "Laotian", false),
                MyFlag("lt", R.drawable.lt, "Lithuanian", false),
                MyFlag("lv", R.drawable.lv, "Latvian", true),
                MyFlag("mg", R.drawable.mg, "Malagasy", false),
                MyFlag("mhr", R.drawable.mh, "HillMari", false),
                MyFlag("mi", R.drawable.mi, "Maori", false),
                MyFlag("mk", R.drawable.mk, "Macedonian", true),
                MyFlag("ml", R.drawable.ml, "Malayalam", true),
                MyFlag("mn", R.drawable.mn, "Mongolian", false),
                MyFlag("mr", R.drawable.mr, "Marathi", true),
                MyFlag("ms", R.drawable.ms, "Malay", false),
                MyFlag("mt", R.drawable.mt, "Maltese", false),
                MyFlag("ne", R.drawable.ne, "Nepali", true),
                MyFlag("no", R.drawable.no, "Norwegian", true),
                MyFlag("fa", R.drawable.fa, "Persian", false),
                MyFlag("pl", R.drawable.pl, "Polish", true),
                MyFlag("pt", R.drawable.pt, "Portuguese", true),
                MyFlag("pa", R.drawable.pa, "Punjabi", false),
                MyFlag("ro", R.drawable.ro, "Romanian", true),
                MyFlag("ru", R.drawable.ru, "Russian", true),
                MyFlag("es", R.drawable.es, "Spanish", true),
                MyFlag("si", R.drawable.si, "Sinhalese", true),
                MyFlag("sk", R.drawable.sk, "Slovak", true),
                MyFlag("sl", R.drawable.sl, "Slovenian", false),
                MyFlag("sr", R.drawable.sr, "Serbian", true),
                MyFlag("su", R.drawable.su, "Sundanese", true),
                MyFlag("sv", R.drawable.sv, "Swedish", true),
                MyFlag("sw", R.drawable.sw, "Swahili", true),
                MyFlag("te", R.drawable.te, "Telugu", true),
                MyFlag("ta", R.drawable.ta, "Tamil", true),
                MyFlag("tg", R.drawable.tg, "Tajik", false),
                MyFlag("th", R.drawable.th, "Thai", true),
                MyFlag("tl", R.drawable.tl, "Tagalog", true),
                MyFlag("tr", R.drawable.tr, "Turkish", true),
                MyFlag("ud", R.drawable.ud, "Udmurt", false),
                MyFlag("uk", R.drawable.uk, "Ukrainian", true),
                MyFlag("ur", R.drawable.ur, "Urdu", true),
                MyFlag("uz", R.drawable.uz, "Uzbek", false),
                MyFlag("vi", R.drawable.vi, "Vietnamese", true),
                MyFlag("cy", R.drawable.cy, "Welsh", true),
                MyFlag("xh", R.drawable.xh, "Xhosa", false),
                MyFlag("yi", R.drawable.yi, "Yiddish", false)
            )
        }
    }
}
