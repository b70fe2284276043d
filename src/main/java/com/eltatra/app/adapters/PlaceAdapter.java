/*
 * Array adapter for place suggestions that shows each JSONObject's "description" string in one
 * text view per row. getView inflates the row layout given to the constructor, or reuses a
 * recycled row through a holder stored in its tag.
 */
package com.eltatra.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.utils.AppLog;

import org.json.JSONObject;

public class PlaceAdapter extends ArrayAdapter<JSONObject> {

    private Context context;
    private int textViewResourceId;
    /**
     * getView reads items from this array by position instead of through getItem.
     */
    private JSONObject[] data;

    public PlaceAdapter(Context context, int textViewResourceId, JSONObject[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        this.data = objects;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        Viewholder viewholder = null;
        try {
            if (view == null) {
                viewholder = new Viewholder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // textViewResourceId is used as the whole row layout, which must contain a
                // txtPlace view.
                view = inflater.inflate(textViewResourceId, parent, false);
                viewholder.txtPlace = (TextView) view.findViewById(R.id.txtPlace);
                view.setTag(viewholder);
            } else {
                viewholder = (Viewholder) view.getTag();
            }
            // A recycled view whose tag is not a holder is returned unchanged.
            if (viewholder == null) return view;
            // getString throws when "description" is missing, and the exception is caught, so a
            // recycled row keeps the text it showed before.
            viewholder.txtPlace.setText(data[position].getString("description"));
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }

        return view;
    }

    private static class Viewholder {
        TextView txtPlace;
    }
}
