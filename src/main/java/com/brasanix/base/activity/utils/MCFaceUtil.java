/*
 * A lazily created singleton turns TAGS into pages of ordered maps from tag to drawable id.
 * setStrToFace walks every page and puts an image span over each occurrence of each tag in a text.
 */
package com.brasanix.base.activity.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.brasanix.forum.android.util.MCResource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The faces: three pages of eight tags, each drawn as its drawable mc_forum_face_n.
 */
public class MCFaceUtil {

    /**
     * Order matters: position i maps to drawable mc_forum_face_(i+1) and to page i / 8.
     */
    private static final String[] TAGS = { "[微笑]", "[大笑]", "[害羞]", "[鼓掌]", "[哭泣]", "[生气]",
            "[惊讶]", "[得意]", "[疑问]", "[睡觉]", "[可爱]", "[再见]", "[流汗]", "[委屈]", "[吐舌]",
            "[偷笑]", "[酷]", "[色]", "[晕]", "[衰]", "[强]", "[弱]", "[握手]", "[胜利]" };
    private static MCFaceUtil faceUtil;
    private List<LinkedHashMap> faceList = new ArrayList<LinkedHashMap>();

    private MCFaceUtil(Context context) {
        MCResource resource = MCResource.getInstance(context);
        LinkedHashMap<String, Integer> page = null;
        for (int i = 0; i < TAGS.length; i++) {
            // Indices 0, 8 and 16 open a new page, so the 24 tags give three pages; index 9, for
            // example, lands on page 1 as mc_forum_face_10.
            if (i % 8 == 0) {
                page = new LinkedHashMap<String, Integer>();
                faceList.add(page);
            }
            page.put(TAGS[i], resource.getDrawableId("mc_forum_face_" + (i + 1)));
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context of that
     * first call resolves every drawable id.
     */
    public static synchronized MCFaceUtil getFaceConstant(Context context) {
        if (faceUtil == null) {
            faceUtil = new MCFaceUtil(context);
        }
        return faceUtil;
    }

    public List<LinkedHashMap> getFaceList() {
        return faceList;
    }

    /** Sets the text with every known face tag drawn as its image. */
    public static void setStrToFace(TextView textView, String text, Context context) {
        // Null text is shown as empty.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Faces are drawn at 1.3 times the text size, so a 20 px font gives 26 px square images.
        int size = (int) (textView.getTextSize() * 1.3f);
        for (LinkedHashMap page : getFaceConstant(context).getFaceList()) {
            for (Object tag : page.keySet()) {
                // Each occurrence gets its own drawable and span. The next search starts one
                // character past the match's start, so two adjacent copies of a four-character
                // tag, at 0 and 4, get two spans.
                int start = spannable.toString().indexOf((String) tag);
                while (start >= 0) {
                    Drawable drawable = context.getResources().getDrawable((Integer) page.get(tag));
                    drawable.setBounds(0, 0, size, size);
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start,
                            start + ((String) tag).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = spannable.toString().indexOf((String) tag, start + 1);
                }
            }
        }
        textView.setText(spannable);
    }
}
