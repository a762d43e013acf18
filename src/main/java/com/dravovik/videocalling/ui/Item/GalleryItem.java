/*
 * Adapter for the edit screen's photo grid. It shows one cell per list item, plus one trailing
 * "add" cell, and all cells use the same layout. Taps are sent back to the hosting
 * EditprofileActivity: the add cell opens the gallery chooser, and a photo's delete control passes
 * that photo's id on. Recycled views are fully reset on every getView call, so a cell never keeps
 * the previous role's controls.
 */
package com.dravovik.videocalling.ui.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravovik.videocalling.R;
import com.dravovik.videocalling.ui.Activity.EditprofileActivity;
import com.dravovik.videocalling.ui.Models.GalleryModels;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The gallery on the edit screen: one cell per photo, with a delete control, and a last cell that
 * adds a photo.
 */
public class GalleryItem extends BaseAdapter {
    /**
     * Must be an EditprofileActivity, because getView casts it. Any other context throws
     * ClassCastException when the first cell is drawn.
     */
    private Context context;
    /**
     * The caller's own list is held, not a copy. Changes appear once the grid is told to redraw.
     */
    private ArrayList<GalleryModels> items;
    /**
     * The cell layout must contain galleryimage, delete and add.
     */
    private int layout;

    public GalleryItem(Context context, ArrayList<GalleryModels> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // One extra for the add cell. With 1 photo, the count is 2: position 0 is the photo and
        // position 1 is add. An empty list still shows the add cell.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no model behind it, so this returns null there.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view may come from either kind of cell, so visibility, image and listener are
        // all set again below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ImageView galleryimage = view.findViewById(R.id.galleryimage);
        View delete = view.findViewById(R.id.delete);
        View add = view.findViewById(R.id.add);
        final EditprofileActivity activity = (EditprofileActivity) context;
        boolean isAdd = position == items.size();
        delete.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        add.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        if (isAdd) {
            // Clears any photo left over from a recycled photo cell.
            galleryimage.setImageDrawable(null);
            // Setting the listener on every bind replaces the one from the view's previous use.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.chooseGallery();
                }
            });
        } else {
            final GalleryModels model = items.get(position);
            Picasso.with(context).load(model.getImage()).placeholder(R.drawable.image_placeholder).into(galleryimage);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the photo's server id. The edit screen's test shows a confirmation
                    // dialog before anything is deleted.
                    activity.clickDone(model.getId());
                }
            });
        }
        return view;
    }
}
