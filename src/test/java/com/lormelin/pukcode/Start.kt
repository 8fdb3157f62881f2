package com.lormelin.pukcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

// The app's start, not one of the tests: Robolectric is the phone. Run alone (see README), it
// starts MainActivity, lets the buttons' animations finish and saves the screen to target/screen.png.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class Start {
    @Test
    fun start() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        // createBitmap throws on zero width or height, so the fixed screen size in Config must
        // stay.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        // The first draw starts the animations; the drawing time then follows the clock past their end.
        screen.draw(Canvas(bitmap))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // View.draw times animations by the attach info's drawing time, which the clock does not
        // move here; setting it to uptime lets the second draw show the animations finished.
        ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis())
        screen.draw(Canvas(bitmap))
        // The path is relative to the working folder, and a missing target folder makes
        // outputStream throw.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
