/*
 * Reads baseUrl and topicId from the model's params to form the article link, then picks the
 * intent type from whether a picture url is set.
 */
package com.brasanix.base.activity.helper;

import android.content.Intent;
import android.net.Uri;

import com.brasanix.android.model.MCShareModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.HashMap;

/**
 * Opens the system share sheet with the title, the content, the download url, the link to the
 * shared item and, when there is one, the picture.
 */
public class MCForumLaunchShareHelper {

    public static void share(MCShareModel shareModel) {
        HashMap<String, String> params = shareModel.getParams();
        // For a baseUrl B and topicId 7 the link is B followed by share/article&topicId=7, with
        // the two values joined as plain text.
        String link = params.get("baseUrl") + "share/article&topicId=" + params.get("topicId");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getContent() + "\n"
                + shareModel.getDownloadUrl() + "\n" + link);
        if (StringUtil.isEmpty(shareModel.getPicUrl())) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareModel.getPicUrl()));
        }
        // The chooser carries the share title and is started from the model's context.
        shareModel.getContext().startActivity(Intent.createChooser(intent, shareModel.getTitle()));
    }
}
