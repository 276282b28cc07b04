/*
 * Shows language flags in a RecyclerView, highlights the row whose code equals the shared
 * Constants.mylng, and puts Facebook or AdMob native ads into some rows. Each row inflates
 * one_flage, which holds both the flag views and an ad panel. The bind step fills the flag part
 * and then picks, by position, which ad the panel shows, if any. A tap reports the flag through
 * MyInterFace, stores its code in Constants.mylng and rebinds every row.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MyFlag
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleFBNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.SingleNativeHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

/**
 * The adapter keeps the lists it is given rather than copies, so later changes the caller makes to
 * them are seen on the next bind.
 */
class FlageAdapter(item: ArrayList<MyFlag>, mContext: Context, interfac: MyInterFace, fbAds: ArrayList<NativeAd>, admobAds: ArrayList<UnifiedNativeAd>) :
    RecyclerView.Adapter<FlageAdapter.MyViewHolder>() {

    private var list: ArrayList<MyFlag> = item
    private var admobAds = admobAds
    private var fbAds = fbAds

    var mContext: Context = mContext
    var interfac: MyInterFace? = interfac
    /**
     * These counters are shared by all rows and advance on each ad bind rather than following a
     * position, so a rebind or scrolling back can show a different ad in the same row.
     */
    var fbCounter = 0
    var adMobCounter = 0

    interface MyInterFace {
        /**
         * The call at the click site passes the flag's name as country, its code as lng and its
         * image value as image.
         */
        fun itemClick(country: String, lng: String, image: Int)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.one_flage, viewGroup, false)
        )
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val model = list[position]

        // Every row's background is set on each bind, dark gray for the selected code and white
        // otherwise, so the old selection is cleared when rows are rebound.
        if (model.getFlagCode() == Constants.mylng) {
            myViewHolder.selection!!.background =
                mContext.resources.getDrawable(R.drawable.top_shape_darkgray)
        } else {
            myViewHolder.selection!!.background =
                mContext.resources.getDrawable(R.drawable.top_shape_white)
        }


        Glide.with(mContext)
            .load(model.getFlagImage())
            .into(myViewHolder.flage!!)

        myViewHolder.name!!.setText(model.getFlagName())

        myViewHolder.main_layout!!.setOnClickListener {
            // The callback runs before Constants.mylng changes, so code inside it still reads the
            // previously selected code.
            interfac!!.itemClick(model.getFlagName(), model.getFlagCode(), model.getFlagImage())

            Constants.mylng = model.getFlagCode()

            // This rebinds every row, which also runs the ad branches again and advances the
            // counters.
            notifyDataSetChanged()

        }

        // every 16th row shows a Facebook ad, every other 8th row an AdMob ad

        if (position % 16 == 0) {
            // Position 0 passes this test, so the top row carries a Facebook ad; 8 and 24 fail it
            // and pass the % 8 test, taking AdMob, while 16 takes Facebook again.
            myViewHolder.ad_panel!!.visibility = View.VISIBLE
            // With no Facebook ads the panel is hidden rather than falling back to AdMob.
            if (!fbAds.isNullOrEmpty()) {
                myViewHolder.nativeAdContainer!!.visibility = View.VISIBLE
                myViewHolder.admobAdLoader!!.visibility = View.GONE

                // Past the last index this falls back to the first ad. With 3 ads, counters 0 to
                // 2 show ads 0 to 2, and 3 to 9 show ad 0.
                if (fbCounter < fbAds.size) {
                    MultipleFBNativeLoader(mContext).inflateAd(
                        mContext,
                        fbAds[fbCounter], myViewHolder.nativeAdContainer
                    )
                } else {
                    MultipleFBNativeLoader(mContext).inflateAd(mContext, fbAds[0], myViewHolder.nativeAdContainer)
                }
                // The counter wraps from 9 to 0, so Facebook ads past index 9 are never shown.
                if (fbCounter < 9) {
                    fbCounter += 1
                } else {
                    fbCounter = 0
                }
            } else {
                myViewHolder.ad_panel!!.visibility = View.GONE
            }
        } else if (position % 8 == 0) {
            myViewHolder.ad_panel!!.visibility = View.VISIBLE
            if (!admobAds.isNullOrEmpty()) {
                myViewHolder.nativeAdContainer!!.visibility = View.GONE
                myViewHolder.admobAdLoader!!.visibility = View.VISIBLE

                // Past the last index this falls back to the first ad. With 3 ads, counters 0 to
                // 2 show ads 0 to 2, and 3 and 4 show ad 0.
                if (adMobCounter < admobAds.size) {

                    val unifiedNativeAd: UnifiedNativeAd = admobAds[adMobCounter]

                    SingleNativeHelper.populateUnifiedNativeAdView(
                        unifiedNativeAd, myViewHolder.admob_native_adview!!
                    )

                } else {
                    val unifiedNativeAd: UnifiedNativeAd = admobAds[0]
                    SingleNativeHelper.populateUnifiedNativeAdView(
                        unifiedNativeAd, myViewHolder.admob_native_adview!!
                    )
                }

                // The counter wraps from 4 to 0, so only the first five AdMob ads can appear.
                if (adMobCounter < 4) {
                    adMobCounter += 1
                } else {
                    adMobCounter = 0
                }
            } else {
                myViewHolder.ad_panel!!.visibility = View.GONE
            }
        } else {
            myViewHolder.ad_panel!!.visibility = View.GONE
        }
    }

    /**
     * Each view is looked up once here; onBindViewHolder dereferences these fields with !!, so
     * one_flage must contain every id or binding throws a NullPointerException.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var flage: ImageView?
        internal var selection: ImageView?
        internal var name: TextView?
        internal var main_layout: ConstraintLayout?

        //native ad

        internal var nativeAdContainer: NativeAdLayout?
        internal var admobAdLoader: FrameLayout?
        internal var admob_native_adview: UnifiedNativeAdView?
        internal var ad_panel: LinearLayout?

        init {
            flage = itemView.findViewById(R.id.flage)
            selection = itemView.findViewById(R.id.selection)
            name = itemView.findViewById(R.id.name)
            main_layout = itemView.findViewById(R.id.main_layout)

            //native ad
            nativeAdContainer = itemView.findViewById(R.id.native_ad_container)
            admobAdLoader = itemView.findViewById(R.id.admobAdLoader)
            admob_native_adview = itemView.findViewById(R.id.admob_native_adview)
            ad_panel = itemView.findViewById(R.id.ad_panel)


        }
    }

    /**
     * The ad counters are not reset here, so after the list changes, ads continue from wherever
     * the counters stand.
     */
    fun setFlagList(filteredFlagList: ArrayList<MyFlag>) {
        list = filteredFlagList
        notifyDataSetChanged()
    }

}
