package com.brasanix.base.activity.utils;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MCFaceUtil {

    private static MCFaceUtil faceUtil;

    public static synchronized MCFaceUtil getFaceConstant(Context context) {
        if (faceUtil == null) {
            faceUtil = new MCFaceUtil();
        }
        return faceUtil;
    }

    public List<LinkedHashMap> getFaceList() {
        return new ArrayList<LinkedHashMap>(); // TODO(issue 6)
    }

    public static void setStrToFace(TextView textView, String text, Context context) {
        // TODO(issue 3)
    }
}
