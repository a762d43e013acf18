/*
 * Runs one side of a two-person call: the room and role pick two database paths, a listener on the
 * partner's path fills in the partner's name, address and photo, and the same listener ends the
 * call when that path empties at the right moment. Hang-up deletes this user's own path first, and
 * that deletion is what ends the partner's side. endCall is the single exit: it detaches the
 * listener, writes the flags Home reads when it is shown again, and finishes. The camera preview
 * runs only between onStart and onStop.
 */
package com.dravovik.videocalling.call;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.camerakit.CameraKitView;
import com.dravovik.videocalling.R;
import com.dravovik.videocalling.ui.Models.CallUserData;
import com.dravovik.videocalling.ui.Utils.SharedPrefrence;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

/**
 * The call screen. Home hands it the room ("org.appspot.apprtc.ROOMID") and the role
 * ("first_or_second"). Each caller's CallUserData stands under first_user/<room> or
 * second_user/<room>: the first user waits for the second's entry, the second reads the first's.
 * The call ends when this user hangs up or the partner's entry goes away. The video link itself
 * runs on a phone and is not here: the local camera shows as its stand-in.
 */
public class CallActivity extends AppCompatActivity {
    /**
     * The camera preview; it is started in onStart and stopped in onStop, so it runs only while
     * the screen is visible.
     */
    private CameraKitView localVideo;
    /**
     * Both paths end in the same room key and differ only in the role folder. This screen never
     * writes own; it only removes it on hang-up.
     */
    private DatabaseReference own, partner;
    /**
     * Kept so endCall can detach exactly this listener. Without that, a later change on the
     * partner's path could reach a finishing screen and call endCall again.
     */
    private ValueEventListener partnerListener;
    /**
     * Separates "has not arrived yet" from "has left". Both look the same on the partner's path:
     * an empty snapshot.
     */
    private boolean partnerJoined = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        String room = getIntent().getStringExtra("org.appspot.apprtc.ROOMID");
        // The match is exact and case-sensitive, so any other value, including a missing extra,
        // makes this user the second one. For example, "first_user" gives first == false.
        final boolean first = "First_User".equals(getIntent().getStringExtra("first_or_second"));
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // For room R, the first user gets own = first_user/R and partner = second_user/R. The
        // second user gets the mirror image, so each side listens where the other one is stored.
        own = root.child(first ? "first_user" : "second_user").child(room);
        partner = root.child(first ? "second_user" : "first_user").child(room);

        localVideo = findViewById(R.id.local_video);
        final ImageView partnerImage = findViewById(R.id.partner_image);
        final TextView partnerName = findViewById(R.id.partner_name);
        final TextView partnerAddress = findViewById(R.id.partner_address);

        // Firebase calls onDataChange once with the path's current value when the listener is
        // attached, then again on every change. The first call already decides whether a second
        // user whose partner is gone leaves at once.
        partnerListener = partner.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Maps the stored fields onto CallUserData through its setters. It returns null
                // when nothing is stored at the path, and that null drives the else branch.
                CallUserData user = dataSnapshot.getValue(CallUserData.class);
                // Trace of the first user waiting: null arrives, partnerJoined is false and first
                // is true, so nothing happens. Once the second user's entry appears, partnerJoined
                // turns true. When that entry is later removed, the null now ends the call.
                if (user != null) {
                    partnerJoined = true;
                    partnerName.setText(user.getFullName());
                    partnerAddress.setText(user.getAddress());
                    // The placeholder shows until the photo loads. A null or failing URL leaves
                    // the placeholder in place.
                    Picasso.with(CallActivity.this).load(user.getDpUrl()).placeholder(R.drawable.image_placeholder).into(partnerImage);
                } else if (partnerJoined || !first) {
                    // The partner hung up, or the first user had left before the second came.
                    SharedPrefrence.setKEY_OTHER_PARTNER_CLOASD(CallActivity.this, true);
                    endCall();
                }
            }

            // A cancelled listener does nothing here. The screen then stays open until the user
            // hangs up.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // Removing own before endCall is what lets the partner's listener see an empty path and
        // end the other side. This side does not set the partner-closed flag, so it stays as it
        // was.
        findViewById(R.id.btnHangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                own.removeValue();
                endCall();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the stop in onStop, so the camera is released whenever the screen leaves the
        // foreground.
        localVideo.start();
    }

    @Override
    protected void onStop() {
        localVideo.stop();
        super.onStop();
    }

    /**
     * The one exit, shared by hang-up and a partner who has left. Detaching first stops any
     * further onDataChange calls. IsVideoShow set to true asks Home to offer the reward video, and
     * the activity flag is cleared before finish().
     */
    private void endCall() {
        partner.removeEventListener(partnerListener);
        SharedPrefrence.setIsVideoShow(this, true);
        SharedPrefrence.setVideoCallActivityValue(this, false);
        finish();
    }
}
