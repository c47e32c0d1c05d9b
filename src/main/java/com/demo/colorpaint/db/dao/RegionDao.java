/*
 * Declares the Room data access operations for region_info rows. Callers can insert, delete and
 * update batches of RegionInfo objects, and can look up rows by imageId alone or by imageId
 * together with a region number.
 */
package com.demo.colorpaint.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.demo.colorpaint.bean.RegionInfo;

import java.util.List;

@Dao
public interface RegionDao {

    /**
     * 插入实体类到表中
     *
     * @param regionInfos
     */
    @Insert
    void insert(RegionInfo... regionInfos);

    /**
     * 从表中删除实体
     *
     * @param regionInfos
     */
    @Delete
    void delete(RegionInfo... regionInfos);

    /**
     * 更新表中字段
     *
     * @param regionInfos
     * @return
     */
    @Update
    int update(RegionInfo... regionInfos);


    /**
     * Returns null when nothing matches; if several rows share the pair, only one comes back.
     */
    @Query("SELECT * FROM region_info where imageId=:imageId and number=:number")
    RegionInfo queryRegion(String imageId,int number);

    @Query("SELECT * FROM region_info where imageId=:imageId")
    List<RegionInfo> queryByImageId(String imageId);
}
