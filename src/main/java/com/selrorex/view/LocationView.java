/*
 * The calls LocationPresenter makes on the picker: the loading state, the list with its selection,
 * and showing or hiding the add-more button.
 */
package com.selrorex.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.arch.ViewRouter;
import com.selrorex.model.application.Location;

/**
 * The location picker.
 */
public interface LocationView extends ViewRouter {

    void onLocationsLoading();

    void onLocations(@NonNull Location[] locations, @Nullable Location selected);

    void onShowAddMoreLocations(boolean show);
}
