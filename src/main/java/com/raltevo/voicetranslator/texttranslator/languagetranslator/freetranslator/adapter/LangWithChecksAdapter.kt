/*
 * Binds a list of language flags into a RecyclerView, each row with a checkbox whose toggles add
 * or remove a copy of that flag in one selection list kept by the adapter, and every toggle hands
 * that list to ClickListener. Rows whose position is a multiple of 8 also show an ad panel, filled
 * from the Facebook or AdMob native ads passed in. Two counters kept across binds pick which ad
 * goes into each panel, and an empty ad list hides that panel instead.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MyFlag
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleFBNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.SingleNativeHelper

/**
 * item supplies one row per position; fbAds and admobAds are only read, and an empty list makes
 * the matching ad rows hide their panel.
 */
class LangWithChecksAdapter(
    var item: ArrayList<MyFlag>,
    var mContext: Context,
    clickListener: ClickListener,
    private val fbAds: ArrayList<NativeAd>,
    private val admobAds: ArrayList<UnifiedNativeAd>
) : RecyclerView.Adapter<LangWithChecksAdapter.myViewHolder>() {

    /**
     * Holds copies of the checked flags, each built with false as its last field; the same list
     * instance is passed to the listener every time, so the receiver sees later changes to it.
     */
    private var selectedList: ArrayList<MyFlag> = ArrayList<MyFlag>()
    var clickListener: ClickListener? = clickListener
    var fbCounter = 0
    var adMobCounter = 0

    /**
     * Looks up the row views once per holder; the ad views are nullable here but are dereferenced
     * with !! during binding, so the inflated layout has to contain them.
     */
    inner class myViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var flage: ImageView
        internal var name: TextView
        internal var check: CheckBox
        internal var nativeAdContainer: NativeAdLayout?
        internal var admobAdLoader: FrameLayout?
        internal var admob_native_adview: UnifiedNativeAdView?
        internal var ad_panel: LinearLayout?

        init {
            flage = itemView.findViewById(R.id.image_lang_with_check)
            name = itemView.findViewById(R.id.textView_lang_with_check)
            check = itemView.findViewById(R.id.checkBox_lang_with_checks)
            nativeAdContainer = itemView.findViewById(R.id.native_ad_container)
            admobAdLoader = itemView.findViewById(R.id.admobAdLoader)
            admob_native_adview = itemView.findViewById(R.id.admob_native_adview)
            ad_panel = itemView.findViewById(R.id.ad_panel)
        }
    }

    /**
     * Using the position as the view type lets RecyclerView hand a holder back only to rows with
     * the same type; onCreateViewHolder ignores the type, so every row still inflates the same
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): myViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.lang_with_checks_adapter_view,
            parent, false)
        return myViewHolder(v)
    }

    override fun onBindViewHolder(holder: myViewHolder, position: Int) {
        val model = item[position]
        // A flag named English with code en shows as "English (en) " with a trailing space.
        holder.name.text = model.flagName + " (" + model.flagCode + ") "
        holder.flage.setImageResource(model.flagImage)

        // The listener is replaced on every bind and captures this position's model, so a toggle
        // always acts on the flag shown in the row.
        holder.check.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {

                val obj = MyFlag(
                    model.flagCode, model.flagImage, model.flagName, false
                )
                selectedList.add(obj)

                if (selectedList.size > 0) clickListener!!.onItemClick(
                    selectedList
                )
            } else {

                val obj = MyFlag(
                    model.flagCode, model.flagImage, model.flagName, false
                )
                // Removal finds the entry only if MyFlag's equals treats this fresh copy, built
                // from the same fields, as equal to the one added.
                selectedList.remove(obj)

                // Sent even when the list is now empty, so unchecking the last flag clears the
                // selection too.
                clickListener!!.onItemClick(
                    selectedList
                )
            }


        }


        // Facebook ad on every 16th row, AdMob ad on the remaining multiples of 8
        if (position % 16 == 0) {
            holder.ad_panel!!.visibility = View.VISIBLE
            if (fbAds.isNotEmpty()) {
                holder.nativeAdContainer!!.visibility = View.VISIBLE
                holder.admobAdLoader!!.visibility = View.GONE

                // The counters are shared across all binds, so which ad a row shows depends on
                // bind order, not on its position. Past the last ad it starts again from the first.
                if (fbCounter >= fbAds.size) {
                    fbCounter = 0
                }
                MultipleFBNativeLoader(mContext).inflateAd(
                    mContext,
                    fbAds[fbCounter],
                    holder.nativeAdContainer
                )
                // The index wraps after 9, so at most the first ten Facebook ads are used; with
                // three ads it runs 0, 1, 2 and is then reset to 0 by the size check above.
                if (fbCounter < 9) {
                    fbCounter++
                } else {
                    fbCounter = 0
                }
            } else {
                holder.ad_panel!!.visibility = View.GONE
            }
        }
        else if (position % 8 == 0){
            holder.ad_panel!!.visibility = View.VISIBLE
            if (admobAds.isNotEmpty()) {
                holder.nativeAdContainer!!.visibility = View.GONE
                holder.admobAdLoader!!.visibility = View.VISIBLE

                if (adMobCounter >= admobAds.size) {
                    adMobCounter = 0
                }
                SingleNativeHelper.populateUnifiedNativeAdView(
                    admobAds[adMobCounter],
                    holder.admob_native_adview!!
                )
                // The AdMob index wraps after 4, so at most five ads take turns; with two ads it
                // runs 0, 1 and the size check resets it to 0.
                if (adMobCounter < 4) {
                    adMobCounter++
                } else {
                    adMobCounter = 0
                }
            } else {
                holder.ad_panel!!.visibility = View.GONE
            }
        }
        else{
            // Each branch sets the panel visibility explicitly, so a row never keeps a panel state
            // left over from an earlier bind.
            holder.ad_panel!!.visibility = View.GONE
        }
    }

    /**
     * One row per flag; ad panels sit inside flag rows, so they add no extra positions.
     */
    override fun getItemCount(): Int {
        return item.size
    }

    interface ClickListener {
        fun onItemClick(selectedList: ArrayList<MyFlag>)
    }

}
