/*
 * Tests the home summary, and what it leads to, against the seed data of StubServer. It checks the
 * per-type counts for the current year, and the date filter dialog with its saved range and
 * reload. It also checks a staff user's tap into their own posts with approval icons and photos,
 * and a supervisor's tap into the staff list and then into one member's posts. Last comes the post
 * detail screen. Rows are read only once the RecyclerViews hold them, and screens started by taps
 * are built from the recorded intents.
 */
package com.example.tr.amp01java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.benihpertiwi.tr.amp01java.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;

/** The home summary, its date filter, the two drill-downs and the post detail. */
public class BerandaTest extends AppTest {
    /**
     * The current year, since both the default range and the seeded posts depend on it.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    static String summary(View home, int position) {
        View row = row(home, R.id.rv_beranda_kegiatan, position);
        // Joins the three texts of a summary row so that a whole row is checked in one assertion.
        return text(row, R.id.kegiatan_konten) + "|" + text(row, R.id.kegiatan_jumlah) + "|" + text(row, R.id.kegiatan_approved);
    }

    /** Logs in as staff member andi and opens the posts behind the Demplot row. */
    static View andisDemplotPosts() {
        MainActivity activity = login("andi", "andi12");
        // The first summary row is the Demplot type, so tapping it starts the post list under that
        // title.
        row(screen(activity).getView(), R.id.rv_beranda_kegiatan, 0).performClick();
        ActivityBerandaKegiatan posts = next(ActivityBerandaKegiatan.class);
        assertEquals("Demplot", posts.getTitle());
        return posts.getWindow().getDecorView();
    }

    @Test
    public void homeSummaryCountsOwnPostsOfTheYear() {
        View home = screen(login("andi", "andi12")).getView();
        // The default range shown is the whole current year, written day-month-year.
        assertEquals("(01-01-" + YEAR + ") sd (31-12-" + YEAR + ")", text(home, R.id.periode_beranda));
        assertEquals("Demplot|Jumlah Kegiatan : 2|Jumlah Disetujui : 1", summary(home, 0));
        assertEquals("Temu Lapang|Jumlah Kegiatan : 1|Jumlah Disetujui : 0", summary(home, 1));
        assertEquals("Kunjungan Petani|Jumlah Kegiatan : 0|Jumlah Disetujui : 0", summary(home, 2));
    }

    @Test
    public void dateFilterOkSavesAndReloadsWhileBatalChangesNothing() throws Exception {
        View home = screen(login("andi", "andi12")).getView();
        // Waits until the list has all three rows before the filter is opened.
        summary(home, 2);
        home.findViewById(R.id.btnCallSetTgl).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // Picker months count from zero, so 1 and 3 are the second and fourth months, as the label
        // below shows.
        pickDate(filter.findViewById(R.id.btn_tglawal), YEAR, 1, 1);
        pickDate(filter.findViewById(R.id.btn_tglakhir), YEAR, 3, 30);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Menu Kegiatan Diperbarui");
        shadowOf(Looper.getMainLooper()).idle();
        String label = "(01-02-" + YEAR + ") sd (30-04-" + YEAR + ")";
        SharedPreferences range = context().getSharedPreferences("SettingsTanggal", Context.MODE_PRIVATE);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_beranda_kegiatan);
        // Two rounds: cancelling the dialog with its negative button must leave the label, the
        // stored range and the rows as they were.
        for (int i = 0; i < 2; i++) {
            assertEquals(label, text(home, R.id.periode_beranda));
            assertEquals(YEAR + "-02-01", range.getString("tglawal", null));
            assertEquals(YEAR + "-04-30", range.getString("tglakhir", null));
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals("Demplot|Jumlah Kegiatan : 1|Jumlah Disetujui : 1", summary(home, 0));
            home.findViewById(R.id.btnCallSetTgl).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A server that has dropped the session answers an empty list: the old rows go.
        StubServer.seed();
        home.findViewById(R.id.btnCallSetTgl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 0);
        // A fresh start reads the range back from SettingsTanggal, so the label does not depend on
        // this activity.
        assertEquals(label, text(screen(startApp()).getView(), R.id.periode_beranda));
    }

    @Test
    public void staffTapListsOwnPostsWithApprovalIconsAndThumbnails() {
        View posts = andisDemplotPosts();
        // In the seed data the first post has both approvals and the second is refused.
        View approved = row(posts, R.id.rv_list, 0), rejected = row(posts, R.id.rv_list, 1);
        assertEquals("Demplot Padi", text(approved, R.id.konten));
        assertEquals(YEAR + "-02-10 Desa Jetis", text(approved, R.id.keterangan));
        // The namauser view holds the variety text in this list.
        assertEquals("Inpari 32", text(approved, R.id.namauser));
        // Pairs of view id and the drawable it must show; both approval marks are check icons.
        int[][] icons = {{R.id.centang2, R.drawable.checkicon}, {R.id.centang1, R.drawable.checkicon}};
        for (int[] icon : icons) {
            ImageView view = (ImageView) approved.findViewById(icon[0]);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(icon[1], shadowOf(view.getDrawable()).getCreatedFromResId());
        }
        // A refused post shows the block icon in the second mark and hides the first.
        ImageView block = (ImageView) rejected.findViewById(R.id.centang2);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals(R.drawable.block, shadowOf(block.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, rejected.findViewById(R.id.centang1).getVisibility());
        // The thumbnail comes through Picasso, so it is awaited.
        waitFor(() -> ((ImageView) approved.findViewById(R.id.photo)).getDrawable() != null);
    }

    @Test
    public void supervisorTapListsStaffThenAStaffMembersPosts() {
        View home = screen(login("citra", "citra1")).getView();
        // The supervisor's counts cover all their staff: 3 posts, 2 of them approved.
        assertEquals("Demplot|Jumlah Kegiatan : 3|Jumlah Disetujui : 2", summary(home, 0));
        row(home, R.id.rv_beranda_kegiatan, 0).performClick();
        View staff = next(ActivityBerandaUserME.class).getWindow().getDecorView();
        // The first staff row has 2 Demplot posts and the second has 1, which add up to the 3
        // above.
        assertEquals("Jumlah Kegiatan : 2", text(row(staff, R.id.rv_list, 0), R.id.user_beranda_jumlah));
        View budi = row(staff, R.id.rv_list, 1);
        assertEquals("Budi Santoso", text(budi, R.id.user_beranda_nama));
        assertEquals("Klaten", text(budi, R.id.user_beranda_area));
        assertEquals("Jumlah Kegiatan : 1", text(budi, R.id.user_beranda_jumlah));
        budi.performClick();
        View posts = next(ActivityBerandaKegiatan.class).getWindow().getDecorView();
        assertEquals("Demplot Kedelai", text(row(posts, R.id.rv_list, 0), R.id.konten));
        // Only that member's posts are listed: one of the supervisor's three.
        assertEquals(1, ((RecyclerView) posts.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void postTapShowsItsDetailAndPhoto() {
        row(andisDemplotPosts(), R.id.rv_list, 0).performClick();
        View detail = next(ActivityKonten.class).getWindow().getDecorView();
        assertEquals("Demplot", text(detail, R.id.konten_judul));
        assertEquals("Demplot Padi", text(detail, R.id.konten_berita));
        // The detail shows the date day-month-year, while the list row shows the stored
        // year-month-day form.
        assertTrue(text(detail, R.id.konten_info).startsWith("10-02-" + YEAR + " Desa Jetis\nOleh : Andi Wijaya\nVarietas : Inpari 32"));
        waitFor(() -> ((ImageView) detail.findViewById(R.id.konten_photo)).getDrawable() != null);
    }
}
