/*
 * Drives the settings menu list: a user header row, a run of menu rows and a version footer row,
 * all built by createMenuItems. Each item's type value maps it to one of three view types.
 * Ordinary rows report taps to an optional listener, while the clear-cache and push-notification
 * rows act through a switch instead. Turning the clear-cache switch on asks for confirmation, then
 * deletes the app cache directory and starts the launch activity. The push switch reads and writes
 * its state through UserManager.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.app.base.util.AppContextProvider;
import core.app.base.util.AppVersion;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MenuAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private Context context;
    private LayoutInflater inflater;
    private List<MenuItem> menuItems;
    private OnMenuItemClickListener listener;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    public MenuAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        menuItems = createMenuItems();
    }

    /**
     * Builds a new list on each call, in on-screen order with the header first and the version
     * footer last.
     */
    private List<MenuItem> createMenuItems() {
        List<MenuItem> items = new ArrayList<>();

        UserManager.getInstance();
        // Type 110 is the user header row
        items.add(new MenuItem(110));

        items.add(new MenuItem(R.string.select_metro_area, -1, 32).setHasDivider(true));
        items.add(new MenuItem(R.string.language_title, -1, 22).setHasDivider(true));
        items.add(new MenuItem(R.string.clear_cache, -1, 33).setHasDivider(true));
        items.add(new MenuItem(R.string.push_notification, -1, 34).setHasDivider(true));
        items.add(new MenuItem(R.string.about_us_title, -1, 16).setHasDivider(true));
        items.add(new MenuItem(R.string.terms_of_service_title, -1, 17).setHasDivider(true));

        // Type 28 is the version footer row
        items.add(new MenuItem(28));

        return items;
    }

    private void clearCache() {
        // Any error while deleting is printed and swallowed, so the caller carries on even after a
        // partial clear.
        try {
            File dir = context.getCacheDir();
            deleteRecursive(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first and stops at the first entry that cannot be deleted, returning false. A
     * directory is removed only after all its children, so on success the cache directory itself
     * is gone as well. A path that is neither a file nor a directory, such as one that does not
     * exist, returns false.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) return false;
        
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        return false;
    }

    private void onCacheSwitchChanged(MenuItemViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        // when user press the switch, trigger a dialog for cache clearing confirm
        if (isChecked && buttonView.isPressed()) {
            showClearCacheDialog(holder.switchView);
        }
    }

    private void onItemClick(MenuItem item, View v) {
        if (listener == null) {
            return;
        }
        // Clear-cache (33) and push-notification (34) rows are handled by their switches
        if(item.getItemAction() != 33 &&
                item.getItemAction() != 34) {
            listener.onMenuItemClick(item);
        }
    }

    /**
     * Runs after the user confirms. The cache is deleted, the switch is set back off, and the
     * launch activity is started with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an
     * existing instance of it.
     */
    private void onClearCacheConfirmed(SwitchCompat switchView, DialogInterface d, int pos) {
        clearCache();
        switchView.setChecked(false);
        
        // Relaunch the app's launch activity
        Intent i = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Every way out of the dialog turns the switch back off, whether the user taps yes, taps no or
     * cancels, so the switch never stays on.
     */
    private void showClearCacheDialog(SwitchCompat switchView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(R.string.clear_cache);
        builder.setMessage(R.string.clear_cache_prompt);
        builder.setPositiveButton(R.string.yes_text, (d, pos) -> onClearCacheConfirmed(switchView, d, pos));
        builder.setNegativeButton(R.string.no_text, (d, pos) -> {
            switchView.setChecked(false);
            d.dismiss();
        });
        builder.setOnCancelListener(d -> switchView.setChecked(false));
        builder.show();
    }

    /**
     * Replaces the menu list with a newly built one and redraws it, so the header and switch rows
     * are bound again from the current state.
     */
    public void refresh() {
        menuItems.clear();
        notifyDataSetChanged();
        menuItems = createMenuItems();
        notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        MenuItem item = menuItems.get(position);
        // The mapping uses the item's type value, not its position, so any other value becomes an
        // ordinary row.
        if (item.getType() == 110) {
            return TYPE_HEADER;
        } else if (item.getType() == 28) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuItem item = menuItems.get(position);
        // Only ordinary rows need binding. The header has nothing to fill in, and the version
        // footer sets its text once when it is created.
        if (holder instanceof MenuItemViewHolder) {
            MenuItemViewHolder vh = (MenuItemViewHolder) holder;

            // 33: clear cache, 34: push notification
            if (item.getItemAction() == 33) {
                vh.switchView.setVisibility(View.VISIBLE);
                // The clear-cache switch is never set from stored state, so a recycled holder
                // is reset to off without triggering any earlier listener.
                vh.switchView.setOnCheckedChangeListener(null);
                vh.switchView.setChecked(false);
                vh.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onCacheSwitchChanged(vh, buttonView, isChecked));

            } else if (item.getItemAction() == 34) {
                vh.switchView.setVisibility(View.VISIBLE);
                // Clear any existing listener first
                vh.switchView.setOnCheckedChangeListener(null);
                // Set current state without triggering listener
                vh.switchView.setChecked(UserManager.getInstance().isPushNotificationsEnabled());
                // Now set the new listener
                vh.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Each toggle writes straight through to UserManager. Bind sets the checked
                    // state while the listener is detached, so binding itself never writes.
                    UserManager.getInstance().setPushNotificationsEnabled(isChecked);
                });

            } else {
                // Other rows hide the switch and drop its listener, so a holder recycled from a
                // switch row cannot act on stale toggles.
                vh.switchView.setVisibility(View.GONE);
                vh.switchView.setOnCheckedChangeListener(null);
            }

            // A value of -1 marks an item without an icon, which hides the icon view.
            if (item.getDrawableResource() != -1) {
                vh.icon.setImageDrawable(ContextCompat.getDrawable(context, item.getDrawableResource()));
                vh.icon.setVisibility(View.VISIBLE);
            } else {
                vh.icon.setVisibility(View.GONE);
            }

            if (item.hasDivider()) {
                vh.divider.setVisibility(View.VISIBLE);
            } else {
                vh.divider.setVisibility(View.GONE);
            }

            if (item.hasMarginDivider()) {
                vh.marginDivider.setVisibility(View.VISIBLE);
            } else {
                vh.marginDivider.setVisibility(View.GONE);
            }
            vh.title.setText(item.getTitleResource());
            // The lambda captures this bind's item, and onItemClick filters out the switch rows
            // before calling the listener.
            vh.itemView.setOnClickListener(v -> onItemClick(item, v));
            vh.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.user_menu_header_layout, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.user_menu_version_layout, parent, false);
            return new VersionViewHolder(view);
        } else {
            // Any view type other than header or footer inflates an ordinary menu row.
            View view = inflater.inflate(R.layout.user_menu_item_layout, parent, false);
            return new MenuItemViewHolder(view);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView versionText;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            versionText = itemView.findViewById(R.id.tv_version);
            // The version text is built once per holder from the app-wide context, with the
            // version code turned into a string, because it does not change while the app runs.
            String versionStr = AppContextProvider.getContext().getString(
                R.string.app_version,
                AppVersion.getVersionName(),
                "" + AppVersion.getVersionCode()
            );
            versionText.setText(versionStr);
        }
    }

    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        View divider;
        View marginDivider;
        SwitchCompat switchView;

        public MenuItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.menu_item_icon);
            title = itemView.findViewById(R.id.menu_item_title);
            divider = itemView.findViewById(R.id.divider);
            marginDivider = itemView.findViewById(R.id.marginDivider);
            switchView = itemView.findViewById(R.id.menu_item_switch);
        }
    }
}
