/*
 * Lets the signed-in user edit their profile and manage a photo gallery. The form is filled from
 * static values in Constants, and Submit checks the fields in order. A valid form is posted as
 * JSON to Constants.EDITPROFILE; a "success" reply then starts a multipart request to
 * Constants.UPLOADPHOTO, and a positive answer to that returns to MainActivity. Separately, the
 * gallery list is fetched into a GridView, and it is fetched again after a picked gallery image is
 * uploaded or an entry is deleted. The disableback string, the isimage flag and the imageset list
 * are shared between the submit path, the picker result and the photo request.
 */
package com.dravovik.videocalling.ui.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dravovik.videocalling.R;
import com.dravovik.videocalling.ui.Constants.Constants;
import com.dravovik.videocalling.ui.Item.GalleryItem;
import com.dravovik.videocalling.ui.Models.GalleryModels;
import com.dravovik.videocalling.ui.Utils.Tools;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zanjou.http.debug.Logger;
import com.zanjou.http.request.FileUploadListener;
import com.zanjou.http.request.RequestStateListener;
import com.zanjou.http.request.Requesthttp;
import com.zanjou.http.response.JsonResponseListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class EditprofileActivity extends AppCompatActivity{
    TextView userbirthday;
    CircleImageView profileimage;
    Button submit_btn;
    EditText username,usernation, userheight, userweight;
    Spinner usergender,userstatus;
    RelativeLayout rlprogress;
    PulsatorLayout pulsator;
    /**
     * Filled from R.array.gender in onCreate. Index 0 is the placeholder entry, which Submit
     * treats as "no gender chosen".
     */
    String[] spinnergender;
    /**
     * Filled from R.array.relationship. Index 0 is again the placeholder, and indexes 1 to 8 must
     * stay in the order used by both the selection chain in onCreate and the mapping in
     * uploadData.
     */
    String[] spinnerrelation;
    String disableback;
    ImageView editphotoprofile, backbutton;

    /**
     * Starts false, so uploadPhoto sends only the userid unless a profile picture was picked in
     * this session. Only onActivityResult sets it to true.
     */
    boolean isimage;
    /**
     * Set to true when a gallery image comes back with request code 202. uploadgallery attaches
     * the file only when this is true.
     */
    boolean isgallery = false;

    /**
     * Empty until the picker returns. onActivityResult replaces the whole list, and the code reads
     * only element 0.
     */
    private ArrayList<Image> imageset = new ArrayList<>();
    private ArrayList<Image> galleryset = new ArrayList<>();

    /**
     * Owned by this activity and passed to each new GalleryItem adapter. getDataAll clears it and
     * refills it on every gallery fetch.
     */
    ArrayList<GalleryModels> galleryitem;
    GalleryItem adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_editprofile);

        // Created before getData runs at the end of onCreate, because the gallery reply fills this
        // list.
        galleryitem = new ArrayList<GalleryModels>();

        username=findViewById(R.id.username);
        usergender=findViewById(R.id.usergender);
        userheight=findViewById(R.id.userheight);
        userweight=findViewById(R.id.userweight);
        userbirthday=findViewById(R.id.userbirthday);
        userstatus=findViewById(R.id.userstatus);
        usernation=findViewById(R.id.usernation);
        profileimage = findViewById(R.id.profileimage);
        editphotoprofile = findViewById(R.id.editphotoprofile);
        submit_btn=findViewById(R.id.submit_btn);

        rlprogress = findViewById(R.id.rlprogress);
        pulsator = findViewById(R.id.pulsatorprogress);
        backbutton = findViewById(R.id.back_btn);

        // The pulsing animation starts once here. Whether it can be seen depends only on the
        // visibility of rlprogress.
        pulsator.start();

        // The form opens with the profile values held in Constants, so the user edits what is
        // already stored there.
        username.setText(Constants.FULLNAME);
        userbirthday.setText(Constants.BIRTHDAY);
        userheight.setText(Constants.HEIGHT);
        userweight.setText(Constants.WEIGHT);
        usernation.setText(Constants.NATION);
        // Shows the placeholder drawable while the image loads, and scales the picture to 200 by
        // 200 pixels for the round view.
        Picasso.with(this).load(Constants.IMAGE).placeholder(R.drawable.image_placeholder).resize(200,200).into(profileimage);

        //gender
        spinnergender = getResources().getStringArray(R.array.gender);
        // The same R.layout.spinner row is used for both the closed spinner and its dropdown
        // entries.
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,R.layout.spinner,spinnergender);
        genderAdapter.setDropDownViewResource(R.layout.spinner);
        usergender.setAdapter(genderAdapter);
        // Maps the stored text to a row: "Male" to 1, "Female" to 2, anything else to the
        // placeholder 0. Keep it in step with the gender array and with the mapping in uploadData.
        if(Constants.GENDER.equals("Male")){
            usergender.setSelection(1);
        }else if(Constants.GENDER.equals("Female")){
            usergender.setSelection(2);
        }else{
            usergender.setSelection(0);
        }
        usergender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // parent.getChildAt(0) is the view showing the current choice. The placeholder is
                // drawn in gray and a real choice in black, both at 14 (setTextSize with a bare
                // float uses sp).
                if (position == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // This is a string flag read by onBackPressed. It is set to "true" on submit and reset to
        // "false" on a Volley error, on a refused profile or when the photo request finishes.
        disableback="false";

        //relationship
        spinnerrelation = getResources().getStringArray(R.array.relationship);
        ArrayAdapter<String> relationAdapter = new ArrayAdapter<String>(this,R.layout.spinner,spinnerrelation);
        relationAdapter.setDropDownViewResource(R.layout.spinner);
        userstatus.setAdapter(relationAdapter);
        // Example: a stored "Engaged" selects row 3, and uploadData turns row 3 back into
        // "Engaged". An unknown or empty value falls back to the placeholder, so Submit then asks
        // for a status.
        if(Constants.RELATIONSHIP.equals("Single")){
            userstatus.setSelection(1);
        }else if(Constants.RELATIONSHIP.equals("In a Relationship")){
            userstatus.setSelection(2);
        }else if(Constants.RELATIONSHIP.equals("Engaged")){
            userstatus.setSelection(3);
        }else if(Constants.RELATIONSHIP.equals("Married")){
            userstatus.setSelection(4);
        }else if(Constants.RELATIONSHIP.equals("Complicated")){
            userstatus.setSelection(5);
        }else if(Constants.RELATIONSHIP.equals("Widow")){
            userstatus.setSelection(6);
        }else if(Constants.RELATIONSHIP.equals("Widower")){
            userstatus.setSelection(7);
        }else if(Constants.RELATIONSHIP.equals("Divorced")){
            userstatus.setSelection(8);
        }else{
            userstatus.setSelection(0);
        }
        // Same styling as the gender spinner: gray for the placeholder row, black for a real
        // choice.
        userstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The birthday text is set only by the date picker in date(), so the user never types it.
        userbirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date();
            }
        });

        // Ends the screen at once. Unlike onBackPressed, this does not check disableback.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the single-image picker with request code 201. Its result is handled in
        // onActivityResult.
        editphotoprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read once per tap. The birthday text is whatever date() last
                // wrote, or the value from Constants.
                String fullname = username.getText().toString();
                String birthday = userbirthday.getText().toString();
                // The checks run in a fixed order, and only the first failure shows a toast.
                // Example: with an empty name and no gender chosen, only "Please Enter Name"
                // appears.
                if (TextUtils.isEmpty(fullname)) {
                    Toast.makeText(EditprofileActivity.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(birthday)){
                    Toast.makeText(EditprofileActivity.this, "Please Select Birthday", Toast.LENGTH_SHORT).show();
                }
                else if (usergender.getSelectedItemPosition() == 0) {
                    Toast.makeText(EditprofileActivity.this, "Please Select Gender", Toast.LENGTH_SHORT).show();
                }
                else if (userheight.getText().toString().isEmpty()) {
                    Toast.makeText(EditprofileActivity.this, "Please Enter Height", Toast.LENGTH_SHORT).show();
                }
                else if (userweight.getText().toString().isEmpty()) {
                    Toast.makeText(EditprofileActivity.this, "Please Enter Weight", Toast.LENGTH_SHORT).show();
                }
                else if (userstatus.getSelectedItemPosition() == 0) {
                    Toast.makeText(EditprofileActivity.this, "Please Select Your Status", Toast.LENGTH_SHORT).show();
                }
                else if (usernation.getText().toString().isEmpty()) {
                    Toast.makeText(EditprofileActivity.this, "Please Enter Nation", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Set before the request starts, so Back stays blocked through both the JSON
                    // request and the photo request.
                    disableback = "true";
                    rlprogress.setVisibility(View.VISIBLE);
                    // Starts the chain: uploadData, then editprofileData, then uploadPhoto.
                    uploadData();
                }
            }
        });

        // Gallery loading starts when the screen opens and does not depend on the profile form.
        getData();
    }

    @Override
    public void onBackPressed(){
        // Back is blocked while an upload is in progress
        if(disableback.equals("true")){
            return;
        }
        finish();
    }

    private void date() {
        // The chosen date is formatted by Tools.getFormattedDateSimple and written into the
        // birthday field. That text is what uploadData later sends.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar.getInstance starts from the current moment. set(year, month, day)
                // changes only the date, so the current time of day stays in the millisecond value
                // passed on.
                newDate.set(year, monthOfYear, dayOfMonth);

                String getDate = Tools.getFormattedDateSimple(newDate.getTimeInMillis());
                userbirthday.setText(getDate);

            }
        });

        datePickerDialog.setThemeDark(false);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.colorPrimary));

        // Shows the picker as a dialog fragment through the platform fragment manager, under the
        // tag "Datepickerdialog".
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    public void chooseImage() {
        // single(), limit(1) and no camera: at most one existing image comes back, which is why
        // the result handler reads index 0 only.
        ImagePicker.create(this)
                .folderMode(true)
                .folderTitle("Add Image")
                .imageTitle("Tap to select")
                .single()
                .limit(1)
                .showCamera(false)
                .imageDirectory("Camera")
                .start(201);
    }

    public void chooseGallery() {
        // Same picker settings as chooseImage, but request code 202 sends the result down the
        // gallery-upload branch instead of the profile-picture branch.
        ImagePicker.create(this)
                .folderMode(true)
                .folderTitle("Add Image")
                .imageTitle("Tap to select")
                .single()
                .limit(1)
                .showCamera(false)
                .imageDirectory("Camera")
                .start(202);
    }

    /**
     * Sends the text fields as JSON first. Only a "success" reply leads to uploadPhoto, and that
     * second request finishes the screen, even when no new photo was picked.
     */
    private void uploadData(){
        // The body holds the userid from MainActivity and the seven form values. The spinner rows
        // are sent as text labels, not as positions.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("userid", MainActivity.getuserid);
            // Submit has already ruled out row 0, so row 1 sends "Male" and any other row sends
            // "Female".
            if(usergender.getSelectedItemPosition() == 1){
                jsonBody.put("gender", "Male");
            }else{
                jsonBody.put("gender", "Female");
            }
            jsonBody.put("birthday", userbirthday.getText().toString());
            jsonBody.put("height", userheight.getText().toString());
            jsonBody.put("weight", userweight.getText().toString());
            jsonBody.put("nation", usernation.getText().toString());
            jsonBody.put("fullname",username.getText().toString());
            // Rows 1 to 7 map in order. Row 8, or any higher row, falls to the final else and
            // sends "Divorced". Row 0 cannot arrive here because of the Submit checks.
            if(userstatus.getSelectedItemPosition()==1){
                jsonBody.put("relationship", "Single");
            }else if(userstatus.getSelectedItemPosition()==2){
                jsonBody.put("relationship", "In a Relationship");
            }else if(userstatus.getSelectedItemPosition()==3){
                jsonBody.put("relationship", "Engaged");
            }else if(userstatus.getSelectedItemPosition()==4){
                jsonBody.put("relationship", "Married");
            }else if(userstatus.getSelectedItemPosition()==5){
                jsonBody.put("relationship", "Complicated");
            }else if(userstatus.getSelectedItemPosition()==6){
                jsonBody.put("relationship", "Widow");
            }else if(userstatus.getSelectedItemPosition()==7){
                jsonBody.put("relationship", "Widower");
            }else{
                jsonBody.put("relationship", "Divorced");
            }
        } catch (JSONException e) {
            // A failed put is only printed. The request is still sent with whatever fields were
            // added before it.
            e.printStackTrace();
        }

        // Each call builds its own request queue, so nothing is shared with getData or deleteGallery.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The reply object is turned into a string and parsed again in editprofileData.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Constants.EDITPROFILE, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String jsonResponse = response.toString();
                Log.d("respon",jsonResponse);
                editprofileData(jsonResponse);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error unlocks Back and hides the overlay, so the user can
                    // correct the form and submit again.
                    Toast.makeText(EditprofileActivity.this, "Error Data", Toast.LENGTH_LONG).show();
                Log.d("res",error.toString());
                disableback = "false";
                rlprogress.setVisibility(View.GONE);
            }
        });

        // Volley waits 30000 ms at first, then applies its default retry count and backoff
        // multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        // Clears this queue's response cache before adding the request.
        requestQueue.getCache().clear();
        requestQueue.add(jsonRequest);
    }

    /**
     * Expects {"code":"success","msg":[{"userid":...}]}. The userid is taken from the reply rather
     * than from MainActivity. optString returns "" when "code" is missing, so the comparison
     * cannot throw. Any other code shows "msg", unlocks the form and sends no photo request.
     */
    public void editprofileData(String jsonResponse){
        try {
            JSONObject obj = new JSONObject(jsonResponse);
            // Example: {"code":"success","msg":[{"userid":"7"}]} leads to uploadPhoto("7"). Only
            // the first element of msg is read.
            String code = obj.optString("code");
            if(code.equals("success")){
                JSONArray msgArray = obj.getJSONArray("msg");
                JSONObject object = msgArray.getJSONObject(0);
                String getid = object.getString("userid");
                uploadPhoto(getid);
            }else{
                // optString returns "" when "msg" is missing, so the toast is empty rather than
                // failing.
                Toast.makeText(this, ""+obj.optString("msg"), Toast.LENGTH_SHORT).show();
                disableback = "false";
                rlprogress.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A malformed reply is only printed. disableback and the overlay stay as they were.
            e.printStackTrace();
        }
    }

    public void uploadPhoto(String userid){

        // The userid goes into the URL and is also sent as a form parameter.
        Requesthttp requesthttp = Requesthttp.create(Constants.UPLOADPHOTO + userid);
        requesthttp.setMethod("POST")
        .setTimeout(0)
        .setLogger(new Logger(2))
        .addParameter("userid", userid);
        // The profile picture is attached only after the picker returned one. Otherwise the
        // request carries just the userid.
        if (isimage){
            requesthttp.addParameter("userimage", new File(imageset.get(0).getPath()));
        }
        // The upload progress callback does nothing, so no progress is shown beyond the overlay.
        requesthttp.setFileUploadListener(new FileUploadListener() {
            @Override
            public void onUploadingFile(File file, long uploadedBytes, long totalBytes) {
            }
        })
        .setRequestStateListener(new RequestStateListener() {
            @Override
            public void onStart() {
                // Sets the same lock and overlay again, which also covers calls made outside the
                // submit path.
                disableback = "true";
                rlprogress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // Unlocks Back and hides the overlay when the request ends.
                disableback = "false";
                rlprogress.setVisibility(View.GONE);

            }

            @Override
            public void onConnectionError(Exception e) {
                // Connection failures are only printed. No toast is shown here.
                e.printStackTrace();
            }
        })
        .setResponseListener(new JsonResponseListener() {

            @Override
            public void onOkResponse(JSONObject response) throws JSONException {
                // Expects {"success":[{"success":<int>,"msg":"..."}]}. A missing key or wrong type
                // throws JSONException out of this method.
                JSONArray array = response.getJSONArray("success");
                JSONObject jsonObject = array.getJSONObject(0);
                int success = jsonObject.getInt("success");
                String msg = jsonObject.getString("msg");

                // Zero shows the server message and keeps the user on this screen. Any other value
                // shows it and leaves.
                if(success == 0){
                    Toast.makeText(EditprofileActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(EditprofileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    Intent i = new Intent(EditprofileActivity.this, MainActivity.class);
                    // Starts MainActivity with CLEAR_TOP and CLEAR_TASK, then finishes this
                    // activity so it is not left on the back stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    EditprofileActivity.this.finish();                }
            }

            @Override
            public void onErrorResponse(JSONObject response) {
                // Error replies and unparseable bodies both show only the generic "Error Data"
                // toast.
                Toast.makeText(EditprofileActivity.this, "Error Data", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onParseError(JSONException e) {
                Toast.makeText(EditprofileActivity.this, "Error Data", Toast.LENGTH_LONG).show();
            }

        }).execute();

    }
    public void uploadgallery(String userid, File file){

        // Uses the same UPLOADPHOTO plus userid address as uploadPhoto. The file goes in the
        // "galleryimage[]" field instead of "userimage".
        Requesthttp requesthttp = Requesthttp.create(Constants.UPLOADPHOTO + userid);
        requesthttp.setMethod("POST")
                .setTimeout(0)
                .setLogger(new Logger(2))
                .addParameter("userid", userid);
        // The file is attached only once a gallery image has been picked.
        if (isgallery){
            requesthttp.addParameter("galleryimage[]", file);
        }
        requesthttp.setFileUploadListener(new FileUploadListener() {
            @Override
            public void onUploadingFile(File file, long uploadedBytes, long totalBytes) {
            }
        })
                .setRequestStateListener(new RequestStateListener() {
                    // The start and finish callbacks do nothing, so a gallery upload neither shows
                    // the overlay nor blocks Back.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onConnectionError(Exception e) {
                        e.printStackTrace();
                    }
                })
                .setResponseListener(new JsonResponseListener() {

                    @Override
                    public void onOkResponse(JSONObject response) throws JSONException {
                        // Same reply shape as in uploadPhoto. Here a non-zero success reloads the
                        // gallery instead of leaving the screen.
                        JSONArray array = response.getJSONArray("success");
                        JSONObject jsonObject = array.getJSONObject(0);
                        int success = jsonObject.getInt("success");
                        String msg = jsonObject.getString("msg");

                        if(success == 0){
                            Toast.makeText(EditprofileActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                        }else {

                            // Fetches the full gallery again so the grid shows the new image.
                            getData();

                        }
                    }

                    @Override
                    public void onErrorResponse(JSONObject response) {
                        // Failures show only the generic toast. The grid is not reloaded.
                        Toast.makeText(EditprofileActivity.this, "Error Data", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onParseError(JSONException e) {
                        Toast.makeText(EditprofileActivity.this, "Error Data", Toast.LENGTH_LONG).show();
                    }

                }).execute();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only for code 201 with RESULT_OK and non-null data. A cancelled pick leaves
        // imageset and isimage unchanged.
        if(requestCode == 201 && resultCode == RESULT_OK && data != null) {
            imageset = data.getParcelableArrayListExtra("selectedImages");
            // The picked local file is shown in the round view right away, before anything is
            // uploaded.
            Uri uri = Uri.fromFile(new File(imageset.get(0).getPath()));
            Picasso.with(this).load(uri).into(profileimage);
            // This tells uploadPhoto to attach imageset.get(0) as "userimage" on the next submit.
            isimage = true;
        }
        // A gallery pick is uploaded at once through addgallery, without waiting for Submit.
        if(requestCode == 202 && resultCode == RESULT_OK && data != null) {
            galleryset = data.getParcelableArrayListExtra("selectedImages");
            isgallery = true;
            addgallery();
        }
    }

    private void addgallery(){
        // Uses the first selected image only. The picker limits the choice to one.
        File file = new File(galleryset.get(0).getPath());
        uploadgallery(MainActivity.getuserid, file);
    }

    private void getData() {
        final JSONObject jsonBody = new JSONObject();
        try {
            // The gallery request carries only the userid.
            jsonBody.put("userid", MainActivity.getuserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp",jsonBody.toString());
        RequestQueue requestQueue1 = Volley.newRequestQueue(EditprofileActivity.this);

        // Posts to Constants.CONNECTION + "allgallery". The reply goes to getDataAll as a string.
        JsonObjectRequest jsonRequest1 = new JsonObjectRequest(Request.Method.POST, Constants.CONNECTION+"allgallery", jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String jsonResponse = response.toString();
                Log.d("respon",jsonResponse);
                getDataAll(jsonResponse);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed fetch is only logged, and the grid keeps what it already shows.
                Log.d("res",error.toString());
            }
        });

        jsonRequest1.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        requestQueue1.getCache().clear();
        requestQueue1.add(jsonRequest1);
    }

    public void getDataAll(String jsonResponse){
        // The list is emptied before parsing. A reply without "success", or one that fails to
        // parse, therefore leaves it empty.
        galleryitem.clear();
        try{
            JSONObject obj = new JSONObject(jsonResponse);
            String code = obj.optString("code");
            if(code.equals("success")){
                JSONArray msgArray = obj.getJSONArray("msg");
                // Each entry gives one model built from its "id" and "imagename". Example: a msg
                // array with two entries yields two models in the same order.
                for(int i = 0; i<msgArray.length(); i++){
                    JSONObject getObjuser = msgArray.getJSONObject(i);
                    GalleryModels model = new GalleryModels();
                    model.setId(getObjuser.getString("id"));
                    model.setImage(getObjuser.getString("imagename"));
                    galleryitem.add(model);
                }
                // A new adapter is built on each successful fetch and set on the R.id.gallery
                // GridView.
                adapter = new GalleryItem(this, galleryitem, R.layout.item_gallery
                );
                ((GridView) findViewById(R.id.gallery)).setAdapter(adapter);
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    private void deleteGallery(String galleryId) {
        final JSONObject jsonBody = new JSONObject();

        try {
            // The body holds only the gallery entry id.
            jsonBody.put("id", galleryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(EditprofileActivity.this);
        // Any successful HTTP reply reloads the gallery. The reply content is logged but not
        // checked.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Constants.CONNECTION+"deletegallery", jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("respon", response.toString());
                getData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed delete is only logged, and the grid is not refreshed.
                Log.d("res", error.toString());
            }
        });

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        requestQueue.getCache().clear();
        requestQueue.add(jsonRequest);
    }

    /**
     * deleteGallery runs only after the user confirms. Dismissing or choosing no sends nothing.
     */
    public void clickDone(final String galleryId) {

        // The dialog uses R.style.DialogStyle, with the launcher icon and the app name as its
        // title.
        new AlertDialog.Builder(this,R.style.DialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.app_name))
                .setMessage("Are you sure you want to delete?")
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The dialog is closed before the delete request is queued.
                        dialog.dismiss();
                        deleteGallery(galleryId);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
