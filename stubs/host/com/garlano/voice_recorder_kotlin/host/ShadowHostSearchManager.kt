// Stands in for the device's search service: an activity's SearchableInfo, read from its "android.app.searchable"
// meta-data the way the system reads it.
package com.garlano.voice_recorder_kotlin.host

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSearchManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(SearchManager::class)
class ShadowHostSearchManager : ShadowSearchManager() {
    @Implementation
    override fun getSearchableInfo(componentName: ComponentName): SearchableInfo? {
        val context = RuntimeEnvironment.getApplication()
        // An unknown component throws NameNotFoundException here, where the system search service
        // gives null.
        val info = context.packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
        return ReflectionHelpers.callStaticMethod(SearchableInfo::class.java, "getActivityMetaData",
            ClassParameter.from(Context::class.java, context), ClassParameter.from(ActivityInfo::class.java, info),
            ClassParameter.from(Int::class.javaPrimitiveType, 0))
    }
}
