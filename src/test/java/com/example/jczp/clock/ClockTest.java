/*
 * Robolectric tests for the punch-in flow: Clock_post lists the user's job applications from the
 * server, and Clock shows one application's work times and sends on-work and off-work punches with
 * an address. list() and clock() build the activities; clock() passes the job's id, position and
 * radius as extras, the same extras a list row hands over. Tests change server.state() between
 * openings to set up cases such as an empty list or a finished day, and fence() sends the geofence
 * broadcast whose event decides whether the punch button is enabled.
 */
package com.example.jczp.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.example.ServerTestBase;
import com.example.jczp.R;
import com.example.util.GDLocationUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ClockTest extends ServerTestBase {

    private Activity list() {
        return Robolectric.buildActivity(Clock_post.class, new Intent(app, Clock_post.class)).setup().get();
    }

    private Activity clock(int recruitmentId) {
        Intent i = new Intent(app, Clock.class).putExtra("recruitment_id", recruitmentId).putExtra("daywork_id", 1)
                .putExtra("lat", 30.657).putExtra("lng", 104.066).putExtra("radius", 500);
        // The toast count is taken before building, so a toast left by an earlier activity cannot
        // end the wait; the wait ends when either the punch label is filled or a new toast
        // appears, as with an unknown application.
        int toasts = ShadowToast.shownToastCount();
        Activity a = Robolectric.buildActivity(Clock.class, i).setup().get();
        await(() -> !text(a, R.id.clock_text).isEmpty() || ShadowToast.shownToastCount() > toasts);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private JsonObject apply() {
        // The first entry of the server's applies array; the list tests show the seed holds
        // exactly one application.
        return server.state().getAsJsonArray("applies").get(0).getAsJsonObject();
    }

    private void fence(int event) {
        // setPackage makes the broadcast go only to this app; as the tests use it, event 2 means
        // leaving the fence and event 1 entering it.
        app.sendBroadcast(new Intent(Clock.GEOFENCE_BROADCAST_ACTION).setPackage(app.getPackageName()).putExtra("event", event));
        // An await whose condition holds at once, used so the broadcast can be handled before the
        // caller asserts.
        await(() -> true);
    }

    @Test // the list shows the server's applications; none shows default_text
    public void listShowsApplications() {
        Activity a = list();
        ListView lv = a.findViewById(R.id.day_work_list);
        await(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("优选超市", ((TextView) row.findViewById(R.id.comany_name_text)).getText().toString());
        assertEquals("门店促销员", ((TextView) row.findViewById(R.id.post_name_text)).getText().toString());
        // The time shown is the start and end joined by "-": 2026-12-20 08:00 and 2026-12-20 12:00
        // give "2026-12-20 08:00-2026-12-20 12:00".
        assertEquals("2026-12-20 08:00-2026-12-20 12:00", ((TextView) row.findViewById(R.id.post_time_text)).getText().toString());
        assertEquals("成都市锦江区春熙路1号", ((TextView) row.findViewById(R.id.address_text)).getText().toString());
        assertFalse(shown(a, R.id.default_text));

        // Swapping in an empty applies array makes the next list load return nothing, which must
        // bring up default_text and an adapter with no rows.
        server.state().add("applies", new JsonArray());
        Activity empty = list();
        await(() -> shown(empty, R.id.default_text));
        assertEquals(0, ((ListView) empty.findViewById(R.id.day_work_list)).getAdapter().getCount());
    }

    @Test // a row opens Clock with that application's job data
    public void rowOpensClock() {
        Activity a = list();
        ListView lv = a.findViewById(R.id.day_work_list);
        await(() -> lv.getAdapter().getCount() == 1);
        // The started intent must carry the same extras that clock() passes by hand, so both
        // routes open Clock alike.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Clock.class.getName(), i.getComponent().getClassName());
        assertEquals(101, i.getIntExtra("recruitment_id", -1));
        assertEquals(1, i.getIntExtra("daywork_id", -1));
        assertEquals(500, i.getIntExtra("radius", -1));
        assertEquals(30.657, i.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(104.066, i.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test // no punch yet: on-work punch offered, work times shown, punch rows hidden
    public void opensWithoutPunch() {
        Activity a = clock(101);
        assertEquals("上班打卡", text(a, R.id.clock_text));
        assertTrue(a.findViewById(R.id.clock_button).isEnabled());
        assertEquals("上班时间 2026-12-20 08:00", text(a, R.id.start_time_text));
        assertEquals("下班时间 2026-12-20 12:00", text(a, R.id.end_time_text));
        for (int id : new int[] {R.id.start_clock_text, R.id.start_location_text, R.id.image_2,
                R.id.end_clock_text, R.id.end_location_text, R.id.image_3}) {
            assertFalse(shown(a, id));
        }
    }

    @Test // without a fix the server refuses; with one the on-work punch is recorded and shown
    public void punchOnWork() {
        Activity a = clock(101);
        // Without location permission no fix has been taken, so the punch goes out with no address
        // and the server refuses it; nothing is stored and the label still offers the on-work
        // punch.
        a.findViewById(R.id.clock_button).performClick();
        await(() -> "未获取到定位，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上班打卡", text(a, R.id.clock_text));
        assertFalse(shown(a, R.id.start_clock_text));
        assertEquals("", apply().get("onwork_daka_time").getAsString());
        assertTrue("a refused punch can be retried", a.findViewById(R.id.clock_button).isEnabled());

        // The fix below is handed straight to the activity's GDLocationUtil through
        // onLocationChanged, so no real location provider is needed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity b = clock(101);
        AMapLocation fix = new AMapLocation("");
        fix.setLatitude(30.657);
        fix.setLongitude(104.066);
        fix.setDistrict("锦江区");
        fix.setStreet("春熙路");
        fix.setNumber("1号");
        fix.setPoiName("优选超市");
        // In AMap, error code 0 marks a successful fix.
        fix.setErrorCode(0);
        ((GDLocationUtil) ReflectionHelpers.getField(b, "gdLocationUtil")).onLocationChanged(fix);
        b.findViewById(R.id.clock_button).performClick();
        await(() -> "下班打卡".equals(text(b, R.id.clock_text)));
        String time = apply().get("onwork_daka_time").getAsString();
        assertFalse(time.isEmpty());
        // The stored address is district, street, number and POI name run together: 锦江区 + 春熙路 + 1号
        // + 优选超市.
        assertEquals("锦江区春熙路1号优选超市", apply().get("onwork_daka_addr").getAsString());
        // The punch row shows "打卡时间 " followed by the time the server stored, so the test reads
        // that time back instead of guessing the clock.
        assertEquals("打卡时间 " + time, text(b, R.id.start_clock_text));
        assertEquals("锦江区春熙路1号优选超市", text(b, R.id.start_location_text));
        assertTrue(shown(b, R.id.start_location_text));
        assertTrue(b.findViewById(R.id.clock_button).isEnabled());

        // With the server stopped, the next punch (now off-work) fails at the network level and
        // must give the button back.
        server.stop();
        b.findViewById(R.id.clock_button).performClick();
        await(() -> "网络连接不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("a punch lost to the network can be retried", b.findViewById(R.id.clock_button).isEnabled());
    }

    @Test // leaving the fence disables the button; entering enables it only if the server allows a punch
    public void geofence() {
        Activity a = clock(101);
        fence(2);
        assertFalse(a.findViewById(R.id.clock_button).isEnabled());
        assertEquals("距离打卡范围过远", ShadowToast.getTextOfLatestToast());
        fence(1);
        assertTrue(a.findViewById(R.id.clock_button).isEnabled());

        // Writing both punch times into the server state makes the next Clock load see a finished
        // day, so the label reads 不可打卡 and entering the fence must leave the button disabled.
        apply().addProperty("onwork_daka_time", "08:00");
        apply().addProperty("offwork_daka_time", "12:00");
        Activity done = clock(101);
        assertEquals("不可打卡", text(done, R.id.clock_text));
        fence(1);
        assertFalse(done.findViewById(R.id.clock_button).isEnabled());
    }

    @Test // unknown application: msg toasted, time and punch views hidden, button off
    public void unknownApplication() {
        // No application has id 999, so the server answers with its not-found message and the
        // screen hides all time and punch rows.
        Activity a = clock(999);
        assertEquals("没有找到该报名记录", ShadowToast.getTextOfLatestToast());
        for (int id : new int[] {R.id.start_time_text, R.id.end_time_text, R.id.start_clock_text,
                R.id.start_location_text, R.id.end_clock_text, R.id.end_location_text}) {
            assertFalse(shown(a, id));
        }
        assertFalse(a.findViewById(R.id.clock_button).isEnabled());
    }

    @Test // no server: the list toasts the network failure
    public void serverDown() {
        // The server is stopped before the list opens, so its first request already fails.
        server.stop();
        list();
        await(() -> "网络连接不可用".equals(ShadowToast.getTextOfLatestToast()));
    }
}
