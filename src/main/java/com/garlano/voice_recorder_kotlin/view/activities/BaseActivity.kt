/*
 * Shared activity base with three jobs: it sends device location to the Repository while the
 * activity is in the foreground, wraps single-permission requests behind a callback, and tracks
 * one operation loading dialog at a time. onCreate builds the location client, request and
 * callback; onResume starts updates if a location permission is held and onPause removes them, so
 * subclasses must call through to these overrides. handlePermission stores the callback that
 * onRequestPermissionsResult later invokes with the grant outcome.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.ensureBackgroundThread
import com.garlano.voice_recorder_kotlin.utils.extensions.getPermissionString
import com.garlano.voice_recorder_kotlin.utils.extensions.hasPermission
import com.garlano.voice_recorder_kotlin.utils.extensions.setProgressDialog
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

abstract class BaseActivity: AppCompatActivity() {

    companion object{
        /**
         * Held in the companion object, so this one value is shared by every BaseActivity instance
         * rather than kept per activity.
         */
        var funAfterSAFPermission: ((Boolean) -> Unit)? = null
    }

    /**
     * Replaced on every handlePermission call; it is cleared first, so the already-granted path
     * leaves no stored callback behind.
     */
    var actionOnPermission: ((granted: Boolean, alreadyGranted: Boolean) -> Unit)? = null
    var isAskingPermissions = false

    var operationLoadingDialog: AlertDialog? = null

    private val GENERIC_PERM_HANDLER = 100

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Updates arrive about every 20 s (20000 ms) but never faster than every 15 s (15000 ms),
        // at high accuracy.
        locationRequest = LocationRequest.create().apply{
            interval = 20000
            fastestInterval = 15000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?)
            {
               if (locationResult != null) {
                   // The repository write is handed to ensureBackgroundThread instead of running
                   // inline on the main looper, where this callback is delivered.
                   ensureBackgroundThread {
                       Repository.getInstance(application).setLastPhoneLocation(locationResult.lastLocation.latitude, locationResult.lastLocation.longitude)
                   }
               }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // Either fine or coarse permission is enough; the method returns early only when both are
        // missing.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
            (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // No location permission granted, so no updates are requested
            return
        }
        // onPause removes this same callback object, so each start of updates is paired with a
        // removal.
        fusedLocationClient.requestLocationUpdates(locationRequest,
            locationCallback,
            Looper.getMainLooper())
    }

    override fun onResume() {
        super.onResume()
        startLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    fun handlePermission(permissionId: Int, callback: (granted: Boolean, alreadyGranted: Boolean) -> Unit) {
        actionOnPermission = null
        // If already granted, the callback runs at once with alreadyGranted set to true and no
        // system dialog is shown.
        if (hasPermission(permissionId)) {
            callback(true, true)
        } else {
            isAskingPermissions = true
            actionOnPermission = callback
            ActivityCompat.requestPermissions(this, arrayOf(getPermissionString(permissionId)), GENERIC_PERM_HANDLER)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        isAskingPermissions = false
        // An empty result means the request was interrupted, so the callback is skipped. Only one
        // permission is requested, so index 0 is enough.
        if (requestCode == GENERIC_PERM_HANDLER && grantResults.isNotEmpty()) {
            // alreadyGranted is always false on this path, which lets callers tell a fresh grant
            // from one that already existed.
            actionOnPermission?.invoke(grantResults[0] == PackageManager.PERMISSION_GRANTED, false)
        }
    }

    fun showOperationLoadingDialog(message: String) {
        // Any dialog still showing is cancelled before the reference is replaced, so at most one
        // dialog is tracked at a time.
        operationLoadingDialog?.cancel()
        operationLoadingDialog = setProgressDialog(this, message)
        operationLoadingDialog?.show()
    }

    fun dismissOperationLoadingDialog() {
        operationLoadingDialog?.dismiss()
        operationLoadingDialog = null
    }
}
