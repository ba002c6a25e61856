package com.brasanix.forum.android.service.impl.helper;

import org.json.JSONObject;

/**
 * Reads the server's common answer fields: "rs" is 1 on success, and "errcode" tells a failure.
 */
public class BaseJsonHelper {

    /**
     * The error code of a raw answer: "connection_fail" when there is no answer, "-1" when it is
     * not JSON, "" on success, else the server's errcode.
     */
    public static String formJsonRS(String json) {
        if (json == null) {
            return "connection_fail";
        }
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.optInt("rs") == 1) {
                return "";
            }
            return obj.optString("errcode", "-1");
        } catch (Exception e) {
            return "-1";
        }
    }
}
