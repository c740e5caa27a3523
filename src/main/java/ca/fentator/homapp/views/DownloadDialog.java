/*
 * Bottom-style dialog that shows a QR image with an optional tip and lets the user save the image
 * and copy a WeChat ID. Setters fill in the content after construction. Pressing save starts an
 * asynchronous Picasso download, writes the bitmap through ImageUtils and then copies the ID to
 * the clipboard, while the dialog itself closes immediately.
 */
package ca.fentator.homapp.views;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.locale.ToastUtils;
import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.ImageUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

//图片下载Dialog
public class DownloadDialog extends Dialog implements View.OnClickListener {

    private ImageView qrImageView; //二维码图片
    private TextView tipsView; //提示信息
    private TextView cancelButton; //取消按钮
    private TextView saveButton; //下载保存按钮

    private Context context;
    private String wechatId; //微信ID
    private String qrUrl; //二维码图片链接地址

    public DownloadDialog(Context context) {
        super(context, R.style.BottomDialogs);

        this.context = context;

        // Content is set in the constructor, so the setters below can find their views before
        // show() is called.
        setContentView(R.layout.dialog_qr_code);

        qrImageView = findViewById(R.id.iv_qr_code);
        tipsView = findViewById(R.id.tv_tips);

        cancelButton = findViewById(R.id.bt_cancel);
        saveButton = findViewById(R.id.bt_save);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    //复制微信ID到剪切板
    private void copyWechatId() {
        // With no ID, nothing is written to the clipboard and no toast appears.
        if (TextUtils.isEmpty(wechatId)) {
            return;
        }

        //获取手机系统的剪切板
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建ClipData
        ClipData mClipData = ClipData.newPlainText("wechatId", wechatId);
        //将剪切板的内容设置为ClipData
        cm.setPrimaryClip(mClipData);

        ToastUtils.show(context, R.string.download_qr_code_success);
    }

    private void saveQrCode() {
        // Without a url, only the ID is copied; with one, the copy waits until the bitmap has been
        // saved.
        if (!TextUtils.isEmpty(qrUrl)) {
            Picasso.with(context)
                    .load(qrUrl)
                    .into(new Target() {
                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // A failed download skips the ID copy as well.
                            ToastUtils.show(context, R.string.download_qr_code_failure);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            ImageUtils.saveBitmap(context, bitmap);
                            ToastUtils.show(context, R.string.download_qr_code_success);

                            // Runs after the save toast; a non-empty ID shows a second success
                            // toast from copyWechatId.
                            copyWechatId();
                        }

                    });
        } else {
            copyWechatId();
        }
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
        ImageLoader.load(context, R.drawable.default_placeholder_image, qrUrl, qrImageView);
    }

    public void setTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            // An empty or null tip hides the view instead of showing blank text; a later non-empty
            // call sets the text but does not make the view visible again.
            tipsView.setText(tips);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    public void setImageUrl(String qrUrl) {
        setQrUrl(qrUrl);
    }

    public void setAlertText(String tips) {
        setTips(tips);
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bt_save:
                saveQrCode();
                // Dismisses right after starting the download, so the Picasso callbacks and their
                // toasts run after the dialog has closed, using the stored context.
                dismiss();
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
        }
    }
}
