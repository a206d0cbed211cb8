package com.pelmelin.core.utils

import com.pelmelin.core.fragments.BaseFragment

import java.lang.reflect.InvocationTargetException

/**
 * Reaches classes of optional modules by name, so this module builds and runs without them.
 */
object ReflectionUtils {
    private const val TAG = "ReflectionUtils"

    /** Screens of the VIZ module. */
    enum class VIZ { DOCUMENT_SELECTION, VIZ_ANIMATION, VIZ, VIZ_MANUAL_INPUT, VIZ_RESULT, VIZ_CONFIRMATION }

    /** Screens of the NFC module. */
    enum class NFC { NFC, NFC_RESULT }

    /**
     * The class of that name, or null when it is not on the class path (logged when [logErrors]).
     */
    fun getClassByName(name: String, logErrors: Boolean): Class<*>? {
        return try {
            // Class.forName also initialises the class, so the optional module's static setup runs
            // on the first lookup.
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            if (logErrors) LogUtils.w(TAG, "Class not found: $name", e)
            null
        }
    }

    /**
     * Calls a static method by class and method name. Null when the class or method is missing or
     * not accessible (logged when [logErrors]); an exception of the method itself comes out as the
     * [InvocationTargetException].
     */
    @Throws(InvocationTargetException::class)
    fun invokeStaticMethod(
        className: String,
        methodName: String,
        returnType: Class<*>,
        parameterTypes: Array<Class<*>>,
        arguments: Array<Any?>,
        logErrors: Boolean
    ): Any? {
        // A missing class gives null, the same as a missing method.
        val clazz = getClassByName(className, logErrors) ?: return null
        return try {
            // getMethod finds only public methods. A null result passes the cast and is returned
            // as null. A result of the wrong type throws ClassCastException, which is not caught
            // here. IllegalArgumentException from mismatched arguments also propagates.
            returnType.cast(clazz.getMethod(methodName, *parameterTypes).invoke(null, *arguments))
        } catch (e: NoSuchMethodException) {
            if (logErrors) LogUtils.w(TAG, "No method $methodName in $className", e)
            null
        } catch (e: IllegalAccessException) {
            if (logErrors) LogUtils.w(TAG, "Method $methodName of $className not accessible", e)
            null
        }
    }

    /**
     * Throws IllegalStateException when the VIZ module is not on the class path.
     */
    fun getFragmentClass(type: VIZ): Class<out BaseFragment> =
        getFragmentClass("com.pelmelin.viz.fragments.VIZNavigationHelper", VIZ::class.java, type)

    /**
     * Throws IllegalStateException when the NFC module is not on the class path.
     */
    fun getFragmentClass(type: NFC): Class<out BaseFragment> =
        getFragmentClass("com.pelmelin.nfc.fragments.NFCNavigationHelper", NFC::class.java, type)

    /**
     * Each module maps its screens to fragment classes in a static getFragmentClass of its
     * navigation helper.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <E : Enum<E>> getFragmentClass(helperName: String, typeClass: Class<E>, type: E): Class<out BaseFragment> {
        // The helper's getFragmentClass must be public and static, take the enum class given here,
        // and return a Class.
        val fragmentClass = invokeStaticMethod(
            helperName,
            "getFragmentClass",
            Class::class.java,
            arrayOf(typeClass),
            arrayOf(type),
            true
        ) ?: throw IllegalStateException("No screen for $type: $helperName is not available")
        // The cast is unchecked. A class that does not extend BaseFragment only fails later, when
        // it is used as a fragment.
        return fragmentClass as Class<out BaseFragment>
    }
}
