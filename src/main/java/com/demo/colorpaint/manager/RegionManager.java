package com.demo.colorpaint.manager;

import com.demo.colorpaint.bean.RegionInfo;
import com.demo.colorpaint.db.AppDatabase;
import com.demo.colorpaint.db.dao.RegionDao;
import com.demo.colorpaint.utils.Md5Util;

import java.util.List;

/**
 * The filled regions of each picture, keyed by the MD5 of the picture's file path.
 */
public class RegionManager {
    public RegionDao regionDao;

    public RegionManager() {
        regionDao = AppDatabase.getInstance().regionDao();
    }

    /**
     * The stored regions of the picture at this path, or null when there are none.
     */
    public List<RegionInfo> getFinishedRegions(String path) {
        List<RegionInfo> regions = regionDao.queryByImageId(Md5Util.md5(path));
        return regions.isEmpty() ? null : regions;
    }

    public void insertRegion(RegionInfo regionInfo) {
        regionDao.insert(regionInfo);
    }

    public void deleteImage(String imageId) {
        regionDao.delete(regionDao.queryByImageId(imageId).toArray(new RegionInfo[0]));
    }
}
