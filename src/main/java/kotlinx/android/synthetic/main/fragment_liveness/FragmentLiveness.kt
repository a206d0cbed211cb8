// Written by hand: the view accessors the Kotlin Android Extensions plugin generated for the
// layout fragment_liveness (Kotlin 2 has no such plugin).
package kotlinx.android.synthetic.main.fragment_liveness

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.wellenix.mjcs.R
import com.wellenix.mjcs.liveness.view.LivenessView

/**
 * Looked up on each access; requireView throws when the fragment has no view.
 */
val Fragment.fragmentCamera: FrameLayout
    get() = requireView().findViewById(R.id.fragmentCamera)

val Fragment.livenessView: LivenessView
    get() = requireView().findViewById(R.id.livenessView)
