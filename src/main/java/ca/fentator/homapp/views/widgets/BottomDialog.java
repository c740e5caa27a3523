/*
 * Builds a Dialog pinned to the bottom of the window from settings collected on a fluent Builder:
 * an optional icon, title, content text, custom view, OK and cancel buttons, or a grid of share
 * targets. Builder.create passes the builder to the BottomDialog constructor, which at once
 * inflates the layout, applies every setting and stores the finished Dialog back on the builder.
 * Settings changed afterwards do not reach that dialog. show and dismiss act on the stored Dialog
 * and only change it when its showing state differs.
 */
package ca.fentator.homapp.views.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import ca.fentator.homapp.R;
import ca.fentator.homapp.views.adapters.ShareTargetAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * {@link BottomDialog} simplifies the creation of {@link Dialog}'s shown at the bottom of the screen.
 * You can specify an icon, a title, content text, a custom view and action buttons.
 */
public class BottomDialog {

    /**
     * The builder stays reachable after construction and owns the Dialog through its dialog field.
     */
    protected final Builder builder;

    protected BottomDialog(Builder builder) {
        this.builder = builder;
        // createDialog reads the builder's fields, so the builder must be fully configured before
        // create is called.
        builder.dialog = createDialog(builder);
    }

    private Drawable createBackground(@NonNull Context context, int background) {
        Drawable drawable;
        int radius = dpToPx(context, 2);
        // RippleDrawable exists only from Lollipop on; earlier releases get the same rounded
        // rectangle without a touch ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int rippleColor;
            TypedValue value = new TypedValue();
            // The ripple colour comes from the theme's colorControlHighlight when that attribute
            // resolves, with a fixed colour parsed from a hex string as the fallback.
            if (context.getTheme().resolveAttribute(R.attr.colorControlHighlight, value, true)) {
                rippleColor = value.data;
            } else {
                rippleColor = Color.parseColor("#88CCCCCC");
            }

            GradientDrawable defaultContentDrawable = new GradientDrawable();
            defaultContentDrawable.setShape(GradientDrawable.RECTANGLE);
            defaultContentDrawable.setCornerRadius(radius);
            defaultContentDrawable.setColor(background);

            drawable = new android.graphics.drawable.RippleDrawable(ColorStateList.valueOf(rippleColor), defaultContentDrawable, null);
        } else {
            GradientDrawable statefulDrawable = new GradientDrawable();
            statefulDrawable.setShape(GradientDrawable.RECTANGLE);
            statefulDrawable.setCornerRadius(radius);
            statefulDrawable.setColor(background);
            drawable = statefulDrawable;
        }
        return drawable;
    }

    private int dpToPx(Context context, int value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
        // 1.75, 2 dp is 3.5, plus 0.5 gives 4; at density 2.625 it is 5.25, which gives 5.
        return (int) (value * scale + 0.5f);
    }

    @SuppressWarnings("deprecation")
    @UiThread
    private Dialog createDialog(final Builder b) {

        Dialog dialog = new Dialog(b.context, b.theme);

        // The view is inflated with a null root because it is handed to the dialog through
        // setContentView below.
        View view = b.activity.getLayoutInflater()
                .inflate(R.layout.library_bottom_dialog, null);
        ImageView icon = view.findViewById(R.id.bottomDialog_icon);
        TextView title = view.findViewById(R.id.bottomDialog_title);
        TextView content = view.findViewById(R.id.bottomDialog_content);
        FrameLayout customView = view.findViewById(R.id.bottomDialog_custom_view);
        Button cancel = view.findViewById(R.id.bottomDialog_cancel);
        Button ok = view.findViewById(R.id.bottomDialog_ok);
        LinearLayout container = view.findViewById(R.id.ll_container);

        // A transparent dialog hides the shadow view and clears the container's background to
        // fully transparent.
        if (b.transparentBackground) {
            view.findViewById(R.id.shadow).setVisibility(View.GONE);
            container.setBackgroundColor(0x00000000);
        }


        // Icon, OK and cancel are switched to VISIBLE only when their values are set, while title
        // and content keep the layout's defaults when null.
        if (b.icon != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(b.icon);
        }

        if (b.title != null) {
            title.setText(b.title);
        }

        if (b.content != null) {
            content.setText(b.content);
        }

        if (b.customView != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // custom view is first detached by emptying its current parent.
            if (b.customView.getParent() != null) {
                ((ViewGroup) b.customView.getParent()).removeAllViews();
            }

            customView.addView(b.customView);
            // Padding comes from the builder; setCustomView and share both reset it to zero.
            customView.setPadding(b.paddingLeft, b.paddingTop, b.paddingRight, b.paddingBottom);
        }

        if (b.okText != null) {
            ok.setVisibility(View.VISIBLE);
            ok.setText(b.okText);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the auto-dismiss. With autoDismiss false, the
                    // dialog stays open unless the callback dismisses it.
                    if (b.okCallback != null) {
                        b.okCallback.onClick2(BottomDialog.this);
                    }
                    if (b.autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
            // A text colour of 0 means unset and leaves the layout's colour, so a fully
            // transparent text colour cannot be chosen this way.
            if (b.okTextColor != 0) {
                ok.setTextColor(b.okTextColor);
            }
            // A button colour of 0 also means unset. It resolves to the theme's colorPrimary or,
            // failing that, the colorPrimary colour resource, and the result is written back into
            // the builder so later dialogs from it reuse the same colour.
            if (b.buttonColor == 0) {
                int resolvedColor;
                TypedValue value = new TypedValue();
                if (b.context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true)) {
                    resolvedColor = value.data;
                } else {
                    resolvedColor = ContextCompat.getColor(b.context, R.color.colorPrimary);
                }
                b.buttonColor = resolvedColor;
            }
            Drawable drawable = createBackground(b.activity, b.buttonColor);
            // setBackground exists only from Jelly Bean on; older releases use the deprecated
            // setBackgroundDrawable, which the method's SuppressWarnings covers.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                ok.setBackground(drawable);
            } else {
                ok.setBackgroundDrawable(drawable);
            }
        }
        // The cancel button mirrors the OK button's callback and auto-dismiss handling but keeps
        // its background from the layout.
        if (b.cancelText != null) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(b.cancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (b.cancelCallback != null) {
                        b.cancelCallback.onClick2(BottomDialog.this);
                    }
                    if (b.autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
            if (b.cancelTextColor != 0) {
                cancel.setTextColor(b.cancelTextColor);
            }
        }
        dialog.setCancelable(b.cancelable);
        // Width fills the window and height wraps the content; the builder's gravity,
        // Gravity.BOTTOM by default, places the dialog.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(b.gravity);
        dialog.setContentView(view);
        // Dialog.create was added in Lollipop; on earlier releases the dialog is created on its
        // first show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        return dialog;
    }

    public final Builder getBuilder() {
        return builder;
    }

    public interface ButtonCallback {
        /**
         * Called when a dialog button is clicked.
         *
         * @param dialog The dialog that received the click.
         */
        void onClick2(@NonNull BottomDialog dialog);
    }

    public interface OnShareTargetListener {

        void onShare(String target, ResolveInfo resolveInfo, Intent shareIntent);
    }

    public Dialog getDialog() {
        return builder.dialog;
    }

    @UiThread
    public void show() {
        // A second show on a dialog that is already visible does nothing.
        if (builder != null && builder.dialog != null && !builder.dialog.isShowing())
            builder.dialog.show();
    }

    @UiThread
    public void dismiss() {
        // dismiss acts only while the dialog is showing, so calling it twice or before show has no
        // effect.
        if (builder != null && builder.dialog != null && builder.dialog.isShowing()) {
            builder.dialog.dismiss();
        }
    }

    public static class Builder {
        protected Context context;
        protected Activity activity;
        protected int theme = R.style.BottomDialogs;
        protected CharSequence title;
        protected Drawable icon;
        protected View customView;
        protected int paddingLeft, paddingTop, paddingRight, paddingBottom;
        protected CharSequence content;
        protected CharSequence cancelText;
        protected CharSequence okText;
        public int gravity = Gravity.BOTTOM;
        protected Dialog dialog;
        protected ButtonCallback cancelCallback;
        protected ButtonCallback okCallback;
        /**
         * autoDismiss and cancelable both start true in the constructor, while the colour fields
         * start at 0, meaning unset.
         */
        protected boolean autoDismiss;
        protected boolean cancelable;
        protected int buttonColor;
        protected int okTextColor;
        protected int cancelTextColor;
        protected boolean transparentBackground;

        public Builder(@NonNull Context context) {
            // context must be an Activity, or this cast throws ClassCastException; createDialog
            // and share both use the activity to inflate views and to query packages.
            this.activity = (Activity) context;
            this.context = context;
            this.cancelable = true;
            this.autoDismiss = true;
        }

        /**
         * Use a transparent background and hide the shadow.
         */
        public Builder setTransparent(boolean transparent) {
            this.transparentBackground = transparent;
            return this;
        }

        @UiThread
        public BottomDialog show() {
            // Each call builds a new BottomDialog and Dialog from the current settings and shows
            // it.
            BottomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public Builder setAutoDismiss(boolean autodismiss) {
            this.autoDismiss = autodismiss;
            return this;
        }

        @UiThread
        public BottomDialog create() {
            BottomDialog dialog;
            dialog = new BottomDialog(this);
            return dialog;
        }

        public Builder setCancelCallback(@NonNull ButtonCallback callback) {
            this.cancelCallback = callback;
            return this;
        }

        public Builder setOkCallback(@NonNull ButtonCallback callback) {
            this.okCallback = callback;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContent(@StringRes int contentRes) {
            // String resources are resolved when the setter is called, against the builder's
            // context.
            setContent(context.getString(contentRes));
            return this;
        }

        /**
         * Sets the content text of the dialog.
         */
        public Builder setContent(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * A later share call replaces this view with its own grid.
         */
        public Builder setCustomView(View view) {
            this.customView = view;
            this.paddingLeft = 0;
            this.paddingRight = 0;
            this.paddingTop = 0;
            this.paddingBottom = 0;
            return this;
        }

        public Builder setGravity2(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setIcon(@DrawableRes int iconRes) {
            return setIcon(ResourcesCompat.getDrawable(context.getResources(), iconRes, null));
        }

        public Builder setIcon(@NonNull Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setCancelText(@StringRes int buttonTextRes) {
            setCancelText(context.getString(buttonTextRes));
            return this;
        }

        public Builder setCancelText(@NonNull CharSequence buttonText) {
            this.cancelText = buttonText;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder setCancelTextColorRes(@ColorRes int textColorRes) {
            return setCancelTextColor(ResourcesCompat.getColor(context.getResources(), textColorRes, null));
        }

        public Builder setButtonColor(int color) {
            this.buttonColor = color;
            return this;
        }

        public Builder setButtonColorRes(@ColorRes int buttonColorRes) {
            return setButtonColor(ResourcesCompat.getColor(context.getResources(), buttonColorRes, null));
        }

        public Builder setOkText(@StringRes int buttonTextRes) {
            setOkText(context.getString(buttonTextRes));
            return this;
        }

        public Builder setOkText(@NonNull CharSequence buttonText) {
            this.okText = buttonText;
            return this;
        }


        public Builder setOkTextColor(int color) {
            this.okTextColor = color;
            return this;
        }

        public Builder setOkTextColorRes(@ColorRes int textColorRes) {
            return setOkTextColor(ResourcesCompat.getColor(context.getResources(), textColorRes, null));
        }

        public Builder share(final Intent shareIntent, final OnShareTargetListener callback, List<ShareView> optinalItems) {

            // The share grid replaces any custom view set earlier and gets zero padding.
            customView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_dialog, null);
            paddingLeft = 0;
            paddingRight = 0;
            paddingTop = 0;
            paddingBottom = 0;

            // targetList sets the grid's order: requested in-app items first, share-to-friend
            // before generate-image, then matching installed apps in the order the package manager
            // returns them.
            List<String> targetList = new ArrayList<>();
            if (optinalItems != null && optinalItems.contains(ShareView.SHARE_TO_FRIEND)) {
                targetList.add(ShareView.SHARE_TO_FRIEND.packageName);
            }

            if (optinalItems != null && optinalItems.contains(ShareView.GENERATE_IMAGE)) {
                targetList.add(ShareView.GENERATE_IMAGE.packageName);
            }

            // Only the MMS, email and WeChat packages are offered from installed apps, so
            // SHARE_TO_FACE_BOOK is never added here.
            List<String> supportedTargetList = new ArrayList<>();
            supportedTargetList.add(ShareView.SHARE_TO_MMS.packageName);
            supportedTargetList.add(ShareView.SHARE_TO_EMAIL.packageName);
            supportedTargetList.add(ShareView.SHARE_TO_WECHAT.packageName);


            final Map<String, ResolveInfo> resolveInfoByPackage = new HashMap<>();

            final List<ResolveInfo> info = activity.getPackageManager().queryIntentActivities(shareIntent, 0);


            Iterator<ResolveInfo> iterator = info.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();
                final String name = resolveInfo.activityInfo.packageName;
                // The contains check keeps one entry per package, so a package with several
                // matching activities is listed once, with the first ResolveInfo found. Every
                // other entry is removed from the queried list.
                if (supportedTargetList.contains(name) && !targetList.contains(name)) {
                    targetList.add(name);
                    resolveInfoByPackage.put(name, resolveInfo);

                } else {
                    iterator.remove();
                }
            }

            GridView menu = customView.findViewById(R.id.grid_menu);
            final ShareTargetAdapter shareTargetAdapter = new ShareTargetAdapter(activity, targetList);
            menu.setAdapter(shareTargetAdapter);
            menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    String target = (String) shareTargetAdapter.getItem(position);
                    // Targets without a ResolveInfo, such as the in-app generate-image and
                    // share-to-friend items, reach the listener with null. callback must be
                    // non-null, or the click throws.
                    callback.onShare(target, resolveInfoByPackage.get(target), shareIntent);
                }
            });

            return this;
        }

        @Deprecated
        public Builder share(final Intent shareIntent, final OnShareTargetListener callback, boolean supportGenerateImage) {
            // true maps to a list holding only GENERATE_IMAGE; false passes null, so only
            // installed apps are listed.
            List<ShareView> itemList = null;
            if (supportGenerateImage) {
                itemList = new ArrayList<>(1);
                itemList.add(ShareView.GENERATE_IMAGE);
            }
            return share(shareIntent, callback, itemList);
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setTitle(@StringRes int titleRes) {
            setTitle(context.getString(titleRes));
            return this;
        }

        /**
         * Sets the title of the dialog.
         */
        public Builder setTitle(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public enum ShareView {
            GENERATE_IMAGE("com.homapp.generate"),
            SHARE_TO_FRIEND("com.homapp.share.to.friend"),
            SHARE_TO_FACE_BOOK("com.facebook.katana"),
            SHARE_TO_WECHAT("com.tencent.mm"),
            SHARE_TO_MMS("com.android.mms"),
            SHARE_TO_EMAIL("com.android.email");


            public String packageName;

            ShareView(String packageName) {
                this.packageName = packageName;
            }

            /**
             * A linear search over all constants; it returns null when no constant has the given
             * package name, a null argument included.
             */
            public static ShareView fromPackageName(String packageName) {
                ShareView[] values = values();
                for (ShareView value : values) {
                    if (value.packageName.equals(packageName)) {
                        return value;
                    }
                }
                return null;
            }

        }
    }
}
