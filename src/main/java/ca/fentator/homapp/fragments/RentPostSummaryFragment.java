/*
 * First page of the rent-post form: the listing's photos, title and description. The photos are
 * local paths that the activity uploads on Publish; the page needs at least one.
 */
package ca.fentator.homapp.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.PhotoPicker;
import ca.fentator.homapp.views.PhotoPickerDialog;
import ca.fentator.homapp.views.adapters.PhotoGridAdapter;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Title and description go through the field mappings, while photos live only in the grid adapter
 * and are read through getPhotoUrls.
 */
public class RentPostSummaryFragment extends BindableFormFragment {

    private TextView titleTitle;
    private AppCompatEditText titleText;
    private TextView descriptionTitle;
    private AppCompatEditText descriptionText;
    /**
     * Placeholder row shown in place of the grid while no photo is chosen.
     */
    private View addPhotoLayout;
    private RecyclerView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private PhotoPickerDialog photoChooser;

    /**
     * Returns the adapter's photo paths as they stand, which are local files and not uploaded
     * addresses.
     */
    public List<String> getPhotoUrls() {
        return photoAdapter.getPhotoPaths();
    }

    @Override
    protected void setRootView(View view) {
        super.setRootView(view);

        titleTitle = (TextView) findView(R.id.post_title_title);
        titleText = (AppCompatEditText) findView(R.id.post_title_text);
        descriptionTitle = (TextView) findView(R.id.description_title);
        descriptionText = (AppCompatEditText) findView(R.id.description_text);
        addPhotoLayout = findView(R.id.ll_add_photo);
        photoGrid = (RecyclerView) findView(R.id.grid_photo);

        // The chooser is built from the host activity and given this fragment; its two actions
        // start the take-photo requests below.
        photoChooser = new PhotoPickerDialog(getActivity());
        photoChooser.setFragment(this);
        photoChooser.setPhotoListener(new PhotoPickerDialog.PhotoActionListener() {
            @Override
            public void onTakePhoto() {
                // A camera capture is written to a fresh file from
                // PhotoPicker.createPhotoFilePath, passed as a file URI.
                getTakePhoto().onPickFromCapture(Uri.fromFile(new File(PhotoPicker.createPhotoFilePath())));
            }

            @Override
            public void onPickFromGallery() {
                // Gallery picks and camera captures both come back through takeSuccess.
                getTakePhoto().onPickFromGallery();
            }
        });

        // The grid uses three columns, and nested scrolling is off so it scrolls with the page.
        photoGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        photoGrid.setNestedScrollingEnabled(false);
        photoAdapter = new PhotoGridAdapter(getContext());
        // The adapter's add tile and the placeholder both open the same chooser.
        photoAdapter.setAddPhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoChooser.show();
            }
        });
        // Either the placeholder or the grid shows, depending on whether any photo is chosen.
        photoAdapter.setOnPhotosChangedListener(new PhotoGridAdapter.OnPhotosChangedListener() {
            @Override
            public void onPhotosChanged() {
                // This runs only when the photos change, so the state before the first change
                // comes from the layout.
                boolean hasPhotos = photoAdapter.getPhotoPaths().size() > 0;
                addPhotoLayout.setVisibility(hasPhotos ? View.GONE : View.VISIBLE);
                photoGrid.setVisibility(hasPhotos ? View.VISIBLE : View.GONE);
            }
        });
        // The change listener is set before the adapter is attached, so no change goes unseen.
        photoGrid.setAdapter(photoAdapter);
        addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoChooser.show();
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // A null image list adds nothing; otherwise each image's original path is appended in the
        // order the result returns them.
        List<TImage> images = result.getImages();
        if (images != null) {
            for (TImage image : images) {
                photoAdapter.addPhoto(image.getOriginalPath());
            }
        }
    }

    @Override
    protected Map<String, FieldBinding> getFieldMappings() {
        return new LinkedHashMap<String, FieldBinding>() {{
            // Both text fields use the binding without the leading flag, the form that the contact
            // page uses for its required fields.
            put("title", new FieldBinding(titleText, titleTitle));
            put("description", new FieldBinding(descriptionText, descriptionTitle));
        }};
    }

    @Override
    public String getScreenName() {
        return getString(R.string.rent_post_title_summary);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_post_summary, container, false);
        setRootView(view);
        return view;
    }
}
