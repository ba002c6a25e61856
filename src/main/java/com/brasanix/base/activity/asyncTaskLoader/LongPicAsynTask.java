/*
 * params[0] is the title and params[1] is a JSON array string. doInBackground joins the text, lays
 * it out at a fixed width, draws it on white and writes a PNG. It returns the file uri, or null
 * when anything fails. onPostExecute passes that result to the delegate.
 */
package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.brasanix.base.activity.delegate.TaskExecuteDelegate;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Renders a title and the text items of its content JSON into one tall PNG in the cache folder,
 * and reports the file's uri.
 */
public class LongPicAsynTask extends AsyncTask<String, Void, String> {

    /**
     * The picture is a fixed 480 pixels wide whatever the screen, so the text wraps at 480 - 2*20
     * = 440 pixels.
     */
    private static final int WIDTH = 480;
    private static final int PADDING = 20;
    private Context context;
    private TaskExecuteDelegate taskExecuteDelegate;

    public LongPicAsynTask(Context context) {
        this.context = context;
    }

    public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
        this.taskExecuteDelegate = taskExecuteDelegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            StringBuilder text = new StringBuilder(params[0]).append("\n\n");
            JSONArray content = new JSONArray(params[1]);
            for (int i = 0; i < content.length(); i++) {
                // Only items whose type is 0 add their infor text; a missing type also gives 0
                // from optInt, and all other types are skipped.
                if (content.getJSONObject(i).optInt("type") == 0) {
                    text.append(content.getJSONObject(i).optString("infor")).append("\n");
                }
            }
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(24);
            // The 1.2f spacing sets lines at 120% of the font height, and the layout height grows
            // with the number of wrapped lines.
            StaticLayout layout = new StaticLayout(text, paint, WIDTH - 2 * PADDING,
                    Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
            // The height is the text height plus 20 px at the top and bottom; for example, a 1000
            // px layout gives a 480x1040 picture.
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, layout.getHeight() + 2 * PADDING,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.translate(PADDING, PADDING);
            layout.draw(canvas);
            // createTempFile adds a unique part to the file name, so separate runs do not
            // overwrite each other.
            File file = File.createTempFile("mc_forum_long_pic", ".png", context.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            bitmap.recycle();
            return Uri.fromFile(file).toString();
        } catch (Exception e) {
            // Bad JSON or a failed write ends here with a null result.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String url) {
        // With no delegate the result is dropped, while the written file stays in the cache.
        if (taskExecuteDelegate == null) {
            return;
        }
        if (url == null) {
            taskExecuteDelegate.executeFail();
        } else {
            taskExecuteDelegate.executeSuccess(url);
        }
    }
}
