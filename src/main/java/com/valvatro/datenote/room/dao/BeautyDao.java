/*
 * Declares the Room queries for the Beauty table: varargs insert and delete, newest-first paging
 * ordered by descending ID, and a row count. Room builds the implementation from these
 * annotations.
 */
package com.valvatro.datenote.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.valvatro.datenote.room.entity.Beauty;

import java.util.List;

@Dao
public interface BeautyDao {
    @Insert
    void insertBeauty(Beauty... beauty);

    @Delete
    void deleteBeauty(Beauty... beauty);

    @Query("SELECT * FROM Beauty ORDER BY ID DESC limit :limit")
    List<Beauty> findFirstPage(int limit);

    @Query("SELECT * FROM Beauty WHERE ID <= :id ORDER BY ID DESC limit :limit OFFSET :offset")
    List<Beauty> findMore(int id, int limit, int offset);

    @Query("SELECT count(*) FROM Beauty")
    int queryCnt();

}
