// Stand-in for the old play-services-ads API, which no registry here serves: it fetches and
// shows no ad, and holds only the members that MainActivity calls.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class AdListener {
    open fun onAdClosed() {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

// The banner: activity_main gives this placeholder its colour and height.
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    var adUnitId = ""
    var adListener = AdListener()
    var isLoaded = false
        private set

    /**
     * Loaded at once here; the real ad loads over the network.
     */
    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    // No real ad can be shown: a loaded one is closed again at once.
    fun show() {
        if (isLoaded) {
            isLoaded = false
            adListener.onAdClosed()
        }
    }
}

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}
