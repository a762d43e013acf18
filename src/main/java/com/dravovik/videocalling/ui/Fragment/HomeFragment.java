/*
 * Pairs the local user with another device through one shared Firebase node, online_devices, which
 * holds at most one room id on offer. A listener on that node keeps noUserWaiting and waitingRoom
 * current. A start press either claims the offered room (clearing the node and writing this user
 * under second_user) or publishes a new room (writing under first_user), then opens CallActivity
 * with the matching role. Volley POSTs fill callUserData, which also gates the start button, and
 * modelAbout, whose billing values the subscription flow reads. A camera preview follows the
 * fragment lifecycle.
 */
package com.dravovik.videocalling.ui.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.camerakit.CameraKitView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dravovik.videocalling.R;
import com.dravovik.videocalling.call.CallActivity;
import com.dravovik.videocalling.ui.Activity.MainActivity;
import com.dravovik.videocalling.ui.Activity.PrivacyActivity;
import com.dravovik.videocalling.ui.Constants.Constants;
import com.dravovik.videocalling.ui.Models.AboutModels;
import com.dravovik.videocalling.ui.Models.CallUserData;
import com.dravovik.videocalling.ui.Utils.SharedPrefrence;
import com.dravovik.videocalling.ui.Utils.Tools;
import com.dravovik.videocalling.ui.time_counter.RewardVideoDialogShowActivity;
import com.squareup.picasso.Picasso;
import com.wonderkiln.camerakit.CameraView;

import customfonts.Button_SF_Pro_Display_Medium;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is its own billing handler, so the BillingProcessor built in initlize_billing
 * reports readiness, purchases and errors back into the methods below.
 */
public class HomeFragment extends Fragment implements BillingProcessor.IBillingHandler {
    /**
     * True when the last online_devices snapshot was empty. It starts false, so before any
     * snapshot arrives a start press reaches the hosting branch only because waitingRoom is still
     * null.
     */
    private boolean noUserWaiting = false;
    private static final int CONNECTION_REQUEST = 1;
    /**
     * Room id from the last non-empty snapshot. It is not cleared when the node empties, so
     * noUserWaiting, not a null here, is what marks the offer as gone.
     */
    private String waitingRoom;
    private Button btnStartCall;
    /**
     * These two layouts are toggled as a pair with exactly one visible; rolContinue shows only
     * while the call-again flow is active.
     */
    private RelativeLayout rolParent, rolContinue;
    /**
     * Receives the in-app license key and product id once getSetting's response is parsed by
     * getData.
     */
    private AboutModels modelAbout;
    private BillingProcessor bp;

    private SharedPreferences sharedPreferences;
    /**
     * Local user's profile, filled by getUser and written under the room id in first_user or
     * second_user when a call starts.
     */
    private CallUserData callUserData;

    /**
     * Separate request codes for the camera and microphone prompts; they are fields, not
     * constants, but nothing here reassigns them.
     */
    private int REQUEST_CAMERA = 66;
    private int REQUEST_MICROPHONE = 67;
    private CameraView mCamera;
    private CameraKitView cameraKitView;


