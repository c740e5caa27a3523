/*
 * Creates a bookmark group of the given type under a name the user types. Started for a result
 * from BookmarkGroupListFragment, which reloads its groups on RESULT_OK.
 */
package ca.fentator.homapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.requests.BookmarkGroupAddRequest;
import ca.fentator.homapp.models.responses.BookmarkGroupAddResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.lib.base.views.NestedToolbar;

import retrofit2.Call;
import retrofit2.Response;

public class BookmarkGroupAddActivity extends BaseActivity {

    public static final String GROUP_TYPE_EXTRA = "group_type_extra";
    /**
     * The request code the calling fragment matches when the result comes back.
     */
    public static final int ADD_GROUP_REQUEST = 9031;

    private EditText nameInput;

    /**
     * Starting through the fragment makes the result arrive in the fragment's onActivityResult
     * rather than only the activity's.
     */
    public static void startFromFragment(Fragment fragment, String groupType) {
        Intent intent = new Intent(fragment.getContext(), BookmarkGroupAddActivity.class);
        intent.putExtra(GROUP_TYPE_EXTRA, groupType);
        fragment.startActivityForResult(intent, ADD_GROUP_REQUEST);
    }

    private void addGroup() {
        // The name is trimmed, so one made only of spaces counts as empty. It is refused with a
        // toast before any request is sent.
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.invalid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        BookmarkGroupAddRequest request = new BookmarkGroupAddRequest();
        request.name = name;
        // The group type comes from the extra the starter supplied.
        request.type = getIntent().getStringExtra(GROUP_TYPE_EXTRA);
        // The keyboard is closed before the loading indicator covers the screen.
        hideKeyboard();
        showLoading();
        ApiManager.getInstance().getPropertiesService().addBookmarkGroup(request).enqueue(new ApiCallback<BookmarkGroupAddResponse>() {
            @Override
            public void onFailure(Call<BookmarkGroupAddResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
                Toast.makeText(BookmarkGroupAddActivity.this, R.string.bookmark_group_add_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<BookmarkGroupAddResponse> call, Response<BookmarkGroupAddResponse> response) {
                super.onResponse(call, response);
                hideLoading();
                BookmarkGroupAddResponse body = response.body();
                if (body != null && body.isSuccess()) {
                    // RESULT_OK tells the caller a group was created. Any other exit, including
                    // back, leaves the default cancelled result, so the caller does not reload.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Shows the server's message when it is non-empty, and the generic failure
                    // text otherwise. The screen stays open so the user can retry.
                    Toast.makeText(BookmarkGroupAddActivity.this, body != null && !body.error_message.isEmpty()
                            ? body.error_message : getString(R.string.bookmark_group_add_failure), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_group_add);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.bookmark_group_add_title));
        toolbar.setHasBackButton(this);

        nameInput = (EditText) findViewById(R.id.group_name_input);
        findViewById(R.id.add_group_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroup();
            }
        });
    }
}
