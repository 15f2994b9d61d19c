/*
 * Robolectric tests for Post_day_work_detail, the job detail screen, run against a local server.
 * open(id) builds it for a job id and waits for the job name; apply() goes through the time-choice
 * dialog and returns the dialog the server's answer brings up. The tests cover the job text, the
 * application and its follow-up to Clock_post, the incomplete-resume path, the logged-out guard,
 * the customer-service chat (checked through the RongIM stub's last target) and the pop-up that
 * places a phone call. Server state is read or changed directly to set up cases and to check what
 * was stored.
 */
package com.example.jczp.post;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ServerTestBase;
import com.example.jczp.R;
import com.example.jczp.clock.Clock_post;
import com.example.jczp.resume.Resume;
import com.google.gson.JsonObject;
import com.kprogresshud.KProgressHUD;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class Post_day_work_detailTest extends ServerTestBase {

    private Activity open(String id) {
        Activity a = Robolectric.buildActivity(Post_day_work_detail.class,
                new Intent(app, Post_day_work_detail.class).putExtra("id", id)).setup().get();
        // The job name is filled only from the detail reply, so this wait keeps assertions from
        // reading empty views.
        await(() -> text(a, R.id.post_name_text).length() > 0);
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Going through the decor view lets one helper read texts from the activity, dialog
        // windows and list rows alike.
        return text(a.getWindow().getDecorView(), id);
    }

    private static void idle() {
        // Runs tasks queued on the main looper, for clicks whose effects such as toasts or
        // dismissals are posted instead of done at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialogView(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** Opens the time dialog, picks the first date's second time (13:00~18:00) and confirms. */
    private static Dialog apply(Activity a) {
        a.findViewById(R.id.select_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialogView(d).findViewById(R.id.post_dialog_time_layout)).getChildAt(1).performClick();
        dialogView(d).findViewById(R.id.post_dialog_sure).performClick();
        // Confirming closes the time dialog and a new dialog comes from the server's answer, so
        // the helper waits until another dialog is the latest.
        await(() -> ShadowDialog.getLatestDialog() != d);
        assertFalse(d.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test // job details, welfare labels, age rule per sex, contact and comments
    public void showsJob() {
        Activity a = open("101");
        assertEquals("门店促销员", text(a, R.id.post_name_text));
        // The company's short name and the work type are joined by " | ".
        assertEquals("优选超市 | 日结工", text(a, R.id.company_introduction_text));
        assertEquals("150元/天", text(a, R.id.post_money_text));
        assertEquals("已有1人申请", text(a, R.id.post_apply_text));
        ViewGroup welfare = a.findViewById(R.id.good_welfare_layout);
        // Three welfare labels are built, and the second reads 交通补贴.
        assertEquals(3, welfare.getChildCount());
        assertEquals("交通补贴", text(welfare.getChildAt(1), R.id.welfare_label_text));
        // The age rule depends on the job's sex setting: job 101 shows only the female range, 102
        // only the male range, and 103 both, joined by four spaces.
        assertEquals("女18-35周岁", text(a, R.id.age_requirement_text));
        assertEquals("王经理", text(a, R.id.contract_name_text));
        assertEquals(2, ((ListView) a.findViewById(R.id.post_comment_list)).getAdapter().getCount());
        // getChildCount counts rows actually laid out, so both comments must fit on screen, not
        // merely sit in the adapter.
        assertEquals(2, ((ListView) a.findViewById(R.id.post_comment_list)).getChildCount()); // both rows laid out
        assertEquals("男18-45周岁", text(open("102"), R.id.age_requirement_text));
        assertEquals("男18-30周岁    女18-30周岁", text(open("103"), R.id.age_requirement_text));
    }

    @Test // time dialog, empty choice refused, application counted, then on to Clock_post
    public void appliesForTime() {
        Activity a = open("101");
        a.findViewById(R.id.select_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup content = dialogView(d).findViewById(R.id.post_dialog_content);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            View item = content.getChildAt(i);
            shown.append(text(item, R.id.post_dialog_date)).append(':');
            ViewGroup times = item.findViewById(R.id.post_dialog_time_layout);
            for (int j = 0; j < times.getChildCount(); j++) shown.append(((TextView) times.getChildAt(j)).getText()).append(' ');
        }
        // Each date is followed by a colon and then its times, each with a trailing space; the
        // first date has two slots and the second one.
        assertEquals("2026-12-20:08:00~12:00 13:00~18:00 2026-12-21:13:00~18:00 ", shown.toString());
        dialogView(d).findViewById(R.id.post_dialog_sure).performClick();
        idle();
        // Confirming with no time chosen gives this toast and leaves the dialog open for another
        // choice.
        assertEquals("请选择工作时间", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        Dialog choose = apply(a);
        // The seed holds one application, so a successful apply brings the count to 2.
        assertEquals(2, server.state().getAsJsonArray("applies").size());
        JsonObject added = server.state().getAsJsonArray("applies").get(1).getAsJsonObject();
        // The new entry holds job 101 and the chosen slot split at "~", each half prefixed with
        // its date: 2026-12-20 13:00 to 2026-12-20 18:00.
        assertEquals("101 2026-12-20 13:00 2026-12-20 18:00", added.get("recruitment_id").getAsString() + " "
                + added.get("start").getAsString() + " " + added.get("end").getAsString());
        String ask = text(dialogView(choose), R.id.layout_dynamicDialog_content);
        // The follow-up dialog names the job and asks whether to go punch in now.
        assertTrue(ask, ask.startsWith("您已报名") && ask.endsWith("是否立即去打卡？") && ask.contains("门店促销员"));
        dialogView(choose).findViewById(R.id.layout_dynamicDialog_sure).performClick();
        assertFalse(choose.isShowing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Clock_post.class.getName(), next.getComponent().getClassName());
        // Building Clock_post from the started intent shows that the list now holds both
        // applications.
        ListView list = Robolectric.buildActivity(Clock_post.class, next).setup().get().findViewById(R.id.day_work_list);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test // incomplete resume: code 2 offers 去完善, which opens Resume
    public void incompleteResumeGoesToResume() {
        // With resume_complete false the server refuses the application, so the dialog offers 去完善
        // and the applies count stays at 1.
        server.state().getAsJsonObject("user").addProperty("resume_complete", false);
        Activity a = open("101");
        Dialog d = apply(a);
        assertEquals("去完善", text(dialogView(d), R.id.layout_dynamicDialog_sure));
        assertEquals(1, server.state().getAsJsonArray("applies").size());
        dialogView(d).findViewById(R.id.layout_dynamicDialog_sure).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(Resume.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test // logged out: apply and customer service only ask to log in
    public void loggedOutAsksToLogIn() {
        // Logging in with an empty value leaves the app logged out for these checks.
        login("");
        Activity a = open("101");
        a.findViewById(R.id.select_button).performClick();
        a.findViewById(R.id.contact_image).performClick();
        idle();
        // Each of the two taps gives exactly one toast, and neither opens a dialog or creates a
        // HUD.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ReflectionHelpers.getField(a, "hud"));
        assertTrue(a.findViewById(R.id.contact_image).isEnabled());
    }

    @Test // customer service chat opens with the job's kefu, HUD closed
    public void contactsCustomerService() {
        // The RongIM stub is a static singleton, so its last target is cleared to see only this
        // test's chat.
        RongIM.getInstance().lastTargetId = null;
        Activity a = open("101");
        a.findViewById(R.id.contact_image).performClick();
        KProgressHUD hud = ReflectionHelpers.getField(a, "hud");
        // The HUD shows while the customer-service request is in flight and is dismissed once the
        // chat opens with that kefu's id and nickname.
        assertTrue(hud.isShowing());
        await(() -> RongIM.getInstance().lastTargetId != null);
        assertEquals("9001 客服小王", RongIM.getInstance().lastTargetId + " " + RongIM.getInstance().lastTitle);
        assertFalse(hud.isShowing());
        assertTrue(a.findViewById(R.id.contact_image).isEnabled());

        server.stop(); // a network failure also closes the HUD and gives the icon back
        a.findViewById(R.id.contact_image).performClick();
        // The field is read again after this click, so the check follows the HUD this click shows.
        KProgressHUD failed = ReflectionHelpers.getField(a, "hud");
        await(() -> !failed.isShowing());
        assertTrue(a.findViewById(R.id.contact_image).isEnabled());
    }

    @Test // FAB pop-up: phone call to contactsSec_phone, dismissal hides the shade; all comments
    public void fabCallsAndCommentsOpen() {
        // CALL_PHONE is granted first, so the phone item can start an ACTION_CALL intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity a = open("101");
        View shade = a.findViewById(R.id.info_layout);
        a.findViewById(R.id.info_FAB_button).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // info_layout acts as a shade shown together with the pop-up and hidden again when the
        // pop-up is dismissed.
        assertEquals(View.VISIBLE, shade.getVisibility());
        pop.getContentView().findViewById(R.id.fab_phone_text).performClick();
        idle();
        assertFalse(pop.isShowing());
        assertEquals(View.GONE, shade.getVisibility());
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the job's contactsSec_phone.
        assertEquals("tel:13811112222", call.getDataString());
        // The other-comments link opens Post_comment with the same job id as a string extra.
        a.findViewById(R.id.other_comment_text).performClick();
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Post_comment.class.getName(), c.getComponent().getClassName());
        assertEquals("101", c.getStringExtra("id"));
    }
}
