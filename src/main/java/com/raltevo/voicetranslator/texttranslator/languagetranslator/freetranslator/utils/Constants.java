/*
 * Holds the app's shared settings as mutable public static fields: one starting pair of language
 * names, codes and flag drawables, ad unit IDs, per-screen interstitial switches, the translate
 * page address and a list of language codes. Nothing is final, so any class can overwrite a value
 * and every reader then sees the new one.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils;

import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R;

import java.util.ArrayList;
import java.util.Arrays;

public class Constants {

    /**
     * country1, lng1 and flageAA start as one matching name, code and flag, and country2, lng2 and
     * flagBB as another; each is a separate field, so setting one leaves its partners unchanged.
     */
    public static String country1="English";
    public static String country2="African";

    public static String lng1="en";
    public static String lng2="af";
    public static String mylng="en";
    /**
     * Boxed Integer drawable IDs from R; if one is set to null, unboxing it throws
     * NullPointerException.
     */
    public static Integer flageAA=R.drawable.us;
    public static Integer flagBB=R.drawable.af;
    /**
     * click, percentage and impression start null; unboxing percentage into a float before it is
     * assigned throws NullPointerException.
     */
    public static String click;
    public  static  Float percentage;
    /**
     * floatVal starts at 30 while percentage starts null, so only floatVal can be unboxed without
     * throwing before anything is assigned.
     */
    public static Float floatVal=30f;
    public static String impression;
    public static String admob_native="YOUR_ADMOB_NATIVE_AD_ID";

    // admob
    public static String admob_app_id = "YOUR_ADMOB_APP_ID";
    public static String admob_banner_ad_id = "YOUR_ADMOB_BANNER_AD_ID";
    public static String admob_interstitial_ad_id = "YOUR_ADMOB_INTERSTITIAL_AD_ID";
    public static String admob_interstitial_Splash_Inter = "YOUR_ADMOB_SPLASH_INTERSTITIAL_AD_ID";
    // visibility
    public static String splash_interstitial = "adMob";
    public static String input_lang_interstitial = "off";
    public static String output_lang_interstitial = "off";
    public static String main_setting_interstitial = "off";
    public static String home_setting_interstitial = "off";
    public static String multi_trans_interstitial = "off";
    public static String exit_interstitial = "off";
    public static String exit_to_main_interstitial = "off";
    public static String single_lang_item_interstitial = "adMob";
    public static String single_lang_back_interstitial = "adMob";
    public static String multi_select_interstitial = "adMob";
    public static String multi_single_interstitial = "off";
    public static String multi_back_interstitial = "off";
    public static String permission_to_main_interstitial = "adMob";
    public static String rate_back_interstitial = "off";
    public static String multi_done_interstitial = "off";
    public static String multi_lang_back_interstitial = "off";
    public static String setting_to_main_interstitial = "off";
    public static String menu_rateus_interstitial = "off";
    // facebook
    public static String fb_Interstitle = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String fb_BannerAd = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String fb_rectangle = "YOUR_FB_RECTANGLE_PLACEMENT_ID";
    public static String fb_native = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String user="A";
    /**
     * Base address of the mobile translate page that translations and speech are read from; a
     * stand-in on this machine can take its place.
     */
    public static String translate_base_url = "https://translate.google.com";
    /**
     * A mutable ArrayList, so codes can be added or removed at runtime; contains scans it in order
     * and matches exact, case-sensitive strings.
     */
    public static ArrayList<String> nonAudioSupportedLangs = new ArrayList<>(Arrays.asList("am", "az", "be", "bg", "eu", "ce", "gl"
            , "ka", "he", "ht", "ga", "kk", "ky", "lb", "lo", "lt", "mg", "mhr", "mi", "mn", "ms", "mt", "fa", "pa", "sl", "tg", "ud", "uz", "xh", "yi"));

    public static Boolean gotSnapShot=false;
}
