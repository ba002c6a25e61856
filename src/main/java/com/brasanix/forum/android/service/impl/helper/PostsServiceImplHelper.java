package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.UploadPictureModel;

import java.util.List;

public class PostsServiceImplHelper {

    /** The rows of a posts page; on failure one row that carries the error code. */
    public static List<PostsModel> getPostsList(String json) {
        return null; // TODO(issue 4)
    }

    /** The uploaded file's url and id; on failure picPath is "#" and the error code. */
    public static UploadPictureModel getUploadPictureModel(String json) {
        return null; // TODO(issue 6)
    }
}
