/*
 * Binds a list of two-speaker conversation entries to RecyclerView rows. Every row is inflated
 * from one layout that holds a speaker A half, a speaker B half and an ad panel. On each bind the
 * row reads the saved text size, shows the half that matches the entry's user field, fills in the
 * flag and texts, and wires the speak and copy buttons. Speak buttons pass text and language to
 * the MyInter callback, and copy buttons put text on the system clipboard. The same bind then uses
 * the position to choose a Facebook or AdMob native ad, and the shared fbCounter and adMobCounter
 * fields pick which ad from the constructor's lists comes next.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MyConversation
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleFBNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.SingleNativeHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

import java.util.ArrayList

class ConversationAdapter(item: ArrayList<MyConversation>, mContext: Context, inter: MyInter, fbAds: ArrayList<NativeAd>, admobAds: ArrayList<UnifiedNativeAd>) : RecyclerView.Adapter<ConversationAdapter.MyViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so getItemCount follows the caller's later
     * changes to it.
     */
    private val model: ArrayList<MyConversation> = item
    var mContext: Context = mContext
    /**
     * The click listeners read this at click time rather than at bind time, so reassigning it
     * redirects the buttons of rows that are already bound.
     */
    var inter: MyInter? = inter
    private var admobAds: ArrayList<UnifiedNativeAd> = admobAds
    private var fbAds: ArrayList<NativeAd> = fbAds


    override fun getItemCount(): Int {
        return model.size
    }

    /**
     * Receives the text and language code of the side the user chose. The sound buttons send
     * either the translated output with outputlng or the original input with inputlng.
     */
    interface MyInter {
        fun itemClick(outputtext: String, lang: String)
    }


    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position. For example, the holder bound at position 5 is never rebound to
     * position 6.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The same layout is inflated for every view type, so the type only separates the recycling
     * pools.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_a, viewGroup, false)
        return MyViewHolder(view)
    }

    /**
     * Text size in pixels, overwritten from preferences on every bind; 30f is only its value
     * before the first bind.
     */
    var floatVal: Float = 30f
        val ads = 0

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The preferences file is named after the package and is read again on each bind, so a
        // size saved elsewhere under the key floatVal takes effect on rows bound after the change.
        // Constants.floatVal is used when nothing has been saved.
        val sharedPref = mContext.getSharedPreferences(
            mContext.getPackageName(), Context.MODE_PRIVATE)
        floatVal = sharedPref.getFloat("floatVal", Constants.floatVal)

        // Each listener below captures this entry, so a click acts on the entry from the latest
        // bind of this holder.
        val mymodel = model.get(position)


        // Only the exact string "A" selects the A half. Any other value, including "B" or an empty
        // string, falls to the else branch and shows the B half.
        if (mymodel.user == "A") {

            // The size is applied as COMPLEX_UNIT_PX, so the stored value is in raw pixels, not sp
            // or dp.
            holder.text_input!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatVal)
            holder.text_output!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatVal)
            // INVISIBLE rather than GONE keeps the hidden half's space in the layout.
            holder.userA!!.visibility = View.VISIBLE
            holder.userB!!.visibility = View.INVISIBLE
            holder.flag_image!!.setImageResource(mymodel.flag)
            holder.text_input!!.text = mymodel.inputtext
            holder.text_output!!.text = mymodel.outputtext
            // The output button speaks the translation in its language, and the input button below
            // speaks the original text in the source language.
            holder.sound!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    inter!!.itemClick(mymodel.outputtext, mymodel.outputlng)
                }
            })

            holder.soundInput!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    inter!!.itemClick(mymodel.inputtext, mymodel.inputlng)

                }
            })

            holder.AcopyInput!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A null or empty text only shows the "Text Not found" toast and does not
                    // touch the clipboard.
                    if (mymodel.inputtext == null || mymodel.inputtext == "") {
                        Toast.makeText(mContext, "Text Not found", Toast.LENGTH_SHORT).show()

                    } else {

                        try {
                            val copyTxt = mymodel.inputtext

                            // If the clipboard service comes back null, the !! below throws inside
                            // the try, and the catch skips the success toast.
                            val clipboard =
                                mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                            val clip = ClipData.newPlainText("Copy", copyTxt)
                            clipboard!!.setPrimaryClip(clip)
                            Toast.makeText(mContext, "Copy to clipboard", Toast.LENGTH_SHORT).show()
                        } catch (e: Exception) {
                            // copy failures are ignored
                        }

                    }
                }
            })

            holder.Acopyoutput!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mymodel.outputtext == null || mymodel.outputtext == "") {
                        Toast.makeText(mContext, "Text Not found", Toast.LENGTH_SHORT).show()

                    } else {

                        try {
                            val copyTxt = mymodel.outputtext

                            val clipboard =
                                mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                            val clip = ClipData.newPlainText("Copy", copyTxt)
                            clipboard!!.setPrimaryClip(clip)
                            Toast.makeText(mContext, "Copy to clipboard", Toast.LENGTH_SHORT).show()
                        } catch (e: Exception) {
                            // copy failures are ignored
                        }

                    }
                }
            })

        } else {

            // Only the B half's size and content are set here; the A half is hidden and its views
            // are left unchanged.
            holder.text_inputB!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatVal)
            holder.text_outputB!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatVal)
            holder.userB!!.visibility = View.VISIBLE
            holder.userA!!.visibility = View.INVISIBLE
            holder.flag_imageB!!.setImageResource(mymodel.flag)
            holder.text_inputB!!.text = mymodel.inputtext
            holder.text_outputB!!.text = mymodel.outputtext


        }



        // These B-half listeners are set on every row, including A rows where the B half is
        // invisible, and they behave like the A-half listeners above.
        holder.soundB!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inter!!.itemClick(mymodel.outputtext, mymodel.outputlng)
            }
        })
        holder.soundBInput!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inter!!.itemClick(mymodel.inputtext, mymodel.inputlng)

            }
        })

        holder.BcopyInput!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Same rule as the A-side copy: null or empty input gives the "Text Not found"
                // toast, and anything else is copied under the label "Copy".
                if (mymodel.inputtext == null || mymodel.inputtext == "") {
                    Toast.makeText(mContext, "Text Not found", Toast.LENGTH_SHORT).show()

                } else {

                    try {
                        val copyTxt = mymodel.inputtext

                        val clipboard =
                            mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        val clip = ClipData.newPlainText("Copy", copyTxt)
                        clipboard!!.setPrimaryClip(clip)
                        Toast.makeText(mContext, "Copy to clipboard", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        // copy failures are ignored
                    }

                }
            }
        })

        holder.Bcopyoutput!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Copies the translated text of this entry; an empty or null output only produces
                // the toast.
                if (mymodel.outputtext == null || mymodel.outputtext == "") {
                    Toast.makeText(mContext, "Text Not found", Toast.LENGTH_SHORT).show()

                } else {

                    try {
                        val copyTxt = mymodel.outputtext

                        val clipboard =
                            mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        val clip = ClipData.newPlainText("Copy", copyTxt)
                        clipboard!!.setPrimaryClip(clip)
                        Toast.makeText(mContext, "Copy to clipboard", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        // copy failures are ignored
                    }

                }
            }
        })



        // Every 8th row shows a Facebook ad, every other 4th row an AdMob ad
        if (position % 8 == 0) {
            // Worked positions: 0, 8 and 16 take this branch; 4, 12 and 20 fail the test for 8 but
            // pass the test for 4 below; 1, 2, 3, 5, 6 and 7 hide the panel.
            holder.ad_panel!!.visibility = View.VISIBLE
            // With the Facebook list empty the panel stays visible, and its two containers keep
            // whatever visibility they had before.
            if (!fbAds.isEmpty()) {
                holder.nativeAdContainer!!.visibility = View.VISIBLE
                // Only one of the two ad containers is visible at a time.
                holder.admobAdLoader!!.visibility = View.GONE
                // This counter is shared by all rows and advances on every Facebook-slot bind,
                // including rebinds while scrolling. The ad a row shows therefore depends on bind
                // order, not on its position. Past the last ad it starts again from the first.
                if (fbCounter >= fbAds.size) {
                    // This reset keeps the index inside the list when the list has fewer entries
                    // than the counter has reached. With 3 ads the counter goes 0, 1, 2, then is
                    // reset from 3 back to 0.
                    fbCounter = 0
                }
                MultipleFBNativeLoader(mContext).inflateAd(mContext, fbAds[fbCounter], holder.nativeAdContainer)
                // After showing index 9 the counter returns to 0, so at most indices 0 to 9 of the
                // Facebook list are ever shown.
                if (fbCounter < 9) {
                    fbCounter++
                } else {
                    fbCounter = 0
                }
            } else {
                holder.ad_panel!!.visibility = View.VISIBLE
            }
        } else if (position % 4 == 0) {
            holder.ad_panel!!.visibility = View.VISIBLE
            // Same scheme as the Facebook slot, using the AdMob list, the AdMob container and its
            // own adMobCounter.
            if (!admobAds.isEmpty()) {
                holder.nativeAdContainer!!.visibility = View.GONE
                holder.admobAdLoader!!.visibility = View.VISIBLE
                // Keeps the index in range for lists shorter than the counter. With 2 ads the
                // counter goes 0, 1, then is reset from 2 back to 0.
                if (adMobCounter >= admobAds.size) {
                    adMobCounter = 0
                }
                val ad = admobAds[adMobCounter]
                // Fills the row's UnifiedNativeAdView through SingleNativeHelper, not through this
                // class's private populateUnifiedNativeAdView.
                SingleNativeHelper.populateUnifiedNativeAdView(ad, holder.admob_native_adview!!)
                // After index 4 the counter wraps to 0, so at most indices 0 to 4 of the AdMob
                // list are ever shown.
                if (adMobCounter < 4) {
                    adMobCounter++
                } else {
                    adMobCounter = 0
                }
            } else {
                holder.ad_panel!!.visibility = View.VISIBLE
            }
        } else {
            // Rows whose position is not a multiple of 4 show no ad panel at all.
            holder.ad_panel!!.visibility = View.GONE
        }

    }

    /**
     * Both counters belong to the adapter, not to a row, and keep their values across binds and
     * scrolling for as long as the adapter lives.
     */
    var fbCounter = 0
    var adMobCounter = 0





    /**
     * Connects each asset view of the ad layout by id, fills it from the ad, and hides views whose
     * asset is null. The final setNativeAd call comes after all assets are set.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {


        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.GONE
        } else {
            adView.bodyView.visibility = View.GONE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.GONE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
            adView.iconView.visibility = View.GONE
        }

        // For price, store, rating and advertiser, a non-null value only sets the content and
        // leaves visibility as the layout has it; a null value hides the view.
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.GONE
        } else {
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.GONE
        } else {
            (adView.storeView as TextView).text = nativeAd.store
        }

        // starRating is a nullable Double; the null check above is what makes the !! conversion to
        // the RatingBar's float hold.
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar)
                    .rating = nativeAd.starRating!!.toFloat()
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.GONE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)

    }

    /**
     * Looks up every view of the row once, when the holder is created. Both speaker halves and
     * both ad containers exist in every holder, whatever entry it later shows.
     */
    public inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var flag_image: ImageView?
        internal var flag_imageB: ImageView?
        internal var text_input: TextView?
        internal var text_inputB: TextView?
        internal var text_output: TextView?
        internal var text_outputB: TextView?
        internal var AcopyInput: ImageView?
        internal var Acopyoutput: ImageView?
        internal var BcopyInput: ImageView?
        internal var Bcopyoutput: ImageView?
        internal var userB: ConstraintLayout?
        internal var userA: ConstraintLayout?
        internal var main_layout: LinearLayout?
        internal var sound: ImageView?
        internal var soundInput: ImageView?
        internal var soundB: ImageView?
        internal var soundBInput: ImageView?
        internal var nativeAdContainer: NativeAdLayout?
        internal var admobAdLoader: FrameLayout?
        internal var admob_native_adview: UnifiedNativeAdView?
        internal var ad_panel: LinearLayout?


        init {
            // The fields are nullable because findViewById returns null for an id missing from
            // item_a. Bind then uses !!, so a missing id throws when the row is first bound, not
            // here.
            text_input = itemView.findViewById<TextView>(R.id.text_input)
            text_inputB = itemView.findViewById<TextView>(R.id.text_inputB)
            text_output = itemView.findViewById<TextView>(R.id.text_output)
            text_outputB = itemView.findViewById<TextView>(R.id.text_outputB)
            AcopyInput = itemView.findViewById<ImageView>(R.id.AcopyInput)
            Acopyoutput = itemView.findViewById<ImageView>(R.id.Acopyoutput)
            BcopyInput = itemView.findViewById<ImageView>(R.id.BcopyInput)
            Bcopyoutput = itemView.findViewById<ImageView>(R.id.Bcopyoutput)
            userB = itemView.findViewById<ConstraintLayout>(R.id.userB)
            userA = itemView.findViewById<ConstraintLayout>(R.id.userA)
            sound = itemView.findViewById<ImageView>(R.id.sound)
            soundInput = itemView.findViewById<ImageView>(R.id.soundInput)
            soundBInput = itemView.findViewById<ImageView>(R.id.soundBInput)
            soundB = itemView.findViewById<ImageView>(R.id.soundB)
            flag_image = itemView.findViewById<ImageView>(R.id.flag_image)
            flag_imageB = itemView.findViewById<ImageView>(R.id.flag_imageB)
            main_layout = itemView.findViewById<LinearLayout>(R.id.main_layout)
            nativeAdContainer = itemView.findViewById<NativeAdLayout>(R.id.native_ad_container)
            admobAdLoader = itemView.findViewById<FrameLayout>(R.id.admobAdLoader)
            admob_native_adview = itemView.findViewById<UnifiedNativeAdView>(R.id.admob_native_adview)
            ad_panel = itemView.findViewById<LinearLayout>(R.id.ad_panel)
        }

    }

}
