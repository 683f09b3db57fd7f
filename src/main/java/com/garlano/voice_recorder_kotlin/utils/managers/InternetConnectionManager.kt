/*
 * Reports whether the device has an active Wi-Fi or cellular network, and separately probes real
 * reachability by opening a socket. getConnectionType picks the platform API by version, and
 * isInternetAvailable maps its result to a Boolean. The companion object builds instances from a
 * Context through SingletonHolder.
 */
package com.garlano.voice_recorder_kotlin.utils.managers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log

import com.garlano.voice_recorder_kotlin.utils.SingletonHolder

import java.net.InetSocketAddress
import java.net.Socket

class InternetConnectionManager(private val context: Context) {


    /**
     * From API 23 it checks the active network's capabilities; earlier versions use the older
     * NetworkInfo type. A missing service or no active network leaves the result as NOT_CONNECTED.
     */
    private fun getConnectionType(context: Context): InternetConnectionType {
        var result = InternetConnectionType.NOT_CONNECTED
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm != null) {
                val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
                if (networkCapabilities != null) {
                    // Wi-Fi is tested first, so a network with both transports reports
                    // WIFI_CONNECTED. Other transports, such as Ethernet, fall through to
                    // NOT_CONNECTED.
                    result = if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        InternetConnectionType.WIFI_CONNECTED
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        InternetConnectionType.MOBILE_DATA_CONNECTED
                    } else {
                        InternetConnectionType.NOT_CONNECTED
                    }
                }
            }
        } else {
            if (cm != null) {
                val activeNetwork = cm.activeNetworkInfo
                if (activeNetwork != null) {
                    result = if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                        InternetConnectionType.WIFI_CONNECTED
                    } else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                        InternetConnectionType.MOBILE_DATA_CONNECTED
                    } else {
                        InternetConnectionType.NOT_CONNECTED
                    }
                }
            }
        }
        return result
    }

    /**
     * This only says that a Wi-Fi or cellular network is active, not that it reaches the internet;
     * isNetworkAvailable tests that.
     */
    fun isInternetAvailable(): Boolean{
        val connectionType = getConnectionType(context)
        return when(connectionType){
            InternetConnectionType.MOBILE_DATA_CONNECTED->{
                return true
            }
            InternetConnectionType.WIFI_CONNECTED->{
                return true
            }
            InternetConnectionType.NOT_CONNECTED->{
                return false
            }
        }
    }

    fun isNetworkAvailable(): Boolean {
        return try {
            val socket = Socket()
            socket.connect(InetSocketAddress("8.8.8.8", 53), 3000)
            socket.close()
            true
        } catch (e: Exception) {
            Log.e("Network", "Error checking internet connection", e)
            false
        }
    }


    companion object: SingletonHolder<InternetConnectionManager, Context>({ InternetConnectionManager(it) }) {
        enum class InternetConnectionType {
            WIFI_CONNECTED,
            MOBILE_DATA_CONNECTED,
            NOT_CONNECTED;
        }
    }
}
