/*
 * Builds a form with a free-text description and a photo grid, and exposes the entered text and
 * the chosen photo paths to callers. onViewCreated binds the views, then sets up a picker dialog
 * whose two choices hand off to getTakePhoto(), and then a three-column grid. The grid's add tile,
 * the empty placeholder and the clear link drive that grid. Images that arrive through takeSuccess
 * are appended to the grid adapter, and its change listener swaps between the placeholder and the
 * grid.
 */
package ca.fentator.homapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.PhotoPicker;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.GridSpacingDecoration;
import ca.fentator.homapp.views.PhotoPickerDialog;
import ca.fentator.homapp.views.adapters.PhotoGridAdapter;

import org.devio.takephoto.app.TakePhotoFragment;

import java.io.File;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class RepairPostFragment extends TakePhotoFragment {

    private TextView descriptionLabel;
    private AppCompatEditText descriptionInput;
    private LinearLayout addPhotoLayout;
    private TextView clearPhotosText;
    private RecyclerView photoGrid;
    /**
     * Set to the host activity in onViewCreated and cast to Activity when sizing grid cells, so it
     * must be assigned before setupPhotoGrid runs.
     */
    private Context activity;
    private PhotoGridAdapter photoAdapter;
    private PhotoPickerDialog photoChooser;

    /**
     * Both dialog choices route to getTakePhoto(). Taking a photo passes a file Uri for a path from
     * PhotoPicker.createPhotoFilePath, and picking from the gallery calls onPickFromGallery().
     */
    private void setupPhotoChooser() {
        photoChooser = new PhotoPickerDialog(getActivity());
        photoChooser.setFragment(this);
        photoChooser.setPhotoListener(new PhotoPickerDialog.PhotoActionListener() {
            @Override
            public void onTakePhoto() {
                getTakePhoto().onPickFromCapture(Uri.fromFile(new File(PhotoPicker.createPhotoFilePath())));
            }

            @Override
            public void onPickFromGallery() {
                getTakePhoto().onPickFromGallery();
            }
        });
    }

    private void setupPhotoGrid() {
        int photoGap = getResources().getDimensionPixelSize(R.dimen.padding_middle);
        int colCount = 3;
        photoGrid.addItemDecoration(new GridSpacingDecoration(colCount, photoGap, false));
        photoGrid.setNestedScrollingEnabled(false);
        photoGrid.setLayoutManager(new GridLayoutManager(getContext(), colCount));
        photoAdapter = new PhotoGridAdapter(getContext());
        int screenWidth = ViewUtils.getScreenWidth((Activity) activity);
        int horizontalPadding = ViewUtils.dpToPx(activity, 30);
        // Cell size is the width left after two gaps and the side padding, divided by the column
        // count and rounded down. With a 1080 px screen, a 24 px gap and 90 px of padding it is
        // (1080 - 48 - 90) / 3 = 314 px.
        photoAdapter.setItemSize((screenWidth - photoGap * 2 - horizontalPadding) / colCount);
        photoAdapter.setAddPhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoChooser.show();
            }
        });

        photoAdapter.setOnPhotosChangedListener(new PhotoGridAdapter.OnPhotosChangedListener() {
            @Override
            public void onPhotosChanged() {
                // A non-empty path list hides the add-photo placeholder and shows the grid, and an
                // empty one does the reverse, so exactly one of the two is visible.
                if (photoAdapter.getPhotoPaths().size() > 0) {
                    addPhotoLayout.setVisibility(View.GONE);
                    photoGrid.setVisibility(View.VISIBLE);
                } else {
                    addPhotoLayout.setVisibility(View.VISIBLE);
                    photoGrid.setVisibility(View.GONE);
                }
            }
        });
        photoGrid.setAdapter(photoAdapter);

        addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoChooser.show();
            }
        });
        clearPhotosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoAdapter.setPhotoPaths(null);
            }
        });
    }

    /*
     * Public methods
     */
    public String getDescription() {
        // Valid only after onViewCreated has bound descriptionInput; an earlier call dereferences
        // a null field.
        return descriptionInput.getText().toString();
    }

    public List<String> getPhotos() {
        // photoAdapter exists only after setupPhotoGrid, so this also requires the view to have
        // been created.
        return photoAdapter.getPhotoPaths();
    }


    @Override
    public void takeSuccess(TResult result) {
        // Runs the superclass first, then appends each image's getOriginalPath() value to the grid
        // in list order; a null list adds nothing.
        super.takeSuccess(result);
        List<TImage> images = result.getImages();
        if (images != null) {
            for (TImage image : images) {
                photoAdapter.addPhoto(image.getOriginalPath());
            }
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /*
     * Lifecycle Methods
     */
    // Called when the fragment is first created
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Called to create the fragment's view
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repair_post, container, false);
    }

    // Called after the layout is created and can be rendered
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        descriptionLabel = (TextView) view.findViewById(R.id.tv_desc);
        descriptionInput = (AppCompatEditText) view.findViewById(R.id.et_desc);
        addPhotoLayout = (LinearLayout) view.findViewById(R.id.ll_add_photo);
        photoGrid = (RecyclerView) view.findViewById(R.id.grid_photo);
        clearPhotosText = (TextView) view.findViewById(R.id.tv_clear_photos);
        // activity and photoChooser must be set before setupPhotoGrid, which casts activity to
        // size cells and whose click listeners show photoChooser.
        activity = getActivity();
        setupPhotoChooser();
        setupPhotoGrid();
    }
}
