/*
 * Fills RecyclerView rows with translations (flag, language name, translated text), with
 * copy-to-clipboard and tap-to-play actions, and shows native ad panels inside some rows. The
 * constructor reads a saved text size once, and every bind applies it. A row tap hands the
 * translation and its language code to the MediaPlayerListener. Two counters kept across binds
 * step through the Facebook and AdMob ad lists, so which ad a row shows depends on the order of
 * binds rather than on its position.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MultiTransModel
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleFBNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.SingleNativeHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.MediaPlayerListener

import java.util.ArrayList

class MultiLangDisplayAdapter(mContext: Context, mTrans: ArrayList<MultiTransModel>, fbAds: ArrayList<NativeAd>,
                              admobAds: ArrayList<UnifiedNativeAd>, mediaListener: MediaPlayerListener)
    : RecyclerView.Adapter<MultiLangDisplayAdapter.myViewHolder>() {

    private var mContext: Context = mContext
    private var mTrans = mTrans
    private var fbAds: ArrayList<NativeAd> = fbAds
    private var admobAds: ArrayList<UnifiedNativeAd> = admobAds
    /**
     * Index into fbAds, taken modulo the list size. It only advances when a row at a multiple of 8
     * is bound and Facebook ads exist.
     */
    var fbCounter: Int = 0
    var adMobCounter: Int = 0
    val mediaListener: MediaPlayerListener
    /**
     * Read only at construction from the "floatVal" preference, defaulting to Constants.floatVal,
     * so a later change to that preference is not seen by this adapter. A value of 0 makes each
     * bind fall back to 30px.
     */
    var floatVal: Float
    init {
        this.mediaListener = mediaListener
        val myPreferences = mContext.getSharedPreferences(mContext.packageName, Context.MODE_PRIVATE)
        floatVal = myPreferences.getFloat("floatVal", Constants.floatVal)

    }
    /**
     * Each lookup runs once per inflated holder. Every row layout holds both the translation views
     * and the ad views, and binding only toggles their visibility.
     */
    inner class myViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {
        internal var ml_flag = itemView.findViewById<ImageView>(R.id.mt_adapt_flag_img)
        internal var ml_Cname = itemView.findViewById<TextView>(R.id.mt_adapt_cont_name)
        internal var ml_trans = itemView.findViewById<TextView>(R.id.mt_adapt_trans)
        internal var ml_copy = itemView.findViewById<ImageView>(R.id.mt_copy_text)
        internal var nativeAdContainer = itemView.findViewById<NativeAdLayout>(R.id.native_ad_container)
        internal var admobAdLoader = itemView.findViewById<FrameLayout>(R.id.admobAdLoader)
        internal var admob_native_adview = itemView.findViewById<UnifiedNativeAdView>(R.id.admob_native_adview)
        internal var ad_panel = itemView.findViewById<LinearLayout>(R.id.ad_panel)
        internal var audio_sign = itemView.findViewById<ImageView>(R.id.audio_sign)



    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): myViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.multi_lang_adapter_view,parent,false)

        return myViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Only translations count as items; ads are shown inside translation rows and add no rows
        // of their own.
        return mTrans.size
    }

    override fun onBindViewHolder(holder: myViewHolder, position: Int) {
        val model : MultiTransModel = mTrans[position]

        // The audio icon is hidden when the row's language code matches any entry in the non-audio
        // list, and shown again on a recycled holder otherwise.
        holder.audio_sign.visibility = View.VISIBLE
        for (lang in Constants.nonAudioSupportedLangs) {
            if (model.code == lang) {
                holder.audio_sign.visibility = View.GONE
            }
        }


        holder.ml_flag.setImageResource(model.flag)
        holder.ml_Cname.text = model.cName
        holder.ml_trans.text = model.trans
        // Sizes are raw pixels (COMPLEX_UNIT_PX), so they do not scale with the system font
        // setting. For example, a saved 0 gives 30px and a saved 45 gives 45px.
        if(floatVal == 0.0f){
            holder.ml_trans.setTextSize(TypedValue.COMPLEX_UNIT_PX,30.0f)
        }else{
        holder.ml_trans.setTextSize(TypedValue.COMPLEX_UNIT_PX,floatVal)
        }
        holder.ml_copy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view1: View?) {
                // The cast allows null, but the !! below throws if the clipboard service is
                // missing.
                val clipboard: ClipboardManager? = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clipData: ClipData = ClipData.newPlainText("Translation", model.trans)
                clipboard!!.setPrimaryClip(clipData)
                Toast.makeText(mContext, "Copied: \n" + model.trans, Toast.LENGTH_SHORT).show()
            }
        })

        // This listener is set whether or not the audio icon was hidden above; the
        // MediaPlayerListener gets the code and decides what to play.
        holder.itemView.setOnClickListener {
                mediaListener.startAudio(model.trans, model.code)
        }
        // Every 8th row shows a Facebook native ad, every other 4th row an AdMob one
        if (position % 8 == 0) {
            // Position 0 is a multiple of 8, so the first row carries a Facebook ad. Positions 4,
            // 12 and 20 fall to the AdMob branch, and 8 and 16 stay with Facebook.
            holder.ad_panel.visibility = View.VISIBLE
            if(!fbAds.isEmpty()) {
                holder.nativeAdContainer.visibility = View.VISIBLE
                holder.admobAdLoader.visibility = View.GONE
                // A new loader is created on every bind of an ad row.
                val loader = MultipleFBNativeLoader(mContext)
                loader.inflateAd(mContext, fbAds.get(fbCounter % fbAds.size), holder.nativeAdContainer)
                Log.i("ADS", "8: " + fbCounter)
                // The counter moves on every bind, not per position, so a row rebound after
                // scrolling can get a different ad. It wraps after index 9; with fewer ads the
                // index wraps at their count.
                if (fbCounter < 9) {
                    fbCounter++
                } else {
                    fbCounter = 0
                }
            }
            else{
                // With no Facebook ads the panel is hidden, and the row does not fall back to an
                // AdMob ad.
                holder.ad_panel.visibility = View.GONE
            }

        } else if (position % 4 == 0) {
            holder.ad_panel.visibility = View.VISIBLE
            if(!admobAds.isEmpty()) {
                holder.nativeAdContainer.visibility = View.GONE
                holder.admobAdLoader.visibility = View.VISIBLE
                // For example, with 3 AdMob ads and adMobCounter at 4, index 4 % 3 = 1 is shown.
                val admob = admobAds.get(adMobCounter % admobAds.size)
                SingleNativeHelper.populateUnifiedNativeAdView(admob, holder.admob_native_adview)
                // Wraps after index 4; with fewer AdMob ads the index wraps at their count.
                if (adMobCounter < 4) {
                    adMobCounter++
                } else {
                    adMobCounter = 0
                }
            }
            else{
                holder.ad_panel.visibility = View.GONE
            }
        } else {
            // Hiding the panel here clears it on holders recycled from an ad row.
            holder.ad_panel.visibility = View.GONE
        }
    }



}
