/*
 * Generic Room DAO base that gives each entity DAO insert, replace, update and delete. It builds
 * upsert from an ignoring insert followed by an update.
 */
package com.garlano.voice_recorder_kotlin.model.repository.local.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

@Dao
abstract class BaseDao<T : Any> {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(entity: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(obj: List<T>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAndReplace(entity: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAndReplace(obj: List<T>): List<Long>

    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract fun update(entity: T)

    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract fun update(entities: List<T>)

    @Delete
    abstract fun delete(entity: T)

    /**
     * An IGNORE insert returns -1 when a conflict blocks the row. That row is then written by
     * update, which matches it on primary key.
     */
    open fun upsert(entity: T) {
        if(insert(entity) == -1L)
            update(entity)
    }

    /**
     * Each returned id lines up with the entity at the same index. Only the entities that got -1
     * are collected and updated in one call, and the update is skipped when nothing conflicted.
     */
    open fun upsert(entities: List<T>) {
        insert(entities).let { ids ->
            mutableListOf<T>().apply {
                ids.forEachIndexed { index, id -> if(id == -1L) add(entities[index]) }
                if(isNotEmpty())
                    update(this)
            }
        }
    }
}
