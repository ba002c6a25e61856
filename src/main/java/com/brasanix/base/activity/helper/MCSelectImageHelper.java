/*
 * Eagerly created singleton whose getters hand out the live collections, so the picker and the
 * screen that opened it read and write the same objects in place. No method here resets or copies
 * them, so whatever a caller puts in stays in these static-held objects until a caller removes it.
 * The keys of selectedMap and uploadPictureMap are whatever strings the callers choose, and
 * uploaded is a plain flag that the callers set.
 */
package com.brasanix.base.activity.helper;

import com.brasanix.forum.android.model.UploadPictureModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The picture picker's state, shared between the picker and the screen that opened it.
 */
public class MCSelectImageHelper {

    private static final MCSelectImageHelper helper = new MCSelectImageHelper();
    private boolean uploaded;
    private List<UploadPictureModel> uploadList = new ArrayList<UploadPictureModel>();
    private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    private List<String> pictureAlbumList = new ArrayList<String>();
    private Map<String, UploadPictureModel> uploadPictureMap = new HashMap<String, UploadPictureModel>();

    public static MCSelectImageHelper getInstance() {
        return helper;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public List<UploadPictureModel> getUploadList() {
        return uploadList;
    }

    public Map<String, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public List<String> getPictureAlbumList() {
        return pictureAlbumList;
    }

    public Map<String, UploadPictureModel> getUploadPictureMap() {
        return uploadPictureMap;
    }
}
