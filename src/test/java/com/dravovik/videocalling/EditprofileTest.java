/*
 * Drives the profile edit screen end to end against the test server. open() fills the static
 * profile fields the screen reads, starts it and waits for the gallery reply. Each test then uses
 * views, pickers or dialogs as a user would, and checks the screen, toasts and stored server data.
 * Static URL and profile fields persist across tests in one JVM, so any test that changes one puts
 * it back.
 */
package com.dravovik.videocalling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravovik.videocalling.ui.Activity.EditprofileActivity;
import com.dravovik.videocalling.ui.Activity.MainActivity;
import com.dravovik.videocalling.ui.Constants.Constants;
import com.nguyenhoanglam.imagepicker.activity.ImagePickerActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditprofileTest extends AppTest {
    private EditprofileActivity edit;

    /** Opens the screen as Android starts it, for the signed-in user whose profile Constants hold. */
    private void open() throws Exception {
        // The edit screen reads these statics when it opens, so they are set before the activity
        // is built. User "1" matches the signed-in user and the server's seeded record.
        MainActivity.getuserid = "1";
        Constants.IMAGE = Constants.CONNECTION + "uploads/user.png";
        Constants.FULLNAME = "Anna Berg";
        Constants.BIRTHDAY = "05 Mar 1990";
        Constants.GENDER = "Female";
        Constants.HEIGHT = "168";
        Constants.WEIGHT = "55";
        Constants.RELATIONSHIP = "Married";
        Constants.NATION = "Sweden";
        // setupActivity takes the screen through create, start and resume, as the system would.
        edit = Robolectric.setupActivity(EditprofileActivity.class);
        // The gallery adapter is only set once the server's gallery reply arrives, so this is the
        // point where the screen is ready.
        idleUntil(() -> gallery().getAdapter() != null);
    }

    private GridView gallery() {
        return edit.findViewById(R.id.gallery);
    }

    private View galleryCell(int position, int control) {
        // Builds a fresh cell with no view to recycle, so it always reflects the adapter's current
        // list and role for that position.
        return gallery().getAdapter().getView(position, null, gallery()).findViewById(control);
    }

    private String text(int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    /** Taps the picker's first image, as the user does once start() opened it. */
    private void pickImage(int requestCode) throws Exception {
        // The picker lists images from the public Pictures folder, so one file is placed there for
        // it to show.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Files.copy without a replace option throws if photo.png already exists, so each test
        // picks at most once.
        Files.copy(new File("stubs/server/user.png").toPath(), new File(pictures, "photo.png").toPath());
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // 201 is the profile photo's request code and 202 the gallery's. Checking it confirms
        // which control opened the picker.
        assertEquals(requestCode, started.requestCode);
        // Runs the real picker on the intent the edit screen started. Clicking its first item is
        // what sets the picker's result.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
        picker.getListView().performItemClick(null, 0, 0);
        // Delivers the picker's result back to the edit screen, as the system would on return.
        shadowOf(edit).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void opensWithTheStoredProfileAndGalleryAndToolbarBackCloses() throws Exception {
        open();
        assertEquals("Anna Berg", text(R.id.username));
        assertEquals("05 Mar 1990", text(R.id.userbirthday));
        // The stored text values select entries in the spinners: the gender lands on position 2
        // and the status on position 4.
        assertEquals(2, ((Spinner) edit.findViewById(R.id.usergender)).getSelectedItemPosition());
        assertEquals(4, ((Spinner) edit.findViewById(R.id.userstatus)).getSelectedItemPosition());
        ImageView photo = edit.findViewById(R.id.profileimage);
        // The seeded server photo is 200 pixels wide. Waiting on that width shows that the stored
        // URL was loaded into the view.
        idleUntil(() -> photo.getDrawable().getIntrinsicWidth() == 200);
        // One seeded photo plus the add cell gives 2.
        assertEquals(2, gallery().getAdapter().getCount());
        assertEquals(View.VISIBLE, galleryCell(0, R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, galleryCell(1, R.id.add).getVisibility());
        edit.findViewById(R.id.back_btn).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void birthdayPickerWritesThePickedDate() throws Exception {
        open();
        edit.findViewById(R.id.userbirthday).performClick();
        // The picker is a framework fragment found by its tag, and it appears only after the
        // looper runs.
        idleUntil(() -> edit.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog picker = (DatePickerDialog) edit.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Months are zero-based here, so month index 6 is shown as "Jul".
        picker.onDayOfMonthSelected(1992, 6, 14);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("14 Jul 1992", text(R.id.userbirthday));
    }

    @Test
    public void pickedPhotoShowsAtOnceAndIsSentOnSave() throws Exception {
        open();
        edit.findViewById(R.id.editphotoprofile).performClick();
        // Request code 201 shows that the profile photo control, not the gallery, opened the
        // picker.
        pickImage(201);
        ImageView photo = edit.findViewById(R.id.profileimage);
        // The picked file is 96 pixels wide, against the server photo's 200. The new width shows
        // the pick replaced the image before anything was saved.
        idleUntil(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 96);
        edit.findViewById(R.id.submit_btn).performClick();
        idleUntil(edit::isFinishing);
        String stored = server.users.getJSONObject("1").getString("userimage");
        // After the upload, the server stores a name other than the seeded "user.png".
        assertNotEquals("user.png", stored);
    }

    @Test
    public void saveSendsTheProfileAndReturnsToMain() throws Exception {
        open();
        ((TextView) edit.findViewById(R.id.username)).setText("Anna Lind");
        ((Spinner) edit.findViewById(R.id.userstatus)).setSelection(8);
        // Both fields were changed above: the name through text, and the status through spinner
        // position 8.
        edit.findViewById(R.id.submit_btn).performClick();
        // The progress overlay shows as soon as the button is clicked, before any reply.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rlprogress).getVisibility());
        // Back is pressed while the request is still pending and must be ignored.
        edit.onBackPressed();
        assertFalse("system back is locked while saving", edit.isFinishing());
        idleUntil(edit::isFinishing);
        JSONObject user = server.users.getJSONObject("1");
        assertEquals("Anna Lind", user.getString("fullname"));
        // Position 8 is sent as "Divorced". The gender was never touched and still goes out as the
        // stored value.
        assertEquals("Divorced", user.getString("relationship"));
        assertEquals("Female", user.getString("gender"));
        // A successful save starts MainActivity and shows the confirmation toast.
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveChecksTheFormInOrder() throws Exception {
        open();
        // The array order is the order the screen checks fields in, and toasts[i] is the message
        // for fields[i].
        int[] fields = {R.id.username, R.id.userbirthday, R.id.usergender, R.id.userheight, R.id.userweight,
                R.id.userstatus, R.id.usernation};
        String[] toasts = {"Please Enter Name", "Please Select Birthday", "Please Select Gender", "Please Enter Height",
                "Please Enter Weight", "Please Select Your Status", "Please Enter Nation"};
        for (int field : fields) {
            // Every field starts empty, or on its hint entry, so each click stops at the first
            // field still unfilled.
            fill(field, false);
        }
        for (int i = 0; i < fields.length; i++) {
            // Click i must show exactly one toast, for field i alone. That field is then filled,
            // so click i+1 moves on to the next field.
            edit.findViewById(R.id.submit_btn).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
            ShadowToast.reset();
            fill(fields[i], true);
        }
        // Every click stopped at a check and no click came after the last field was filled, so no
        // request was sent and the overlay never showed.
        assertEquals(View.GONE, edit.findViewById(R.id.rlprogress).getVisibility());
    }

    /** Empties a field or sets its hint entry, or fills it with a valid value or choice. */
    private void fill(int id, boolean filled) {
        View field = edit.findViewById(id);
        if (field instanceof Spinner) {
            ((Spinner) field).setSelection(filled ? 1 : 0);
        } else {
            ((TextView) field).setText(filled ? "1" : "");
        }
    }

    @Test
    public void serverRefusalShowsItsMessageAndUnlocksTheForm() throws Exception {
        open();
        // The server has no user "99", so it answers with a refusal message and not a network
        // error.
        MainActivity.getuserid = "99";
        edit.findViewById(R.id.submit_btn).performClick();
        // Pressed while the request is pending; it must not close the screen.
        edit.onBackPressed();
        assertFalse("locked while the request runs", edit.isFinishing());
        idleUntil(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, edit.findViewById(R.id.rlprogress).getVisibility());
        // Once the refusal arrives, the overlay is gone and back closes the screen again.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void networkErrorShowsErrorDataAndUnlocksBack() throws Exception {
        open();
        // Saved and restored in finally because the field is static; a failed test would otherwise
        // break every later save.
        String url = Constants.EDITPROFILE;
        // Nothing listens on port 1, so the connection fails and the screen shows its generic
        // error.
        Constants.EDITPROFILE = "http://localhost:1/editprofile";
        try {
            edit.findViewById(R.id.submit_btn).performClick();
            idleUntil(() -> "Error Data".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Constants.EDITPROFILE = url;
        }
        assertEquals(View.GONE, edit.findViewById(R.id.rlprogress).getVisibility());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void galleryAddUploadsThePickedImage() throws Exception {
        open();
        // With one seeded photo, position 1 is the add cell.
        galleryCell(1, R.id.add).performClick();
        pickImage(202);
        // The uploaded photo joins the seeded one, plus the add cell: 3.
        idleUntil(() -> gallery().getAdapter().getCount() == 3);
    }

    @Test
    public void galleryDeleteAsksFirst() throws Exception {
        open();
        galleryCell(0, R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Thread.sleep(300);
        // User "1"'s gallery is still on the server.
        assertTrue("no sends nothing", server.gallery.has("1"));
        galleryCell(0, R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the add cell remains, which means the single photo was deleted.
        idleUntil(() -> gallery().getAdapter().getCount() == 1);
    }
}
