/*
 * Declares the Room data access operations for image_bean rows. Callers can insert, delete and
 * update batches of ImageBean objects, and can read all rows or the one row that matches an imgId.
 */
package com.demo.colorpaint.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.demo.colorpaint.bean.ImageBean;

import java.util.List;

@Dao
public interface ImageDao {

    /**
     * 插入实体类到表中
     *
     * @param imageBeans
     */
    @Insert
    void insert(ImageBean... imageBeans);

    /**
     * 从表中删除实体
     *
     * @param imageBeans
     */
    @Delete
    void delete(ImageBean... imageBeans);

    /**
     * 更新表中字段
     *
     * @param imageBeans
     * @return
     */
    @Update
    int update(ImageBean... imageBeans);

    @Query("SELECT * FROM image_bean")
    List<ImageBean> queryImageBeans();

    /**
     * Yields null when no row matches.
     */
    @Query("SELECT * FROM image_bean where imgId=:imgId")
    ImageBean queryImageBean(String imgId);

}
