package com.brasanix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.forum.android.model.ActivityTopicModel;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Opens one screen under Robolectric, with the stand-in server up, as the host would; not part of
 * the normal test run. -Dscreen=class name, -Dextras=name=type:value,... (type long, int, bool,
 * string, or activity for an ActivityTopicModel "title|type"), -Dlogin=true signs tester in first,
 * -Dpng=file. Prints the screen's visible texts and writes it as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ScreenLauncher extends ForumTestCase {

    @Test
    public void open() throws Exception {
        if (Boolean.getBoolean("login")) {
            signIn();
        }
        Intent intent = new Intent();
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) {
                continue;
            }
            String name = extra.substring(0, extra.indexOf('='));
            String type = extra.substring(name.length() + 1, extra.indexOf(':'));
            String value = extra.substring(extra.indexOf(':') + 1);
            if (type.equals("long")) {
                intent.putExtra(name, Long.parseLong(value));
            } else if (type.equals("int")) {
                intent.putExtra(name, Integer.parseInt(value));
            } else if (type.equals("bool")) {
                intent.putExtra(name, Boolean.parseBoolean(value));
            } else if (type.equals("activity")) {
                ActivityTopicModel model = new ActivityTopicModel();
                model.setTitle(value.split("\\|")[0]);
                model.setType(value.split("\\|")[1]);
                intent.putExtra(name, model);
            } else {
                intent.putExtra(name, value);
            }
        }
        Activity activity = launch(Class.forName(System.getProperty("screen")).asSubclass(Activity.class), intent);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("PNG: " + png);
    }

    private void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