    /**
     * Builds the view, starts both network fetches and the online_devices listener, and asks for
     * permissions. The start button stays disabled until getUser's response carries a success
     * code.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        callUserData = new CallUserData();
        modelAbout = new AboutModels();
        // Volley delivers responses on the main thread, which this method occupies until it
        // returns, so the callback cannot touch btnStartCall before it is assigned below.
        getUser();
        mCamera = view.findViewById(R.id.camera);


        rolContinue = view.findViewById(R.id.rolContinue);
        rolParent = view.findViewById(R.id.rolParent);
        // Starts in the normal layout; onResume swaps to rolContinue only when the partner-closed
        // flag is set.
        rolParent.setVisibility(View.VISIBLE);
        rolContinue.setVisibility(View.GONE);


        // Read only in onProductPurchased, where the purchase flags are stored.
        sharedPreferences = getContext().getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        CircleImageView btnPrivacyPolicy = view.findViewById(R.id.btnPrivacyPolicy);
        btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openPrivacy = new Intent(getActivity(), PrivacyActivity.class);
                startActivity(openPrivacy);
            }
        });

        CircleImageView btnRateUs = view.findViewById(R.id.btnRateUs);
        btnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to build or launch the share chooser is swallowed, so the tap then
                // has no visible effect.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareText = "Let me recommend you this application";
                    shareText = shareText + "https://play.google.com/store/apps/details?id=" + "com.dravovik.videocalling" + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        CircleImageView btnVIP = view.findViewById(R.id.btnVIP);
        btnVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vip();
            }
        });

        btnStartCall = view.findViewById(R.id.btnStartCall);
        // Enabled only from getUser's success callback.
        btnStartCall.setEnabled(false);
        btnStartCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joining branch: the last snapshot held a room. Removing online_devices empties
                // the node, so every listener, this one included, flips noUserWaiting to true.
                // This user's profile then goes under second_user/room and the call opens as
                // Second_User.
                if (!noUserWaiting && waitingRoom != null) {
                    FirebaseDatabase.getInstance().getReference().child("online_devices").removeValue();
                    FirebaseDatabase.getInstance().getReference().child("second_user").child(waitingRoom).setValue(callUserData);
                    connectToRoom(waitingRoom, "Second_User");
                } else {
                    // Hosting branch: the room id is the 15-digit stamp from getCurrentDateTimeMS
                    // with getuserid appended, so a user id of 42 gives those 15 digits followed
                    // by 42. The id is published in online_devices for the next device to claim.
                    String strRoom = getCurrentDateTimeMS() + MainActivity.getuserid;
                    FirebaseDatabase.getInstance().getReference().child("online_devices").setValue(strRoom);
                    FirebaseDatabase.getInstance().getReference().child("first_user").child(strRoom).setValue(callUserData);
                    // Set right away so the local flag matches the room just published, before the
                    // listener reports it.
                    noUserWaiting = false;
                    connectToRoom(strRoom, "First_User");
                }
            }
        });

        // Both prompts go through the host activity with distinct codes, 66 for camera and 67 for
        // microphone.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
        // Camera is tested for DENIED and audio for not GRANTED; since a permission is always one
        // of these two states, the tests are equivalent.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE);
        }

        // Without a connection the listener is never attached, so noUserWaiting stays false and
        // waitingRoom stays null, which sends every start press to the hosting branch.
        if (!isNetworkConnected()) {
            showNoInternetDialog();
        } else {
            // The listener stays attached. It fires once with the current value and again on every
            // change, keeping both fields in step with the shared node.
            FirebaseDatabase.getInstance().getReference().child("online_devices").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // An empty node means no room is on offer; waitingRoom keeps its old value,
                    // which is why the start handlers test noUserWaiting first.
                    if (dataSnapshot.getValue() == null) {
                        noUserWaiting = true;
                    } else {
                        noUserWaiting = false;
                        waitingRoom = dataSnapshot.getValue(String.class);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
        initlize_billing();
        // Fills modelAbout with the license key and product id; Puchase_item and
        // onBillingInitialized read the product id from there.
        getSetting();
        return view;
    }


    /**
     * Creates the BillingProcessor with this fragment as handler. initialize opens the connection,
     * and readiness is reported through onBillingInitialized.
     */
    private void initlize_billing() {
        String purchase_key = modelAbout.getInappLicense();
        bp = new BillingProcessor(getContext(), purchase_key, this);
        bp.initialize();
    }

    /**
     * Camera start and stop are paired across onStart/onStop and onResume/onPause, so a normal
     * show calls startCamera twice and a normal hide calls stopCamera twice.
     */
    @Override
    public void onStart() {
        startCamera();
        super.onStart();
    }

    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    public void onStop() {
        stopCamera();
        super.onStop();
    }

