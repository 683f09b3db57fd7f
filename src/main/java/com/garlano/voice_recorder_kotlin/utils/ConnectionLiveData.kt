/*
 * Tracks network connectivity as LiveData. onActive sets the current state and registers a
 * ConnectivityManager callback that posts true from onAvailable and false from onLost. onInactive
 * unregisters that callback, so it is never registered twice.
 */
package com.garlano.voice_recorder_kotlin.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper

/**
 * Emits the current connectivity when observed, then true/false as the network comes and goes.
 */
class ConnectionLiveData(context: Context) : LiveData<Boolean>() {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // postValue is used rather than value because ConnectivityManager invokes these callbacks
        // on its own thread, not on the main thread.
        override fun onAvailable(network: Network) = postValue(true)
        override fun onLost(network: Network) = postValue(false)
    }

    @Suppress("DEPRECATION")
    override fun onActive() {
        // The state is set synchronously so observers get a value at once; a null
        // activeNetworkInfo counts as disconnected.
        value = connectivityManager.activeNetworkInfo?.isConnected == true
        if (VersionHelper.isNougatPlus()) {
            // From N the system default network is tracked; below N, the request matches any
            // network that has internet capability.
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                networkCallback)
        }
    }

    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
