/*
 * Hosts all screens as fragments in one container and navigates between them. Forward navigation
 * instantiates a fragment class and replaces the current one, pushing a back stack entry whose
 * name doubles as the fragment tag. backTo uses those names to pop back to an earlier screen. The
 * marker classes Cancel and Finish are never shown; they end the activity instead. A 500 ms
 * debounce guards navigation, and the subclass's language is applied to the base context so
 * resources resolve in that locale.
 */
package com.pelmelin.core.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.pelmelin.core.R
import com.pelmelin.core.configuration.Language
import com.pelmelin.core.fragments.Cancel
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.utils.LogUtils
import strings.StringDecoder
import java.util.Locale

abstract class BaseActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private var navigationBlocked = false
    protected abstract val language: Language?

    fun isNavigationBlocked(): Boolean {
        // Checking also arms the guard: the first call returns false and blocks for 500 ms, and
        // any call inside that window returns true. The flag is cleared on the main looper.
        if (navigationBlocked) return true
        navigationBlocked = true
        handler.postDelayed({ navigationBlocked = false }, 500)
        return false
    }

    private fun createNameForFragment(
        fragmentManager: FragmentManager,
        fragmentClass: Class<out Fragment>
    ): String? {
        // Classes without a canonical name, such as anonymous ones, yield null. goTo then pushes
        // an unnamed entry with no tag, which backTo cannot match.
        val className = fragmentClass.canonicalName ?: return null
        // Counts existing entries whose name starts with the class name, so repeated screens get
        // distinct tags. Example: with one entry "a.B0" already on the stack, pushing a.B again
        // yields "a.B1".
        var counter = 0
        for (index in 0 until fragmentManager.backStackEntryCount) {
            val entry = fragmentManager.getBackStackEntryAt(index).name
            if (entry?.startsWith(className) == true) counter++
        }
        return "$className$counter"
    }

    private fun getFragment(fragmentClass: Class<out Fragment>?, arguments: Bundle?): Fragment? {
        fragmentClass ?: return null
        try {
            // Needs a public no-argument constructor. Any failure is logged and returns null, and
            // goTo then silently does nothing.
            val fragment = fragmentClass.getConstructor().newInstance()
            fragment.arguments = arguments
            return fragment
        } catch (e: Exception) {
            LogUtils.e(
                StringDecoder.decode(23074),
                StringDecoder.decode(23073) + e.message
            )
        }
        return null
    }

    fun nextTo(fragmentClass: Class<out Fragment>?, arguments: Bundle?) {
        goTo(fragmentClass, false, arguments)
    }

    fun nextTo(fragmentClass: Class<out Fragment>?, arguments: Bundle?, transitionSharedElement: View) {
        goTo(fragmentClass, false, arguments, transitionSharedElement)
    }

    protected fun goTo(fragmentClass: Class<out Fragment>?, initial: Boolean, arguments: Bundle?) {
        goTo(fragmentClass, initial, arguments, null)
    }

    protected fun goTo(fragmentClass: Class<out Fragment>?, initial: Boolean, arguments: Bundle?, transitionSharedElement: View?) {
        fragmentClass ?: return
        // The debounce is evaluated before the lifecycle checks, so even a call that is rejected
        // because the activity is finishing arms the 500 ms block.
        if (isNavigationBlocked() || isDestroyed || isFinishing) return
        // Cancel and Finish are compared by class and never instantiated; they only select how the
        // activity ends.
        if (fragmentClass == Cancel::class.java) {
            cancel()
            return
        }
        if (fragmentClass == Finish::class.java) {
            // Finish reports RESULT_OK before closing with the forward slide animation.
            setResult(RESULT_OK)
            finish(true)
            return
        }

        val fragment = getFragment(fragmentClass, arguments) ?: return

        val transaction = supportFragmentManager.beginTransaction()

        if (initial) {
            // The initial fragment is added without a back stack entry, so it is the root that
            // backTo pops down to.
            transaction.add(R.id.fragmentContainer, fragment, fragmentClass.canonicalName)
        } else {
            if (transitionSharedElement != null && transitionSharedElement.transitionName != null) {
                // Shared element transition. The view is mapped to a fixed target name that a view
                // in the entering fragment must carry; other fragments get the four slide
                // animations, in the order enter, exit, pop enter, pop exit.
                fragment.sharedElementEnterTransition = TransitionInflater.from(this).inflateTransition(
                    android.R.transition.move
                )
                transaction.addSharedElement(transitionSharedElement, StringDecoder.decode(23086))
            } else {
                transaction.setCustomAnimations(
                    R.anim.readid_slide_in_right,
                    R.anim.readid_slide_out_left,
                    R.anim.readid_slide_in_left,
                    R.anim.readid_slide_out_right
                )
            }

            val fragmentManager = supportFragmentManager
            val fragmentName = createNameForFragment(fragmentManager, fragmentClass)
            // The entry name and the fragment tag are the same string, which lets backTo look up
            // each entry's fragment by its name.
            transaction.addToBackStack(fragmentName)
            transaction.replace(R.id.fragmentContainer, fragment, fragmentName)
        }

        transaction.setReorderingAllowed(true)
        // Allowing state loss avoids an exception when navigating after the state has been saved.
        // The cost is that such a transaction can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.readid_activity_base)
    }

    private fun setLocale(context: Context?, newConfiguration: Configuration?): Configuration? {
        // Returns null when there is no language or no resources, in which case callers keep the
        // context unchanged. Otherwise it also sets the JVM default locale as a side effect.
        val language = language ?: return null
        context ?: return null

        val resources = context.resources ?: return null
        val configuration = resources.configuration ?: return null

        val locale = language.locale
        LogUtils.i(
            StringDecoder.decode(23078),
            StringDecoder.decode(23077) + locale.displayLanguage
        )

        Locale.setDefault(locale)
        // When a configuration is passed in, it is overwritten in place with the context's
        // configuration and then given the locale. Without one, the context's own configuration
        // object is the one modified.
        val result = newConfiguration?.apply {
            configuration.let { setTo(it) }
        } ?: configuration
        result.setLocale(locale)

        return result
    }

    override fun attachBaseContext(context: Context) {
        val locale = setLocale(context, null)
        // Wrapping the context before super.attachBaseContext makes every resource lookup in this
        // activity use the flow language.
        val baseContext = locale?.let { context.createConfigurationContext(it) } ?: context
        super.attachBaseContext(baseContext)
    }

    override fun finish() {
        // Routes the system finish through finish(false), so a subclass override of
        // finish(animate) also runs when finish() is called directly.
        finish(false)
    }

    protected open fun finish(animate: Boolean) {
        LogUtils.i(StringDecoder.decode(23083), StringDecoder.decode(23084))
        super.finish()
        if (animate) overridePendingTransition(R.anim.readid_slide_in_right, R.anim.readid_slide_out_left)
    }

    protected fun cancel() {
        LogUtils.i(StringDecoder.decode(23081), StringDecoder.decode(23082))
        finish(false)
        // Unlike Finish, cancel sets no result and plays the reverse slide, matching backward
        // navigation.
        overridePendingTransition(R.anim.readid_slide_in_left, R.anim.readid_slide_out_right)
    }

    fun backTo(fragmentClass: Class<out Fragment>?) {
        fragmentClass ?: return
        // The lifecycle and marker checks come before the debounce here, so Cancel and Finish
        // through backTo are never debounced.
        if (isDestroyed || isFinishing) return
        if (fragmentClass == Cancel::class.java) {
            cancel()
            return
        }
        if (fragmentClass == Finish::class.java) {
            setResult(RESULT_OK)
            finish(true)
            return
        }
        if (isNavigationBlocked()) return
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            // Walks entries from the top down, popping each one until it reaches an entry whose
            // fragment is of the target class and is not the current fragment. Example: with stack
            // A0, B0, C0 and backTo(A), C0 and B0 are popped and the loop stops at A0. If no entry
            // matches, every entry is popped, leaving the root.
            val currentFragment = fragmentManager.fragments.firstOrNull()
            for (i in fragmentManager.backStackEntryCount - 1 downTo 0) {
                val backStackEntry = fragmentManager.getBackStackEntryAt(i)
                val tag = backStackEntry.name
                val other = fragmentManager.findFragmentByTag(tag)
                if (other?.javaClass == fragmentClass && other != currentFragment) {
                    break
                }
                // Entries whose fragment reports saved state are not popped, but the walk still
                // continues past them.
                if (other?.isStateSaved != true) {
                    fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        } else {
            // An empty back stack means only the root is showing, so going back leaves the
            // activity.
            cancel()
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Only on API 25 and below is the locale written into the override configuration before it
        // is applied.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            setLocale(baseContext, overrideConfiguration)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
}