    /**
     * Handles two one-shot flags kept through SharedPrefrence. Each is cleared before it is acted
     * on, so the dialog or the reward screen appears once per time the flag is set.
     */
    @Override
    public void onResume() {
        startCamera();

        // Resetting the flag before showing the dialog keeps a later resume from showing it again.
        if (SharedPrefrence.getKEY_OTHER_PARTNER_CLOASD(getContext())) {
            SharedPrefrence.setKEY_OTHER_PARTNER_CLOASD(getContext(), false);
            rolParent.setVisibility(View.GONE);
            rolContinue.setVisibility(View.VISIBLE);

            showContinueDialog();
        }

        // Only for users who have not paid. A getpurchased value of 1 marks a subscriber, the same
        // value onProductPurchased stores under PURCHASED.
        if (!MainActivity.getpurchased.equals("1")) {
            if (SharedPrefrence.getIsVideoShow(getContext())) {
                SharedPrefrence.setIsVideoShow(getContext(), false);
                startActivity(new Intent(getContext(), RewardVideoDialogShowActivity.class));
            }
        }
        super.onResume();
    }

    /**
     * Offers to start another call at once. It cannot be cancelled by back or an outside touch,
     * only closed by its two buttons, and both restore rolParent.
     */
    private void showContinueDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_again_call);

        // The ad slot stays hidden until an ad loads, so a failed load or a paying user leaves no
        // empty space.
        final LinearLayout myTemplate = dialog.findViewById(R.id.my_template);
        myTemplate.setVisibility(View.GONE);
        if (!MainActivity.getpurchased.equals("1")) {
            // Loads a native ad only for users who have not paid; a loaded ad is rendered into the
            // slot at MATCH_PARENT width and 250 pixels tall.
            final NativeAd nativeAd = new NativeAd(getContext(), getString(R.string.facebook_native));
            nativeAd.loadAd();
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                    View adView = NativeAdView.render(getContext(), nativeAd);
                    myTemplate.addView(adView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 250));
                    myTemplate.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });

        }
        ImageButton btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rolParent.setVisibility(View.VISIBLE);
                rolContinue.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        Button_SF_Pro_Display_Medium btnContinue = dialog.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same join-or-host choice as the start button. The two copies must be kept in
                // step when either is changed.
                if (!noUserWaiting && waitingRoom != null) {
                    FirebaseDatabase.getInstance().getReference().child("online_devices").removeValue();
                    FirebaseDatabase.getInstance().getReference().child("second_user").child(waitingRoom).setValue(callUserData);
                    connectToRoom(waitingRoom, "Second_User");
                } else {
                    String strRoom = getCurrentDateTimeMS() + MainActivity.getuserid;
                    FirebaseDatabase.getInstance().getReference().child("online_devices").setValue(strRoom);
                    FirebaseDatabase.getInstance().getReference().child("first_user").child(strRoom).setValue(callUserData);
                    noUserWaiting = false;
                    connectToRoom(strRoom, "First_User");
                }
                // The home layout is restored after the call is launched, so it is in place when
                // the user returns.
                rolParent.setVisibility(View.VISIBLE);
                rolContinue.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Passes the results on to EasyPermissions with this fragment as the receiver.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Marks a video call as active through SharedPrefrence, then launches CallActivity with the
     * room id and a role: First_User when this device published the room, Second_User when it
     * claimed one.
     */
    private void connectToRoom(String roomId, String firstOrSecond) {
        SharedPrefrence.setVideoCallActivityValue(getContext(), true);
        Intent intent = new Intent(getContext(), CallActivity.class);
        intent.putExtra("org.appspot.apprtc.ROOMID", roomId);
        intent.putExtra("first_or_second", firstOrSecond);
        startActivityForResult(intent, CONNECTION_REQUEST);
    }

    /**
     * Local-time stamp of 15 digits, two each for year, month, day, hour, minute and second, then
     * three for milliseconds. Appending the user id keeps rooms made by different users in the
     * same millisecond apart.
     */
    private String getCurrentDateTimeMS() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSSS");
        return sdf.format(date);
    }


    /**
     * True only when there is an active network and it reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shown instead of attaching the online_devices listener. It is not cancelable, and its width
     * and height are set to wrap content after show.
     */
    private void showNoInternetDialog() {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        AppCompatButton btnOk = dialog.findViewById(R.id.bt_close);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Posts the user id to USERDATA. On a success code it enables the start button, then copies
     * image, address and full name from the first msg element into callUserData. optString gives a
     * value rather than throwing when one of those fields is absent.
     */
    private void getUser() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", MainActivity.getuserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.USERDATA,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response is turned back into text and parsed again. Code must equal success
                // exactly; any other value, or no code at all, leaves the button disabled.
                String data = response.toString();
                Log.d("respon", data);
                try {
                    JSONObject jSon = new JSONObject(data);
                    if (jSon.optString("code").equals("success")) {
                        btnStartCall.setEnabled(true);
                        JSONArray data_jSon = jSon.getJSONArray("msg");
                        JSONObject jsonObject = data_jSon.getJSONObject(0);
                        callUserData.setDpUrl(jsonObject.optString("userimage"));
                        callUserData.setAddress(jsonObject.optString("address"));
                        callUserData.setFullName(jsonObject.optString("fullname"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errors = error.toString();
                Log.d("res", errors);
            }
        });

        // 30-second timeout with Volley's default retry count and backoff. Each call builds a new
        // queue and clears its cache before adding the request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Builds the subscription dialog. Users who have not paid get a buy button that calls
     * Puchase_item; subscribers instead see the expiry from Constants.EXPIRED and the
     * congratulation texts. The reward-video option is always hidden here.
     */
    private void vip() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_vipsubscribe);
        dialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ImageView btnclose = dialog.findViewById(R.id.bt_close);
        CircleImageView profileimage = dialog.findViewById(R.id.profileimage);
        TextView btnvip = dialog.findViewById(R.id.btnvip);
        TextView btnRewardVideo = dialog.findViewById(R.id.btnRewardVideo);
        TextView monthly = dialog.findViewById(R.id.monthly);
        TextView pricesubs = dialog.findViewById(R.id.pricesubs);
        btnRewardVideo.setVisibility(View.GONE);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Profile image comes from Constants.IMAGE, which refreshUserConstants updates after a
        // purchase; it is scaled to 200 by 200.
        Picasso.with(getActivity()).load(Constants.IMAGE)
                .placeholder(R.drawable.image_placeholder)
                .resize(200, 200)
                .into(profileimage);
        if (!MainActivity.getpurchased.equals("1")) {
            btnvip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Puchase_item();
                }
            });

        } else {
            btnvip.setText("expired: " + Constants.EXPIRED);
            pricesubs.setText(R.string.vipcongrats);
            monthly.setText(R.string.vipcongratsdesc);

        }
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Starts a subscription for the product id that getSetting loaded, and only when the device
     * has the billing service; otherwise the tap has no effect.
     */
    private void Puchase_item() {
        String productid = modelAbout.getInappProductID();
        if (BillingProcessor.isIabServiceAvailable(getActivity())) {
            bp.subscribe(getActivity(), productid);
        }
    }


    /**
     * Records the purchase locally, reports a one-month expiry to the server, refreshes Constants,
     * then restarts MainActivity with a cleared task. The two network calls are only queued, so
     * the restart does not wait for their responses.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // commit writes synchronously, so both stored values are in place before the restart
        // intent is sent.
        sharedPreferences.edit().putBoolean(Constants.PURCHASEPRO, true).commit();
        MainActivity.purchaseproduct = true;

        purchase();

        refreshUserConstants();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.PURCHASED, "1");
        editor.commit();
        Intent restartIntent = new Intent(getContext(), MainActivity.class);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(restartIntent);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    /**
     * Releases the billing connection when initlize_billing created one, and stops the camera once
     * more.
     */
    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        stopCamera();
        super.onDestroy();
    }

    /**
     * Once billing connects, reloads owned purchases from Google Play and sets purchaseproduct
     * when the product id from modelAbout is subscribed. This method only ever sets the flag,
     * never clears it.
     */
    @Override
    public void onBillingInitialized() {
        if (bp.loadOwnedPurchasesFromGoogle()) {
            if (bp.isSubscribed(modelAbout.getInappProductID())) {
                MainActivity.purchaseproduct = true;
            }
        }
    }

    /**
     * Computes an expiry one month from now and posts it with the user id to UPDATEPURCHASEACTIVE;
     * the response is only logged.
     */
    private void purchase() {
        Calendar mCalendar = Calendar.getInstance();
        // Adding zero years and zero days changes nothing; only the month step moves the date.
        // Calendar clamps the day, so a 31st becomes the last day of a shorter next month.
        mCalendar.add(Calendar.YEAR, 0);
        mCalendar.add(Calendar.MONTH, 1);
        mCalendar.add(Calendar.DAY_OF_MONTH, 0);
        String name = Tools.getFormattedDateSimple(mCalendar.getTimeInMillis());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", MainActivity.getuserid);
            jsonObject.put("expired", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.UPDATEPURCHASEACTIVE,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String data = response.toString();
                Log.d("respon", data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errors = error.toString();
                Log.d("res", errors);
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reloads the full profile from USERDATA into the static fields of Constants, including
     * EXPIRED, which vip shows to subscribers. Any code reading Constants sees the new values only
     * after this response arrives.
     */
    private void refreshUserConstants() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", MainActivity.getuserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.USERDATA,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String data = response.toString();
                Log.d("respon", data);
                try {
                    JSONObject jSon = new JSONObject(data);
                    if (jSon.optString("code").equals("success")) {
                        JSONArray data_jSon = jSon.getJSONArray("msg");
                        JSONObject jsonObject = data_jSon.getJSONObject(0);
                        Constants.IMAGE = jsonObject.optString("userimage");
                        Constants.FULLNAME = jsonObject.optString("fullname");
                        Constants.SHOWME = jsonObject.optString("showme");
                        Constants.AGE = jsonObject.optString("age");
                        Constants.LIKE = jsonObject.optString("like");
                        Constants.GENDER = jsonObject.optString("gender");
                        Constants.VISITOR = jsonObject.optString("visitor");
                        Constants.MATCHED = jsonObject.optString("matches");
                        Constants.MYLOCATION = jsonObject.optString("address");
                        Constants.HEIGHT = jsonObject.optString("height");
                        Constants.WEIGHT = jsonObject.optString("weight");
                        Constants.RELATIONSHIP = jsonObject.optString("relationship");
                        Constants.NATION = jsonObject.optString("nation");
                        Constants.OCCUPATION = jsonObject.optString("occupation");
                        Constants.COMPANY = jsonObject.optString("company");
                        Constants.ABOUT = jsonObject.optString("about");
                        Constants.BIRTHDAY = jsonObject.optString("birthday");
                        Constants.INTERESTING = jsonObject.optString("interesting");
                        Constants.EXPIRED = jsonObject.optString("expired");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errors = error.toString();
                Log.d("res", errors);
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts an empty JSON body to SETTINGAPP and hands the raw response text to getData.
     */
    private void getSetting() {
        JSONObject jsonObject = new JSONObject();
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.SETTINGAPP,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String data = response.toString();
                Log.d("respon", data);
                getData(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errors = error.toString();
                Log.d("res", errors);
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Unlike the profile parsers, this uses getString. A missing inapp_licensekey throws before
     * the product id is read, leaving both unchanged; a missing product id leaves only the license
     * set.
     */
    private void getData(String data) {
        try {
            JSONObject jSon = new JSONObject(data);
            if (jSon.optString("code").equals("success")) {
                JSONArray data_jSon = jSon.getJSONArray("msg");
                JSONObject jsonObject = data_jSon.getJSONObject(0);
                modelAbout.setInappLicense(jsonObject.getString("inapp_licensekey"));
                modelAbout.setInappProductID(jsonObject.getString("inapp_productid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tolerates a null mCamera. startCamera instead catches any exception from start, including
     * the one a null camera would raise.
     */
    private void stopCamera() {
        if (mCamera != null) {
            mCamera.stop();
        }
    }

    private void startCamera() {
        try {
            mCamera.start();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
