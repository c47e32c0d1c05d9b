/*
 * Wraps the ImageDao taken from the AppDatabase singleton to read, save and remove ImageBean rows.
 * Null beans are ignored by insert, update and delete. Insert and delete first look the row up by
 * imgId, so insert works as an update when a row with that id already exists.
 */
package com.demo.colorpaint.manager;

import android.text.TextUtils;

import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.db.AppDatabase;
import com.demo.colorpaint.db.dao.ImageDao;

import java.util.List;

public class ImageBeanManager {
    public ImageDao imageDao;

    public ImageBeanManager() {
        imageDao = AppDatabase.getInstance().imageDao();
    }

    public List<ImageBean> getImageBeans() {
        return imageDao.queryImageBeans();
    }

    /**
     * 存入的参数应该包含以下字段: imgId
     * 已存在则更新，否则插入
     */
    public void insertImageBean(ImageBean imageBean) {
        if (imageBean == null) {
            return;
        }
        // The string form of imgId decides between insert and update, so imgId must be set; a null
        // imgId throws here.
        ImageBean bean = imageDao.queryImageBean(imageBean.imgId.toString());
        if (bean == null) {
            imageDao.insert(imageBean);
        }
        else {
            imageDao.update(imageBean);
        }
    }

    /**
     * 按 imgId 查询，参数为空时返回 null
     */
    public ImageBean queryImageBean(String imgId) {
        // Both null and "" return null without querying the DAO.
        if (TextUtils.isEmpty(imgId)) {
            return null;
        }
        return imageDao.queryImageBean(imgId);
    }

    public void updateImageBean(ImageBean imageBean) {
        if (imageBean == null) {
            return;
        }
        imageDao.update(imageBean);
    }

    public void deleteImageBean(ImageBean imageBean) {
        if (imageBean == null) {
            return;
        }
        // Nothing is deleted when no stored row matches; otherwise the row read from the DAO is
        // deleted, not the caller's object.
        ImageBean bean = imageDao.queryImageBean(imageBean.imgId.toString());
        if (bean == null) {
            return;
        }
        imageDao.delete(bean);
    }
}
