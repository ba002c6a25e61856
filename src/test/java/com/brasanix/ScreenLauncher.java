/*
 * Drives one screen for manual inspection. System properties build the intent, the board settings
 * load is awaited, and the screen is launched through ForumTestCase.launch. Any WebViews are then
 * fed their pages, after which the visible texts are printed and the decor view is drawn into a
 * bitmap written as a PNG. The WebView step runs first so the page callbacks have updated the
 * screen before it is printed and drawn.
 */
package com.brasanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brasanix.forum.android.model.ActivityTopicModel;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Opens one screen under Robolectric, with the stand-in server up, as the host would; not part of
 * the normal test run. -Dscreen=class name, -Dextras=name=type:value,... (type long, int, bool,
 * string, or activity for an ActivityTopicModel "title|type"), -Dlogin=true signs tester in first,
 * -Dpng=file. Prints the screen's visible texts (and a WebView's page text, which Robolectric does
 * not draw) and writes the screen as a PNG.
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
        // An unset property splits into one empty entry, which the check below skips; values
        // cannot contain commas, since commas separate the entries.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) {
                continue;
            }
            // Example: "topicId=long:3" gives name "topicId", type "long" and value "3"; an entry
            // without "=" or ":" makes substring throw.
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
                // Example: "title|apply" gives title "title" and type "apply"; a value without "|"
                // makes the second index throw.
                ActivityTopicModel model = new ActivityTopicModel();
                model.setTitle(value.split("\\|")[0]);
                model.setType(value.split("\\|")[1]);
                intent.putExtra(name, model);
            } else {
                intent.putExtra(name, value);
            }
        }
        waitForBoardSettings(); // the app's start-up load, done before a user reaches a screen
        Activity activity = launch(Class.forName(System.getProperty("screen")).asSubclass(Activity.class), intent);
        View root = activity.getWindow().getDecorView();
        loadWebViews(root);
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which follows from the screen
        // qualifiers on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("PNG: " + png);
    }

    /** Plays the browser engine's part: fetches each WebView's page, prints its text, reports it loaded. */
    private void loadWebViews(View view) throws Exception {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            // The url the screen last asked the view to load; the page is fetched directly from
            // it, since Robolectric does not load it.
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            // The client's start and finish callbacks are called around the fetch so the screen
            // runs its own page-load handling.
            client.onPageStarted(web, url, null);
            InputStream in = new URL(url).openStream();
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            // Tags become spaces and whitespace runs collapse, so "<p>a</p><p>b</p>" prints as "a
            // b".
            System.out.println("PAGE: " + html.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
            client.onPageFinished(web, url);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadWebViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void printTexts(View view) {
        // isShown is also false for a view whose ancestor is hidden, so a hidden branch is skipped
        // whole.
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
