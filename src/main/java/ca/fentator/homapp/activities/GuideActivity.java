/*
 * Shows a one-time walkthrough of four images that the user pages through with horizontal swipes.
 * Callers use shouldShowGuide to decide whether to show it: it caches the app version in a static
 * field, checks it against GUIDE_VERSIONS and compares it with the version stored in
 * SharedPreferences. Touch events drive showNextPage and showPreviousPage, which move
 * currentIndex, update the page indicator and, on the last page, swap the indicator for a close
 * button. The close button stores the cached version so the guide is not shown again for that
 * version.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.DebugLog;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

public class GuideActivity extends BaseActivity implements ViewSwitcher.ViewFactory {

    /**
     * Matching is by substring, so any version string contained in this value counts as in range.
     */
    private static String GUIDE_VERSIONS = "3.3.2"; // 需要展示引导页面的app版本号
    private static String PREFS_NAME = "homapp_guide"; // 存储结果时使用的SharedPreferences名称
    private static String KEY_SEEN_VERSION = "has_guide";  // 数据键值对的KEY
    /**
     * Filled by shouldShowGuide and later written out by the close button, which calls that
     * method itself if this is still null.
     */
    private static String appVersion = null;

    private ImageSwitcher imageSwitcher;

    private PageIndicatorView pageIndicator;
    private Button closeButton;

    private final int swipeThreshold = 50; // 定义手势动作响应距离
    /**
     * The initial value is replaced in onCreate by imageResIds.length - 1, which is 3 for the four
     * images.
     */
    private int lastIndex = 1; // 最后一页的位置
    private final int[] imageResIds = { // 引导页面的图片
            R.drawable.walkthrough_1, R.drawable.walkthrough_2, R.drawable.walkthrough_3,
            R.drawable.walkthrough_4};
    private float touchStartX = 0; // 按下时的X坐标
    private int currentIndex = 0; // 当前展示图片的位置
    private boolean firstVisit = true; // 是否第一次访问

    public static boolean shouldShowGuide(Context context) {
        DebugLog.recordMessage("开始判断是否需要用户引导");
        if (appVersion == null) {
            DebugLog.recordMessage("开始获取app的版本");
            try {
                if (context.getPackageManager() == null) {
                    DebugLog.recordMessage("获取PackageManager==null");
                }
                String packageName = context.getPackageName();
                if (packageName == null) {
                    DebugLog.recordMessage("获取PackageName==null");
                }
                // The null checks above only log, so a null manager or info still makes the
                // following calls throw, and the catch then returns false.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo == null) {
                    DebugLog.recordMessage("获取PackageInfo==null");
                }
                appVersion = packageInfo.versionName; // 获取app的版本号
                DebugLog.recordMessage("app version:"+appVersion);
            } catch (Exception e) {
                DebugLog.recordMessage("获取版本时，发生异常");
                return false;
            }
        }

        // Example: a versionName of 3.3.2 is found at index 0 and the check continues; 3.4.0 gives
        // -1 and the guide is skipped.
        if (GUIDE_VERSIONS.indexOf(appVersion) < 0) {
            // 当前版本不在指定范围内
            DebugLog.recordMessage("当前版本不在引导界面负责范围内");
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String seenVersion = sharedPreferences.getString(KEY_SEEN_VERSION, null);
        if (seenVersion == null) {
            DebugLog.recordMessage("发现还未做过引导标记，现在需要引导");
            return true;
        }

        DebugLog.recordMessage("发现引导标记:"+seenVersion);
        // A mark saved under a version not contained in GUIDE_VERSIONS does not count, so the
        // guide is shown again.
        if (GUIDE_VERSIONS.indexOf(seenVersion) < 0) {
            // 当前版本，没有展示过引导界面
            DebugLog.recordMessage("需要引导");
            return true;
        }
        else {
            DebugLog.recordMessage("不需要引导");
        }

        return false;
    }

    /** 翻页时调用该方法 ，指定当前引导的位置 */
    private void selectIndicator(int index) {
        // currentIndex stays within 0 to 3, so the modulo keeps the selection inside the
        // indicator's count without changing it.
        pageIndicator.setSelection(index % imageResIds.length);
    }

    /** 引导指示器的初始化工作 */
    private void setupIndicator() {
        pageIndicator = (PageIndicatorView) findViewById(R.id.v_page_indicator);
        pageIndicator.setCount(imageResIds.length);
        pageIndicator.setAnimationType(AnimationType.FILL);
        pageIndicator.setUnselectedColor(0xff3d80b4);
        pageIndicator.setSelectedColor(0xff3d80b4);
        pageIndicator.setStrokeWidth(1);
        pageIndicator.setRadius(5);
    }

    /** 向左滑动：展示下一页，滑动动画从屏幕右侧滑入 */
    private void showNextPage() {
        // On the last page a left swipe changes nothing.
        if (lastIndex <= currentIndex) {
            // 已经展示完最后一张了
            if (firstVisit) {
                firstVisit = false;
            }
            return;
        }

        // 指定展示和隐藏的动画
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));

        // The pre-increment moves currentIndex before it is used both for the indicator and for
        // the image lookup.
        selectIndicator(++currentIndex);
        imageSwitcher.setImageResource(imageResIds[currentIndex]);
        updateNavigation();
    }

    /** 向右滑动：展示上一页，滑动动画从屏幕左侧入场 */
    private void showPreviousPage() {
        if (currentIndex <= 0) {
            return;
        }

        // 指定展示和隐藏的动画
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));

        selectIndicator(--currentIndex);
        imageSwitcher.setImageResource(imageResIds[currentIndex]);
        updateNavigation();
    }

    /** 如果已经展示到最后一页了，则显示出关闭引导的按钮 */
    private void updateNavigation() {
        if (currentIndex == lastIndex) {
            closeButton.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /** 指定ImageSwitcher将生成的View类型 */
    @Override
    public View makeView() {
        // A full-size image stretched to fill the switcher; ImageSwitcher calls this factory to
        // create the child views it alternates between.
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        i.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        lastIndex = imageResIds.length - 1;

        imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);
        // The factory must be set before setImageResource, which draws on the views the factory
        // creates.
        imageSwitcher.setFactory(this);
        imageSwitcher.setImageResource(imageResIds[0]);

        closeButton = (Button) findViewById(R.id.close_guide);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                if (appVersion == null) shouldShowGuide(GuideActivity.this);
                // commit writes synchronously, so the mark is stored before the activity finishes.
                sharedPreferences.edit().putString(KEY_SEEN_VERSION, appVersion).commit();
                System.out.println("标记这个版本已经展示过引导界面 "+ appVersion);
                finish();
            }
        });

        setupIndicator();
    }

    /** 用户操作回调方法：手势判定 ，滑动时执行翻页操作 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                if (firstVisit) {
                    firstVisit = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: pressing at x=300 and lifting at x=200 gives -100, which is beyond the
                // 50-pixel threshold, so the next page is shown; a 30-pixel move is ignored.
                float distance = event.getX() - touchStartX; // 获得X轴间距
                if (-swipeThreshold <= distance && distance <= swipeThreshold) {
                    // 响应距离小于阀值，不处理手势动作
                } else if (distance > 0) {
                    // 右滑: 展示上一张图片
                    showPreviousPage();
                } else {
                    // 左滑: 展示下一张图片
                    showNextPage();
                }
                touchStartX = 0;
                break;
        }

        return super.onTouchEvent(event);
    }
}
