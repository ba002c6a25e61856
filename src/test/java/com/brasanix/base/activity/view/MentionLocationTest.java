/*
 * Covers the reply bar's friend mentions and location on the topic screen. openMoreBox launches
 * topic 2 of board 1 and opens the extra-actions box, and each test signs in before calling it.
 * The location tests seed Robolectric's LocationManager with a fix, and the Geocoder reached
 * through LocationClient with addresses, so the shown address and the nearby places come from
 * those shadows.
 */
package com.brasanix.base.activity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brasanix.ForumTestCase;
import com.brasanix.base.topic.detail.activity.BasePostsDetailListActivity;
import com.brasanix.forum.android.util.MCResource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Locale;

public class MentionLocationTest extends ForumTestCase {

    private void openMoreBox() {
        activity = launch(BasePostsDetailListActivity.class,
                new Intent().putExtra("boardId", 1L).putExtra("topicId", 2L));
        click("mc_forum_take_more");
    }

    private Address address(String line, String name) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        address.setFeatureName(name);
        return address;
    }

    /**
     * Compares the latest dialog before and after the mention tap. A fetch from the server shows a
     * new wait dialog, while a list kept from earlier shows none.
     */
    private boolean mentionShowsWaitDialog() {
        Dialog before = ShadowDialog.getLatestDialog();
        click("mc_forum_friend");
        return ShadowDialog.getLatestDialog() != before;
    }

    @Test
    public void mentionsFriendsFromTheServerUpToTwenty() {
        signIn();
        openMoreBox();
        assertTrue(mentionShowsWaitDialog());
        // Opening the mention list types an "@" into the reply field at once.
        assertEquals("@", text("mc_forum_reply_edit"));
        ListView list = (ListView) view("mc_forum_mention_friend_list");
        assertEquals(3, list.getCount());
        assertEquals("小红", ((TextView) list.getAdapter().getView(0, null, list).findViewById(
                MCResource.getInstance(activity).getViewId("mc_forum_mention_friend_name"))).getText().toString());
        // Picks 21 friends, reopening the list before every pick after the first; i % 3 cycles
        // through the three friends, so picks i = 0..19 are accepted and i = 20 is refused with
        // the 20-friend toast.
        for (int i = 0; i < 21; i++) {
            if (i > 0) {
                click("mc_forum_friend");
            }
            list.performItemClick(null, i % 3, i % 3);
        }
        assertEquals("最多只能@20位好友", lastToast());
        // Each pick adds the name and a space after an "@", giving "@小红 @小刚 @小丽 @小红 " for the
        // first four picks.
        assertTrue(text("mc_forum_reply_edit").startsWith("@小红 @小刚 @小丽 @小红 "));
        click("mc_forum_send_reply_btn");
        String content = server.lastReply().get("content");
        // In the posted content the mentions appear as entries of type 6 carrying uids, and 小刚 is
        // among them.
        assertTrue(content, content.contains("\"type\":6") && content.contains("\"uid\":3") && content.contains("小刚"));

        // the list is now kept for the user: a new bar fetches it without the wait dialog
        openMoreBox();
        assertFalse(mentionShowsWaitDialog());
        assertEquals(3, ((ListView) view("mc_forum_mention_friend_list")).getCount());
    }

    @Test
    public void locationShowsTheAddressAndAppendsANearbyPlace() {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The first address supplies the shown address line; the second has no address line and
        // only adds a place name, so the place list has two entries.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Arrays.asList(
                address("北京市海淀区中关村大街1号", "中关村广场"), address(null, "海淀公园")));
        signIn();
        openMoreBox();
        click("mc_forum_location");
        assertEquals("北京市海淀区中关村大街1号", text("mc_forum_publish_location_text"));
        click("mc_forum_publish_location_box");
        assertEquals(View.VISIBLE, view("mc_froum_poi_box").getVisibility());
        ListView pois = (ListView) view("mc_forum_poi_list");
        assertEquals(2, pois.getCount());
        // Picking place 1 appends its name to the address with no separator: "北京市海淀区中关村大街1号" +
        // "海淀公园".
        pois.performItemClick(null, 1, 1);
        assertEquals("北京市海淀区中关村大街1号海淀公园", text("mc_forum_publish_location_text"));

        ((EditText) view("mc_forum_reply_edit")).setText("我在这里");
        click("mc_forum_send_reply_btn");
        // The reply sends that combined text in its location field.
        assertEquals("北京市海淀区中关村大街1号海淀公园", server.lastReply().get("location"));
        // A second tap on the location button hides the box again, so the button toggles it.
        click("mc_forum_location");
        assertEquals(View.GONE, view("mc_forum_publish_location_box").getVisibility());
    }

    @Test
    public void locationWithoutAFixShowsTheFailure() {
        signIn();
        openMoreBox();
        // No last known location is seeded here, so the failure message replaces the address.
        click("mc_forum_location");
        assertEquals("无法获取位置，请打开定位后重试", text("mc_forum_publish_location_text"));
    }
}
