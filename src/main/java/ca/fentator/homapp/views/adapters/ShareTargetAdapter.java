/*
 * Feeds an AdapterView with share targets given as package names, showing an icon and a label for
 * each row. Two package names defined by BottomDialog.Builder.ShareView stand for in-app actions
 * and get fixed icons and strings. Any other name is looked up through PackageManager for its
 * installed label and icon.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.views.widgets.BottomDialog;

import java.util.List;

public class ShareTargetAdapter extends BaseAdapter {
    private static final String TAG = ShareTargetAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Held by reference; positions map directly into this list.
     */
    private List<String> packages;
    private PackageManager packageManager;

    public ShareTargetAdapter(Context context, List<String> targets) {
        this.packageManager = context.getPackageManager();
        this.packages = targets;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.packages.size();
    }

    /**
     * Returns the package name string at that position.
     */
    public Object getItem(int position) {
        return this.packages.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }


    /**
     * Recycled rows are reused as they are; when a package lookup fails the row shows the default
     * icon and the package name.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.share_dialog_item, parent, false);
        String pkgName = packages.get(position);
        try {
            ImageView iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            TextView nameView = (TextView) convertView.findViewById(R.id.app_name);
            // The two in-app entries are matched first and never reach the PackageManager lookup.
            if (pkgName.equals(BottomDialog.Builder.ShareView.GENERATE_IMAGE.packageName)) {
                iconView.setImageResource(R.drawable.generate);
                nameView.setText(R.string.generate_image);
            } else if (pkgName.equals(BottomDialog.Builder.ShareView.SHARE_TO_FRIEND.packageName)) {
                iconView.setImageResource(R.drawable.icon_menu_friends);
                nameView.setText(R.string.interactive_share_to_friends);
            } else {
                // Only these lookups can throw NameNotFoundException, for example when no package
                // with this name is installed. Flags of 0 request no extra metadata.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                CharSequence appName = packageManager.getApplicationLabel(applicationInfo);
                Drawable icon = packageManager.getApplicationIcon(pkgName);
                iconView.setImageDrawable(icon);
                nameView.setText(appName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The views are looked up again here because iconView and nameView are scoped to the
            // try block.
            Log.e(TAG, e.getMessage());
            ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(packageManager.getDefaultActivityIcon());
            ((TextView) convertView.findViewById(R.id.app_name)).setText(pkgName);
        }
        return convertView;
    }
}
