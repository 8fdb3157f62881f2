/*
 * Builds the app's home screen: a toolbar with a navigation drawer, a banner ad, thirteen animated
 * buttons that each open their own screen, and an overflow popup menu. A single interstitial ad is
 * loaded in onCreate and shared by every screen-opening handler. Each handler starts the next
 * activity, then shows the ad over it if one has loaded. After each close, the ad is reloaded 30
 * seconds later, and onDestroy drops that pending reload. Back first closes an open drawer,
 * otherwise it asks for confirmation in a custom dialog before finishing.
 */
package com.lormelin.pukcode

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any listener is registered, so every click handler and the close
     * callback can read it without a lateinit failure.
     */
    lateinit var aInterstitialAd: InterstitialAd
    /**
     * Market-scheme link used by the rate, comments and popup rate items; it only resolves on a
     * device with an app that handles market links.
     */
    val rate = "market://details?id=com.lormelin.pukcode"
    /**
     * Plain web link to the same store page; it is sent as text through the share chooser, so any
     * app that accepts text/plain can take it.
     */
    val share ="http://play.google.com/store/apps/details?id=com.lormelin.pukcode"
    // Holds the delayed interstitial reload, so that onDestroy can drop it.
    private val reloadHandler = Handler()


    /**
     * All view lookups below depend on setContentView running first; newToolbar is called right
     * after it for the same reason.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        newToolbar()
        val mContext  =this
        // using interstitial ads

        aInterstitialAd=InterstitialAd(mContext)
        aInterstitialAd.adUnitId="ca-app-pub-0000000000000000/0000000000"
        // The first load starts before any button is clicked, so an ad may already be ready by the
        // time the user opens a screen.
        aInterstitialAd.loadAd(AdRequest.Builder().build())
        // Only onAdClosed is overridden; a failed load is never retried, so the ad stays unloaded
        // until the activity is recreated.
        aInterstitialAd.adListener = object :AdListener(){
            override fun onAdClosed() {
                reloadHandler.postDelayed({
                    // With this InterstitialAd API an ad can be shown only once per load, so a
                    // fresh load is needed after each close; the 30000 ms delay means a second
                    // screen opened within 30 seconds shows no ad.
                    aInterstitialAd.loadAd(AdRequest.Builder().build())
                },30000)
            }
        }

        // Initializes the Mobile Ads SDK with the app id; the banner request below is built after
        // this call.
        MobileAds.initialize(mContext,"ca-app-pub-0000000000000000~0000000000")
        val adRequest = AdRequest.Builder().build()
        // The banner is loaded once per onCreate and is not reloaded by this class.
        val adView=findViewById<AdView>(R.id.adView)
        adView.loadAd(adRequest)

        // Implement navigation drawer

        findViewById<NavigationView>(R.id.newnavigation_menu).setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener{
            // Returning true marks the item as handled and shown as selected; the false at the end
            // covers any id not matched below.
            override fun onNavigationItemSelected(item: MenuItem): Boolean {

                when (item.itemId) {
                    R.id.nav_home -> {
                        // Home does no navigation, since this activity is already the home screen;
                        // it only closes the drawer and shows a toast.
                        findViewById<DrawerLayout>(R.id.newmyDrawerLayout).closeDrawer(GravityCompat.START)
                        Toast.makeText(this@MainActivity,R.string.nav_home,Toast.LENGTH_SHORT).show()
                        return true
                    }

                    R.id.aboutapps -> {

                        // The About, title 1 and title 2 branches do not close the drawer, so it
                        // is still open when the user returns here.
                        val myintent =Intent(this@MainActivity,AboutActivity::class.java)
                        Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                        startActivity(myintent)

                        // When no ad has loaded yet, the new screen opens without one; the ad
                        // appears above the just-started activity.
                        if (aInterstitialAd.isLoaded){
                            aInterstitialAd.show()

                        }
                        return true
                    }

                    R.id.nav_rate->{
                        // The market scheme needs an app that handles market links; when none is
                        // installed, nothing opens and the drawer still closes.
                        val intent=Intent(Intent.ACTION_VIEW, Uri.parse(rate))
                        try {startActivity(intent)}catch (ex:ActivityNotFoundException){}
                        Toast.makeText(this@MainActivity,R.string.nav_rate,Toast.LENGTH_SHORT).show()
                        findViewById<DrawerLayout>(R.id.newmyDrawerLayout).closeDrawer(GravityCompat.START)
                        return true
                    }

                    R.id.nav_share->{
                        // Wrapped in a chooser, so the user picks the target app each time and no
                        // app is set as the default.
                        val intent=Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_SUBJECT, "visit Store...")
                        intent.putExtra(Intent.EXTRA_TEXT, share)
                        startActivity(Intent.createChooser(intent, "Share Via"))
                        Toast.makeText(this@MainActivity,R.string.nav_share,Toast.LENGTH_SHORT).show()
                        findViewById<DrawerLayout>(R.id.newmyDrawerLayout).closeDrawer(GravityCompat.START)
                        return true
                    }

                    R.id.commentsapps->{
                        // Uses the same market link as the rate item, so both entries open the
                        // same store page.
                        val commentsapps=Intent(Intent.ACTION_VIEW, Uri.parse(rate))
                        try {startActivity(commentsapps)}catch (ex:ActivityNotFoundException){}
                        Toast.makeText(this@MainActivity,R.string.commentsapps,Toast.LENGTH_SHORT).show()
                        findViewById<DrawerLayout>(R.id.newmyDrawerLayout).closeDrawer(GravityCompat.START)
                        return true
                    }
                    R.id.apps_tittel_1->{
                        val myintent =Intent(this@MainActivity,Button1::class.java)
                        Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                        startActivity(myintent)

                        if (aInterstitialAd.isLoaded){
                            aInterstitialAd.show()

                        }
                        return true
                    }
                    R.id.apps_tittel_2->{
                        val myintent =Intent(this@MainActivity,Button2::class.java)
                        Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                        startActivity(myintent)

                        if (aInterstitialAd.isLoaded){
                            aInterstitialAd.show()

                        }
                        return true
                    }

                }
                return false
            }

        })

        // Button animation
        val animfade=AnimationUtils.loadAnimation(mContext,R.anim.fade)
        // Each loaded Animation object is shared by several buttons; the odd-numbered buttons (1,
        // 3 … 13) get the fade and the even ones (2, 4 … 12) get the translate.
        val animtrans=AnimationUtils.loadAnimation(mContext,R.anim.trans)
        val btn1=findViewById<Button>(R.id.btn1)
        btn1.animation=animfade

        val btn2=findViewById<Button>(R.id.btn2)
        btn2.animation=animtrans

        val btn3=findViewById<Button>(R.id.btn3)
        btn3.animation=animfade

        val btn4=findViewById<Button>(R.id.btn4)
        btn4.animation=animtrans

        val btn5=findViewById<Button>(R.id.btn5)
        btn5.animation=animfade

        val btn6=findViewById<Button>(R.id.btn6)
        btn6.animation=animtrans

        val btn7=findViewById<Button>(R.id.btn7)
        btn7.animation=animfade

        val btn8=findViewById<Button>(R.id.btn8)
        btn8.animation=animtrans

        val btn9=findViewById<Button>(R.id.btn9)
        btn9.animation=animfade

        val btn10=findViewById<Button>(R.id.btn10)
        btn10.animation=animtrans

        val btn11=findViewById<Button>(R.id.btn11)
        btn11.animation=animfade

        val btn12=findViewById<Button>(R.id.btn12)
        btn12.animation=animtrans

        val btn13=findViewById<Button>(R.id.btn13)
        btn13.animation=animfade




        // Each of the thirteen buttons follows the same pattern: button N opens activity ButtonN,
        // shows a long toast, then shows the interstitial if it is ready.
        findViewById<Button>(R.id.btn1).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button1::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){
                    aInterstitialAd.show()

                }
            }
        })

        findViewById<Button>(R.id.btn2).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button2::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){
                    aInterstitialAd.show()

                }
            }
        })

        findViewById<Button>(R.id.btn3).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button3::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){
                    aInterstitialAd.show()

                }
            }
        })

        findViewById<Button>(R.id.btn4).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button4::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){ aInterstitialAd.show() }
            }
        })

        findViewById<Button>(R.id.btn5).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button5::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){
                    aInterstitialAd.show()

                }
            }
        })

        findViewById<Button>(R.id.btn6).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button6::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){
                    aInterstitialAd.show()
                }
            }
        })

        findViewById<Button>(R.id.btn7).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button7::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){ aInterstitialAd.show() }
            }
        })

        findViewById<Button>(R.id.btn8).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button8::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){ aInterstitialAd.show() }
            }
        })

        findViewById<Button>(R.id.btn9).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button9::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){ aInterstitialAd.show() }
            }
        })

        findViewById<Button>(R.id.btn10).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button10::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){ aInterstitialAd.show() }
            }
        })

        findViewById<Button>(R.id.btn11).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button11::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){ aInterstitialAd.show() }
            }
        })

        findViewById<Button>(R.id.btn12).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button12::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){ aInterstitialAd.show() }
            }
        })

        findViewById<Button>(R.id.btn13).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val myintent =Intent(this@MainActivity,Button13::class.java)
                Toast.makeText(this@MainActivity, R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(myintent)

                if (aInterstitialAd.isLoaded){
                    aInterstitialAd.show()
                }
            }
        })


        //Implement menu of option
        findViewById<Button>(R.id.image_view).run {
            setBackgroundResource(R.drawable.run_ic_more_vert_black_24dp)
        }
        // Built once and anchored to image_view, so every tap on that view reuses this menu and
        // its listener.
        val moreMenu=PopupMenu(mContext,findViewById<Button>(R.id.image_view))
        moreMenu.inflate(R.menu.option_menu)


        moreMenu.setOnMenuItemClickListener(object :PopupMenu.OnMenuItemClickListener{
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                // A null item gives a null id, which matches no branch and falls through to return
                // false.
                when(item?.itemId){
                    R.id.tkasst_popone->{
                        val intent=Intent(Intent.ACTION_VIEW, Uri.parse(rate))
                        try {startActivity(intent)}catch (ex:ActivityNotFoundException){}
                        Toast.makeText(this@MainActivity,R.string.nav_rate,Toast.LENGTH_SHORT).show()
                        return true
                    }

                    R.id.tkasst_poptow->{

                        Toast.makeText(this@MainActivity,R.string.nav_share,Toast.LENGTH_SHORT).show()
                        val intent=Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_SUBJECT, "visit Store...")
                        intent.putExtra(Intent.EXTRA_TEXT, share)
                        startActivity(Intent.createChooser(intent, "Share Via"))

                        return true
                    }
                    R.id.tkasst_popthree->{
                        // Placeholder dialog; the Ok button's empty lambda still dismisses the
                        // dialog, because AlertDialog buttons dismiss it by default.
                        val mDailog=AlertDialog.Builder(this@MainActivity)
                        mDailog.setTitle("Coming Soon")
                        mDailog.setNegativeButton("Ok",{dialog,which->
                        })
                        mDailog.show()
                        return true
                    }
                    R.id.tkasst_popfour->{
                        startActivity(Intent(this@MainActivity,AboutActivity::class.java))
                        return true
                    }
                    R.id.tkasst_popfive->{
                        val alertDailog=AlertDialog.Builder(this@MainActivity)
                        alertDailog.setTitle("Are You Sure Exit This App?")
                        // Yes is placed on the neutral button and No on the negative one, so their
                        // positions follow the neutral and negative slots of the dialog.
                        alertDailog.setNeutralButton("Yes!",{dialog,which->
                            finish()

                        })
                        alertDailog.setNegativeButton("No!",{dialog,which->

                        })
                        alertDailog.show()
                        return true
                    }
                }
                return false
            }


        })

        // The icon setup runs on every tap before the menu is shown, so the same reflection is
        // repeated on each open.
        findViewById<Button>(R.id.image_view).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    // force the popup menu to show item icons
                    val menuHelper:Any
                    val argType= Boolean::class.java
                    //then get the popup menu
                    val popupField=PopupMenu::class.java.getDeclaredField("mPopup")
                    popupField.isAccessible=true
                    menuHelper=popupField[moreMenu]
                    //then get the method
                    menuHelper.javaClass.getDeclaredMethod("setForceShowIcon",argType)
                        .invoke(menuHelper,true)
                }catch (ex:Exception){ex.printStackTrace()}
                finally {moreMenu.show()}
            }
        })


    }


    /**
     * Must run after setContentView, because it looks up the toolbar and drawer from the inflated
     * layout.
     */
    private fun newToolbar(){

        setSupportActionBar(findViewById<Toolbar>(R.id.newToolbar))
        // The toggle is the hamburger button that opens and closes the drawer; the open and close
        // strings are its accessibility descriptions.
        val toggle = ActionBarDrawerToggle(this,findViewById(R.id.newmyDrawerLayout), findViewById(R.id.newToolbar), R.string.open,R.string.close)
        findViewById<DrawerLayout>(R.id.newmyDrawerLayout).addDrawerListener(toggle)
        // Adding the toggle as a drawer listener lets its icon follow drawer slides, and syncState
        // sets the icon to match the drawer's current state.
        toggle.syncState()
    }

    /**
     * Checked by onBackPressed; the exit dialog is shown only while this is false.
     */
    private var exit = false

    /**
     * super.onBackPressed is not called, so Back never closes the activity directly; it only
     * closes the drawer or opens the exit dialog.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.newmyDrawerLayout).isDrawerOpen(GravityCompat.START)){
            findViewById<DrawerLayout>(R.id.newmyDrawerLayout).closeDrawer(GravityCompat.START)
        } else if (!exit) {
            // A new dialog is built on each Back press that reaches this branch, inflated from the
            // runn_out layout.
            var dailog=Dialog(this)
            dailog.setContentView(R.layout.runn_out)
            // The window is made transparent, so the rounded or custom shape in runn_out shows
            // without the default dialog frame. The window is present once the dialog has
            // content, so the non-null assertion holds here.
            dailog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Not cancelable, so Back and outside taps do not close it; only the yes or no button
            // dismisses it.
            dailog.setCancelable(false)
            dailog.show()
            // These lookups need the content set above; declaring them as non-null Button means a
            // layout without the yes or no id fails here with an exception.
            val btnyes: Button =dailog.findViewById(R.id.yes)
            val btnno: Button=dailog.findViewById(R.id.no)
            btnyes.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    // Dismissing before finish closes the dialog window while the activity is
                    // still alive, so the window is not left attached to a finishing activity.
                    dailog.dismiss()
                    finish()
                }
            })
            btnno.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    dailog.dismiss()
                }
            })


        }
    }

    /**
     * Runs before super.onDestroy so that no delayed ad reload fires after the activity is gone.
     */
    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler, which includes
        // any reload posted by onAdClosed.
        reloadHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
