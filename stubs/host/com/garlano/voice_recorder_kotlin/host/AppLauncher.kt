// Stands in for the device's launcher (the start command's program): opens the app's MAIN/LAUNCHER activity
// with its permissions granted, then saves target/screenshot-main.png and prints the activity shown.
package com.garlano.voice_recorder_kotlin.host

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        HostParts.install(app)
        val pm = app.packageManager
        // Every permission the manifest requests is granted up front, unlike a device, where
        // dangerous permissions stay refused until the user allows them at run time.
        pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            ?.let { shadowOf(app).grantPermissions(*it) }
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = pm.resolveActivity(intent, 0)!!.activityInfo
        intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/screenshot-main.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Shown: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}; screenshot: $png")
    }
}
