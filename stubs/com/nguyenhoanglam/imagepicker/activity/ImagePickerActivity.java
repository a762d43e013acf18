// Stand-in for the ImagePicker library's picker screen: a list of the image files in the device's
// Pictures folder; the one tapped goes back as "selectedImages".
package com.nguyenhoanglam.imagepicker.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;

/**
 * This stub finds images only by file-name extension among files directly inside the public
 * Pictures folder, skipping subfolders, whereas the library reads the device's media store across
 * all folders.
 */
public class ImagePickerActivity extends ListActivity {
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        files = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)"));
        ArrayList<String> names = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            names.add(file.getName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        ArrayList<Image> selected = new ArrayList<>();
        selected.add(new Image(files[position].getPath()));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", selected));
        finish();
    }
}
