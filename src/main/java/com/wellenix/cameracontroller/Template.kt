package com.wellenix.cameracontroller

import android.view.InflateException
import android.view.LayoutInflater
import android.view.View

import strings.StringDecoder

data class Template(
        private val layoutId: Int = -1,
        var view : View? = null
) {

        /**
         * We cache the view, so for multiple calls this doesn't spend lot of resources and just
         * return the view
         *
         * @param layoutInflater Custom Layout Inflater
         */
        @Throws(InflateException::class)
        internal fun getTemplateInflated(layoutInflater: LayoutInflater) : View? {
            // The view is inflated only once; later calls return the cached instance even if given
            // a different inflater.
            if (view == null) {
                val inflater = layoutInflater
                // A null parent means the layout root's layout params are not applied.
                view = inflater.inflate(layoutId, null)
            }
            return view
        }

        companion object {
        /**
         * Keys that match nothing fall back to the ID template.
         */
        internal fun getDefaultTemplateLayoutId(templateKey: String) : Int = when (templateKey) {
            StringDecoder.decode(25514) -> R.layout.passport_template
            StringDecoder.decode(25515) -> R.layout.a4_template
            StringDecoder.decode(25516) -> R.layout.face_template
            else -> R.layout.id_template
        }
    }
}
