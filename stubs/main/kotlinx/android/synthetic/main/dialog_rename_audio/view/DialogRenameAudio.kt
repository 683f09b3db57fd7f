// Stand-in for the Kotlin Android Extensions synthetic view property of dialog_rename_audio.
package kotlinx.android.synthetic.main.dialog_rename_audio.view

import android.view.View
import android.widget.EditText
import com.garlano.voice_recorder_kotlin.R

val View.rename_audio_title: EditText
    get() = findViewById<EditText>(R.id.rename_audio_title)!!
