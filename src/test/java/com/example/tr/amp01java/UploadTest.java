/*
 * Tests the upload fragment through its form, against StubServer. One test feeds gallery results
 * with each EXIF orientation and checks the turn and size of the photo shown. The other walks the
 * form's checks in the order they fire, keeps working through a recreate during an upload, and
 * meets the server's period and connection errors. It finally sends a post that then shows up in
 * the home count and in the post list.
 */
package com.example.tr.amp01java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.media.ExifInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.benihpertiwi.tr.amp01java.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** The upload form's checks, the photo's rotation and scaling, and the post it sends. */
public class UploadTest extends AppTest {

    /** A photo from the gallery: a small JPEG with that EXIF orientation, that Robolectric decodes as 200x100. */
    static Intent picked(int orientation) throws Exception {
        // The file carries the EXIF tag; the decoded size comes from the hint below.
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        Uri uri = Uri.fromFile(file);
        // Makes a decode of this uri report 200x100, whatever the file holds.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 200, 100);
        return new Intent().setData(uri);
    }

    static UploadFragment openUpload(MainActivity activity) {
        menu(activity).performIdentifierAction(R.id.menu_upload, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (UploadFragment) screen(activity);
    }

    static void submit(View form, String toast) {
        form.findViewById(R.id.buttonUpload).performClick();
        waitForToast(toast);
    }

    @Test
    public void galleryPhotoIsTurnedByItsExifOrientationAndScaledTo1024() throws Exception {
        UploadFragment upload = openUpload(login("andi", "andi12"));
        // EXIF orientation, the turn it takes ("" for none), the width shown
        String[][] cases = {{"1", "", "1024"}, {"3", "rotate 180.0", "1024"}, {"6", "rotate 90.0", "512"}, {"8", "rotate 270.0", "512"}};
        // Scaling makes the longer side 1024: 200x100 becomes 1024x512, and after a quarter turn
        // 512x1024, so width plus height is always 1536.
        for (String[] c : cases) {
            upload.onActivityResult(upload.galleryRequestCode, Activity.RESULT_OK, picked(Integer.parseInt(c[0])));
            Bitmap shown = ((BitmapDrawable) upload.photoView.getDrawable()).getBitmap();
            assertEquals(Integer.parseInt(c[2]), shown.getWidth());
            assertEquals(1536 - Integer.parseInt(c[2]), shown.getHeight());
            // Robolectric's bitmap description records the transformations applied, which is how
            // the turn is seen.
            assertEquals(!c[1].isEmpty(), shadowOf(shown).getDescription().contains("rotate"));
            assertTrue(shadowOf(shown).getDescription().contains(c[1]));
        }
    }

    @Test
    public void uploadChecksTheFormInOrderThenPostsAndTheNewPostCounts() throws Exception {
        MainActivity activity = login("andi", "andi12");
        assertEquals("Jumlah Kegiatan : 2", text(row(screen(activity).getView(), R.id.rv_beranda_kegiatan, 0), R.id.kegiatan_jumlah));
        View form = openUpload(activity).getView();
        // With nothing filled in, the first check to fail is the photo.
        submit(form, "Gambar msh kosong");
        // Tapping the image opens a two-item choice, and its first item starts a chooser.
        form.findViewById(R.id.imageView).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gallery", options.getListView().getAdapter().getItem(0));
        assertEquals("Batal", options.getListView().getAdapter().getItem(1));
        options.getListView().performItemClick(null, 0, 0);
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The chooser carries the GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Hands back a result as if the gallery had answered.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked(ExifInterface.ORIENTATION_NORMAL));
        // Each submit has one more field filled, so each toast names the next check in order:
        // location, type, date, variety, participant count.
        submit(form, "Lokasi belum diisi");
        type(form, R.id.editTextLokasi, "Desa Baru");
        submit(form, "Kegiatan belum dipilih");
        ((Spinner) form.findViewById(R.id.spinner_kegiatan)).setSelection(1);
        submit(form, "Tanggal Kegiatan belum diisi");
        Calendar today = Calendar.getInstance();
        pickDate(form.findViewById(R.id.btn_tgl_keg), today.get(Calendar.YEAR) - 1, 11, 31);
        submit(form, "Varietas belum diisi");
        type(form, R.id.editTextVar, "Inpari 42");
        submit(form, "Jumlah Peserta belum diisi");
        type(form, R.id.editTextJumlahPeserta, "30");
        // Turned while the upload runs: the form that is gone must not take the answer.
        synchronized (StubServer.class) {
            form.findViewById(R.id.buttonUpload).performClick();
            activity.recreate();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // recreate makes a new activity object, and the resumed one is that new activity.
        MainActivity turned = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        UploadFragment upload = (UploadFragment) screen(turned);
        form = upload.getView();
        // Photo and date are given again on the new form. The text fields and the spinner come
        // back through the views' saved state, or a missing-field toast would appear.
        upload.onActivityResult(upload.galleryRequestCode, Activity.RESULT_OK, picked(ExifInterface.ORIENTATION_NORMAL));
        pickDate(form.findViewById(R.id.btn_tgl_keg), today.get(Calendar.YEAR) - 1, 11, 31);
        // A date in the previous year is refused by the server with this toast.
        submit(form, "Gagal Upload, Periode Upload Sudah Lewat");

        StubServer.stop();
        // With the server stopped, the request fails with the connection toast.
        submit(form, "Gagal Upload, Mohon Cek Koneksi");
        StubServer.start();
        // Today's date is inside the period. It is shown day-month-year, while the stored form is
        // year-month-day.
        pickDate(form.findViewById(R.id.btn_tgl_keg), today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        String date = String.format("%1$tY-%1$tm-%1$td", today);
        assertEquals(String.format("%1$td-%1$tm-%1$tY", today), text(form, R.id.editTextTglKeg));
        submit(form, "Berhasil Upload");

        // A successful upload returns to home, where the Demplot count grows from 2 to 3.
        waitFor(() -> screen(turned) instanceof ActivityFragment);
        View demplot = row(screen(turned).getView(), R.id.rv_beranda_kegiatan, 0);
        assertEquals("Jumlah Kegiatan : 3", text(demplot, R.id.kegiatan_jumlah));
        demplot.performClick();
        // The new post is third in the list, after the two seeded ones.
        View post = row(next(ActivityBerandaKegiatan.class).getWindow().getDecorView(), R.id.rv_list, 2);
        assertEquals(date + " Desa Baru", text(post, R.id.keterangan));
        assertEquals("Inpari 42", text(post, R.id.namauser));
        waitFor(() -> ((ImageView) post.findViewById(R.id.photo)).getDrawable() != null);
    }
}
