package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/**
 * Stand-in for Google Play services' AutocompletePrediction: one prediction of the place web
 * API (its "description" and "place_id"). Match styles are not applied.
 */
public final class AutocompletePrediction {
    private final String description;
    private final String placeId;

    AutocompletePrediction(String description, String placeId) {
        this.description = description;
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return description;
    }
}
