/*
 * Not a View itself: wraps a transparent, centred BottomDialog whose content is a vertical list of
 * Amenity.Place items. The constructor builds the whole dialog, so setPlaces can be called before
 * or after show. Tapping an item closes the dialog and opens the place's url with an ACTION_VIEW
 * intent; tapping the surrounding content just closes it.
 */
package ca.fentator.homapp.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.Amenity;
import ca.fentator.homapp.views.adapters.AmenityAdapter2;
import ca.fentator.homapp.views.widgets.BottomDialog;

import java.util.List;

public class PlacesMapView  {
    private Context context;
    private BottomDialog bottomDialog;
    private RecyclerView placeRecycler;
    private AmenityAdapter2 adapter;

    public PlacesMapView(Context context) {
        if (context == null) {
            // Fails fast because every step below, from inflation to the dialog builder, uses the
            // context.
            throw new RuntimeException("Context must be not null.");
        }

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_place_list, null);
        placeRecycler = view.findViewById(R.id.rv_places_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        placeRecycler.setLayoutManager(layoutManager);

        adapter = new AmenityAdapter2(this.context);
        adapter.setOnPlaceClickListener(new AmenityAdapter2.OnPlaceClickListener() {
            @Override
            public void onItemClick(int position, Amenity.Place place) {
                // Dismissed before the launch, so the dialog is closed even if opening the url
                // fails below.
                dismiss();

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(place.url));
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e("PlacesMapView", "Could not open place url", e);
                    Toast.makeText(context, "Unable to open this place.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        placeRecycler.setAdapter(adapter);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        bottomDialog = new BottomDialog.Builder(this.context)
                .setCustomView(view)
                .setTransparent(true)
                .setGravity2(Gravity.CENTER)
                .create();
    }

    public void dismiss() {
        bottomDialog.dismiss();
    }

    public void setPlaces(List<Amenity.Place> places) {
        // Delegates to the adapter, which owns the list content.
        adapter.setItems(places);
    }

    public void show() {
        bottomDialog.show();
    }
}
