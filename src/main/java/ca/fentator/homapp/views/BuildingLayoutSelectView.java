/*
 * A vertical layout holding a row of four equal-width DataSpinnerView columns (beds, baths, living
 * rooms, kitchen), with a 1 pixel divider line below the row. Each spinner receives a pair of
 * index-aligned lists: display names and the values they stand for. In both lists index 0 is an
 * empty string. Callers read the chosen values through the getCurrent*Value methods and select
 * entries by display name or by value. The child views are built only by the (Context,
 * AttributeSet) constructor.
 */
package ca.fentator.homapp.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BuildingLayoutSelectView extends LinearLayout {

    /**
     * Horizontal row that holds the four spinners. It must exist before addSpinner is called.
     */
    private LinearLayout spinnerContainer;

    /**
     * Created in init in the order beds, baths, living rooms, kitchen, which is also their
     * left-to-right order in the row.
     */
    private DataSpinnerView bedsSpinner;
    private DataSpinnerView bathsSpinner;
    private DataSpinnerView livingsSpinner;
    private DataSpinnerView kitchenSpinner;

    /**
     * The display name last chosen for each spinner, through a listener or a setter. Each is null
     * until the first selection.
     */
    private String selectedBedName;
    private String selectedBathName;
    private String selectedLivingName;
    private String selectedKitchenName;

    /**
     * Fixed by initColors before any spinner is made, because setStyle and the divider read them.
     * textSize is already in pixels.
     */
    private int textSize;
    private int textColor;
    private int selectedTextColor;
    private int selectLineColor;

    /**
     * Calls no init, so no spinners or container exist when this constructor is used.
     */
    public BuildingLayoutSelectView(Context context) {
        super(context);
    }

    /**
     * The only constructor that builds the child views.
     */
    public BuildingLayoutSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * The spinner is attached to the row first, then given its two lists, then styled. The same
     * LayoutParams object is passed for all four spinners.
     */
    private void addSpinner(DataSpinnerView spinnerView, LayoutParams lp, List<String> dataNameList, List<String> dataValueList) {
        spinnerView.setLayoutParams(lp);
        spinnerContainer.addView(spinnerView);
        spinnerView.setDataList(dataNameList, dataValueList);
        setStyle(spinnerView);
    }

    /**
     * Like the one-argument constructor, this builds no children.
     */
    public BuildingLayoutSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BuildingLayoutSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        // Must run first: the divider color below and setStyle both read the values it sets.
        initColors(context, attrs);

        LayoutParams spinnerContainerLP = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        spinnerContainer = new LinearLayout(context);
        spinnerContainer.setOrientation(HORIZONTAL);
        spinnerContainer.setLayoutParams(spinnerContainerLP);

        addView(spinnerContainer);

        // The divider's height is a raw 1 pixel, not dp. It is added after the row, so it sits
        // beneath the spinners.
        View separator = new View(context);

        LayoutParams dividerLP = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
        );

        separator.setLayoutParams(dividerLP);
        separator.setBackgroundColor(selectLineColor);

        addView(separator);

        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // With weight 1 on every spinner, the horizontal row splits its width equally, one quarter
        // each.
        lp.weight = 1.0f;

        bedsSpinner = new DataSpinnerView(context);
        addSpinner(bedsSpinner, lp, getBedsNameList(), getBedsValueList());

        bathsSpinner = new DataSpinnerView(context);
        addSpinner(bathsSpinner, lp, getBathsNameList(), getBathsValueList());

        livingsSpinner = new DataSpinnerView(context);
        addSpinner(livingsSpinner, lp, getLivingsNameList(), getLivingsValueList());

        kitchenSpinner = new DataSpinnerView(context);
        addSpinner(kitchenSpinner, lp, getKitchenNameList(), getKitchenValueList());

        // Listeners are attached only after all four spinners exist.
        setSpinnerListeners();
    }

    /**
     * Returns the value, not the label. For example, the shared-bath label maps to "0".
     */
    public String getCurrentBathValue() {
        return bathsSpinner.getCurrentValue();
    }

    public String getCurrentBedValue() {
        return bedsSpinner.getCurrentValue();
    }

    public String getCurrentKitchenValue() {
        return kitchenSpinner.getCurrentValue();
    }

    public String getCurrentLivingValue() {
        return livingsSpinner.getCurrentValue();
    }

    /**
     * Delegates to the spinner's getFirstName.
     */
    public String getFirstBathName() {
        return bathsSpinner.getFirstName();
    }

    public String getFirstBedName() {
        return bedsSpinner.getFirstName();
    }

    public String getFirstKitchenName() {
        return kitchenSpinner.getFirstName();
    }

    public String getFirstLivingName() {
        return livingsSpinner.getFirstName();
    }

    /**
     * attrs is not read, so the colors and the 20dp text size (converted to pixels) are always the
     * same.
     */
    private void initColors(Context context, AttributeSet attrs) {
        textColor = 0xFFC7C7C7;
        selectedTextColor = 0xFF666666;
        selectLineColor = 0xFF979797;
        textSize = ViewUtils.dpToPx(getContext(), 20);
    }

    /**
     * "P" maps to the private label, and any other value, including "S" and "", maps to the shared
     * label. value must not be null, because equals is called on it.
     */
    public String getKitchenDisplayName(String value) {
        if (value.equals("P")) {
            return getResources().getString(R.string.home_post_layout_kitchen_private);
        }
        return getResources().getString(R.string.home_post_layout_kitchen_share);
    }

    /**
     * Aligned by index with getBathsValueList: "" ↔ "", shared label ↔ "0", then "1"+suffix ↔ "1"
     * up to "4"+suffix ↔ "4".
     */
    private List<String> getBathsNameList() {
        String b = getResources().getString(R.string.home_post_layout_bath);
        final List<String> list = new ArrayList<>();
        list.add("");
        list.add(getResources().getString(R.string.home_post_layout_bath_share));
        list.add("1" + b);
        list.add("2" + b);
        list.add("3" + b);
        list.add("4" + b);

        return list;
    }

    private List<String> getBathsValueList() {
        final List<String> list = new ArrayList<>();
        list.add("");
        // String.valueOf(0) yields "0", the value that stands for the shared-bath entry.
        list.add(String.valueOf(0));
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");

        return list;
    }

    /**
     * Eleven entries: the empty entry, then 1 to 10 with the bed suffix, matching getBedsValueList
     * one-to-one.
     */
    private List<String> getBedsNameList() {
        String b = getResources().getString(R.string.home_post_layout_bed);
        final List<String> list = new ArrayList<>();
        list.add("");
        list.add("1" + b);
        list.add("2" + b);
        list.add("3" + b);
        list.add("4" + b);
        list.add("5" + b);
        list.add("6" + b);
        list.add("7" + b);
        list.add("8" + b);
        list.add("9" + b);
        list.add("10" + b);

        return list;
    }

    private List<String> getBedsValueList() {
        final List<String> list = new ArrayList<>();
        list.add("");
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        list.add("6");
        list.add("7");
        list.add("8");
        list.add("9");
        list.add("10");

        return list;
    }

    /**
     * The labels come from getKitchenDisplayName, so "S" and "P" always get the same text that the
     * lookup method returns.
     */
    private List<String> getKitchenNameList() {
        final List<String> list = new ArrayList<>();
        list.add("");
        list.add(getKitchenDisplayName("S"));
        list.add(getKitchenDisplayName("P"));

        return list;
    }

    private List<String> getKitchenValueList() {
        final List<String> list = new ArrayList<>();
        list.add("");
        list.add("S");
        list.add("P");

        return list;
    }

    /**
     * Starts at 0, unlike the bed list, so "0"+suffix ↔ "0" is a selectable option.
     */
    private List<String> getLivingsNameList() {
        String b = getResources().getString(R.string.home_post_layout_living);
        final List<String> list = new ArrayList<>();
        list.add("");
        list.add("0" + b);
        list.add("1" + b);
        list.add("2" + b);
        list.add("3" + b);
        list.add("4" + b);
        list.add("5" + b);

        return list;
    }

    private List<String> getLivingsValueList() {
        final List<String> list = new ArrayList<>();
        list.add("");
        list.add("0");
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");

        return list;
    }

    /**
     * Each listener stores only the display name; the value argument is ignored here and is read
     * later through the getCurrent*Value methods.
     */
    private void setSpinnerListeners() {
        bedsSpinner.setOnDataSelectedListener(new DataSpinnerView.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String name, String value) {
                selectedBedName = name;
            }
        });


        bathsSpinner.setOnDataSelectedListener(new DataSpinnerView.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String name, String value) {
                selectedBathName = name;
            }
        });

        livingsSpinner.setOnDataSelectedListener(new DataSpinnerView.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String name, String value) {
                selectedLivingName = name;
            }
        });

        kitchenSpinner.setOnDataSelectedListener(new DataSpinnerView.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String name, String value) {
                selectedKitchenName = name;
            }
        });
    }

    /**
     * The name is recorded only when selectByName reports success; an unknown name leaves both the
     * spinner and the field unchanged.
     */
    public void setBathName(String bath) {
        if (this.bathsSpinner.selectByName(bath)) {
            this.selectedBathName = bath;
        }
    }

    /**
     * Maps the value to its display name and then selects by that name. Returns false if the value
     * has no name or the selection fails. For example, "0" selects the shared-bath label.
     */
    public boolean setBathByValue(String value) {
        String displayName = this.bathsSpinner.getNameByValue(value);
        if (displayName == null) {
            return false;
        }

        if (this.bathsSpinner.selectByName(displayName)) {
            this.selectedBathName = displayName;

            return true;
        }

        return false;
    }

    public void setBedName(String bed) {
        if (this.bedsSpinner.selectByName(bed)) {
            this.selectedBedName = bed;
        }
    }

    /**
     * Same two-step lookup as the bath version, against the bed lists, so "10" selects the last
     * entry.
     */
    public boolean setBedByValue(String value) {
        String displayName = this.bedsSpinner.getNameByValue(value);

        if (displayName == null) {
            return false;
        }

        if (this.bedsSpinner.selectByName(displayName)) {
            this.selectedBedName = displayName;

            return true;
        }

        return false;
    }

    public void setKitchenName(String kitchen) {
        if (this.kitchenSpinner.selectByName(kitchen)) {
            this.selectedKitchenName = kitchen;
        }
    }

    /**
     * Accepts "S", "P" or ""; any other value has no name and returns false.
     */
    public boolean setKitchenByValue(String value) {
        String displayName = this.kitchenSpinner.getNameByValue(value);
        if (displayName == null) {
            return false;
        }

        if (this.kitchenSpinner.selectByName(displayName)) {
            this.selectedKitchenName = displayName;
            return true;
        }

        return false;
    }

    public void setLivingName(String living) {
        if (this.livingsSpinner.selectByName(living)) {
            this.selectedLivingName = living;
        }
    }

    /**
     * Same two-step lookup against the living-room lists, where "0" is a valid value.
     */
    public boolean setLivingByValue(String value) {
        String displayName = this.livingsSpinner.getNameByValue(value);

        if (displayName == null) {
            return false;
        }

        if (this.livingsSpinner.selectByName(displayName)) {
            this.selectedLivingName = displayName;

            return true;
        }

        return false;
    }

    /**
     * invalidate makes the spinner redraw with the new colors and size.
     */
    private void setStyle(DataSpinnerView spinnerView) {
        spinnerView.setTextColor(textColor);
        spinnerView.setTextSize(textSize);
        spinnerView.setSelectedTextColor(selectedTextColor);
        spinnerView.setSelectLineColor(selectLineColor);
        spinnerView.invalidate();
    }

}
