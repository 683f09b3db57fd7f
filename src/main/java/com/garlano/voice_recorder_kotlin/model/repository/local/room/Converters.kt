/*
 * Room type converters that store a list of nullable ints as a JSON array string through Gson, and
 * read it back using a TypeToken for the generic list type.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    @TypeConverter
    fun fromString(value: String?): ArrayList<Int?> {
        val listType = object : TypeToken<ArrayList<Int?>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromArrayList(list: ArrayList<Int?>?): String {
        return Gson().toJson(list)
    }
}
