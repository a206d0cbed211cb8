package com.pelmelin.core.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelmelin.core.utils.NavigationRequest

/**
 * A [ViewModel] that facilitates navigation via a [NavigationRequest].
 *
 * This class encapsulates navigation logic by handling navigation requests
 * and ensuring that each request is handled only once.
 */
open class NavigatableViewModel : ViewModel() {

    /**
     * Nullable so that a handled request can be cleared, and an observer that resubscribes after a
     * configuration change then sees null instead of replaying the old destination.
     */
    private val _navigation = MutableLiveData<NavigationRequest?>()

    /**
     * [LiveData] that can be observed for navigation requests.
     */
    val navigation: LiveData<NavigationRequest?>
        get() = _navigation

    /**
     * Marks the current navigation request as handled.
     *
     * This method resets the navigation request to ensure that it
     * is not handled multiple times.
     */
    fun markNavigationRequestHandled() {
        // Must be called by the observer once it has navigated; until then the same request is
        // delivered again to every new observer.
        _navigation.value = null
    }

    /**
     * Initiates navigation to the specified destination.
     *
     * @param navigationRequest The navigation request to handle.
     */
    protected fun navigateTo(navigationRequest: NavigationRequest) {
        // Setting value requires the main thread; a new request replaces any one not yet handled.
        _navigation.value = navigationRequest
    }
}
