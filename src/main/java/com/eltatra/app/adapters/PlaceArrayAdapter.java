/*
 * Feeds an AutoCompleteTextView through a Filter. performFiltering runs on the filter's worker
 * thread and calls getPredictions, which waits for the Places lookup and copies each prediction
 * into a PlaceAutocomplete. publishResults then replaces mResultList on the UI thread. getCount
 * and getItem read mResultList instead of ArrayAdapter's own storage, so the rows ArrayAdapter
 * draws through getItem come from that list. With no client set, every query gives an empty list.
 */
package com.eltatra.app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.eltatra.app.utils.AppLog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Place suggestions for an AutoCompleteTextView, fetched through Places.GeoDataApi once a client
 * is set. The row layout must be a TextView: it shows PlaceAutocomplete.toString().
 */
public class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> implements Filterable {

    private static final String TAG = "PlaceArrayAdapter";
    private GoogleApiClient mGoogleApiClient;
    private AutocompleteFilter mPlaceFilter;
    private LatLngBounds mBounds;
    /**
     * Always replaced as a whole in publishResults and never changed in place, so the UI thread
     * sees either the old list or the new one.
     */
    private ArrayList<PlaceAutocomplete> mResultList = new ArrayList<PlaceAutocomplete>();

    public PlaceArrayAdapter(Context context, int resource, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, resource);
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    /**
     * Null stops the lookups until a client is set again.
     */
    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return mResultList.get(position);
    }

    /**
     * Runs on the filter's worker thread: await blocks until the lookup answers.
     */
    private ArrayList<PlaceAutocomplete> getPredictions(CharSequence constraint) {
        ArrayList<PlaceAutocomplete> resultList = new ArrayList<PlaceAutocomplete>();
        if (mGoogleApiClient == null) {
            return resultList;
        }
        PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi
                .getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter);
        // Waits at most 60 seconds; a timed-out or failed lookup returns a status that is not
        // success, which is logged, and the list stays empty.
        AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);
        Status status = autocompletePredictions.getStatus();
        if (status.isSuccess()) {
            for (AutocompletePrediction prediction : autocompletePredictions) {
                // getFullText(null) returns the prediction text without style spans.
                resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
            }
        } else {
            AppLog.Log(TAG, "Error getting place predictions: " + status);
        }
        // Released on both the success and the failure path, after all text has been copied out,
        // because the buffer has to be freed once it has been read.
        autocompletePredictions.release();
        return resultList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint, for example when the field is cleared, leaves count at 0, so
                // publishResults invalidates the view.
                if (constraint != null) {
                    ArrayList<PlaceAutocomplete> list = getPredictions(constraint);
                    results.values = list;
                    results.count = list.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-empty result replaces the list; with zero results the previous list
                // stays in mResultList, but the view is told its data is no longer valid.
                if (results != null && results.count > 0) {
                    mResultList = (ArrayList<PlaceAutocomplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    public static class PlaceAutocomplete {

        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            // The TextView row shows this text, and AutoCompleteTextView writes it into the field
            // when a suggestion is picked; description must not be null.
            return description.toString();
        }
    }
}
