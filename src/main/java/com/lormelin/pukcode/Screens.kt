package com.lormelin.pukcode

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

// A screen that shows one text: the About screen, and Button1 to Button13, which the home
// buttons open, each with the label of its button.
open class LabelActivity(private val label: Int) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screen)
        // label is a string resource id, so setText shows that string, not the number.
        findViewById<TextView>(R.id.label).setText(label)
    }
}

/**
 * Android creates each activity from its class name with no arguments, so every label needs its
 * own class; the tests expect the names Button1 to Button13.
 */
class AboutActivity : LabelActivity(R.string.about)
class Button1 : LabelActivity(R.string.btn1)
class Button2 : LabelActivity(R.string.btn2)
class Button3 : LabelActivity(R.string.btn3)
class Button4 : LabelActivity(R.string.btn4)
class Button5 : LabelActivity(R.string.btn5)
class Button6 : LabelActivity(R.string.btn6)
class Button7 : LabelActivity(R.string.btn7)
class Button8 : LabelActivity(R.string.btn8)
class Button9 : LabelActivity(R.string.btn9)
class Button10 : LabelActivity(R.string.btn10)
class Button11 : LabelActivity(R.string.btn11)
class Button12 : LabelActivity(R.string.btn12)
class Button13 : LabelActivity(R.string.btn13)
