/*
 * Drives MainActivity under Robolectric and checks what each control of the home screen, drawer
 * and popup menu does: the interstitial's reload timing, the screens the buttons and items start,
 * the drawer's closing and the back-button exit dialog. Each test gets a fresh activity and
 * drawer, built in the field initialisers. The helpers share the main looper's clock. started()
 * pops the launches in the order they were made, so each test reads them right after the action
 * that caused them.
 */
package com.lormelin.pukcode

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() runs the activity through create, start and resume, so its views and ad objects
     * exist before any test body runs.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val drawer = activity.findViewById<DrawerLayout>(R.id.newmyDrawerLayout)

    // Robolectric draws nothing, so the drawer's slide is moved on by hand once the clock has run.
    private fun idle(seconds: Long = 1) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        drawer.computeScroll()
        // A second idle runs whatever the scroll step queued, so the drawer's state is settled
        // before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call removes one started intent from the queue and gives null when none is left, so a
     * stale launch can't be mistaken for the current one.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    private fun openDrawer() {
        drawer.openDrawer(GravityCompat.START)
        idle()
    }

    @Test
    fun interstitialShowsOnAScreenAndReloadsThirtySecondsAfterItCloses() {
        // The ad is expected to be loaded right after setup. Clicking a home button shows it, and
        // the stub closes it at once, which starts the wait.
        assertTrue(activity.aInterstitialAd.isLoaded)
        activity.findViewById<Button>(R.id.btn1).performClick()
        assertFalse(activity.aInterstitialAd.isLoaded)
        // At 29 s the reload must still be pending. One more second, making 30 in total, must
        // bring it back.
        idle(29)
        assertFalse(activity.aInterstitialAd.isLoaded)
        idle(1)
        assertTrue(activity.aInterstitialAd.isLoaded)
    }

    @Test
    fun eachHomeButtonOpensTheScreenShowingItsLabel() {
        for (n in 1..13) {
            // Ids are looked up by name, btn1 to btn13, so each button is matched with the screen
            // class Button1 to Button13.
            val button = activity.findViewById<Button>(activity.resources.getIdentifier("btn$n", "id", activity.packageName))
            button.performClick()
            assertEquals(activity.getString(R.string.btnview_text), ShadowToast.getTextOfLatestToast())
            val intent = started()
            assertEquals("com.lormelin.pukcode.Button$n", intent.component!!.className)
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            assertEquals(button.text, screen.findViewById<TextView>(R.id.label).text)
        }
    }

    @Test
    fun drawerOpensFromTheToolbarAndEachItemDoesItsJob() {
        val toolbar = activity.findViewById<Toolbar>(R.id.newToolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val menu = activity.findViewById<NavigationView>(R.id.newnavigation_menu).menu
        // Each pick idles afterwards so that the drawer's closing slide ends before the
        // assertions.
        fun pick(id: Int) = menu.performIdentifierAction(id, 0).also { idle() }

        pick(R.id.nav_home)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(activity.getString(R.string.nav_home), ShadowToast.getTextOfLatestToast())
        pick(R.id.aboutapps)
        assertEquals(AboutActivity::class.java.name, started().component!!.className)
        pick(R.id.apps_tittel_1)
        assertEquals(Button1::class.java.name, started().component!!.className)
        pick(R.id.apps_tittel_2)
        assertEquals(Button2::class.java.name, started().component!!.className)
        // Rate and comments each close the drawer, so it is reopened before every pick. Both must
        // open the same market link, held in activity.rate.
        for (id in intArrayOf(R.id.nav_rate, R.id.commentsapps)) {
            openDrawer()
            pick(id)
            val view = started()
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(activity.rate, view.dataString)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }
        openDrawer()
        pick(R.id.nav_share)
        // Share starts a chooser. The send intent with the text sits inside it, under
        // EXTRA_INTENT.
        val send = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertEquals(activity.share, send.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        // With no app for market links, rate and comments open nothing and still close the drawer.
        shadowOf(activity.application).checkActivities(true)
        for (id in intArrayOf(R.id.nav_rate, R.id.commentsapps)) {
            openDrawer()
            pick(id)
            // checkActivities(true) makes a launch with no handler throw instead of being
            // recorded, so null means nothing was opened.
            assertEquals(null, shadowOf(activity).nextStartedActivity)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }
    }

    @Test
    fun moreButtonOpensThePopupWhoseAboutAndExitWork() {
        activity.findViewById<Button>(R.id.image_view).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(shadowOf(popup).isShowing)
        shadowOf(activity.application).checkActivities(true)
        // Even with no handler available, the item must report it was handled, start nothing and
        // show the nav_rate toast.
        assertTrue(popup.menu.performIdentifierAction(R.id.tkasst_popone, 0))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(activity.getString(R.string.nav_rate), ShadowToast.getTextOfLatestToast())
        popup.menu.performIdentifierAction(R.id.tkasst_popfour, 0)
        assertEquals(AboutActivity::class.java.name, started().component!!.className)
        popup.menu.performIdentifierAction(R.id.tkasst_popfive, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // AlertDialog passes button clicks on through a queued message, so the looper must run
        // before finishing can be seen.
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backClosesAnOpenDrawerElseAsksBeforeExiting() {
        openDrawer()
        activity.onBackPressed()
        idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Closing the drawer must take the whole back press: no exit dialog appears.
        assertEquals(null, ShadowDialog.getLatestDialog())

        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        // The exit dialog must ignore its own back press. Only its no and yes buttons close it.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.no).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.yes).performClick()
        assertTrue(activity.isFinishing)
    }
}
