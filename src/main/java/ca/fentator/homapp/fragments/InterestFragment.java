/*
 * Builds one step of an interest questionnaire from its fragment arguments. A step is either a
 * price range slider or a list of radio buttons or checkboxes, shown with a heading, an optional
 * prompt and a button that reports Finish or Next to the host. The factory methods store the step
 * type and its data in a Bundle, and onCreateView reads them back, picks the widgets by type and
 * fills choiceContainer. The host must implement InterestListener, which onAttach checks, and it
 * reads the answers through getBudgetRange and getSelectedChoiceIds once the view exists.
 */
package ca.fentator.homapp.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.views.widgets.TextRangeSeekBar;
import app.locale.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class InterestFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ///////////////////////////////////////////////////////////////////////////
    // Private/Protected Members
    ///////////////////////////////////////////////////////////////////////////
    private static final String TAG = InterestFragment.class.getSimpleName();
    /**
     * Host context cast in onAttach; the button listeners still check it for null before calling
     * it.
     */
    private InterestListener callback;

    /**
     * Bundle keys shared by the factory methods and onCreateView; a step built by one factory
     * leaves the other's keys unset, so reading them gives the Bundle defaults.
     */
    private static final String TYPE_KEY = "interest_type_key";
    private static final String CHOICES_KEY = "interest_choices_key";
    private static final String SINGLE_CHOICE_KEY = "interest_single_choice_key";
    public static final String BUDGET_MIN_KEY = "interest_budget_min_key";
    public static final String BUDGET_MAX_KEY = "interest_budget_max_key";
    private static final String SHOW_PROMPT_KEY = "interest_show_prompt_key";
    private static final String SHOW_FINISH_KEY = "interest_show_finish_key";

    public static final String REASON_TYPE = "reason";
    public static final String BUDGET_TYPE = "budget";
    public static final String DWELLING_TYPE = "dwelling type";
    public static final String METRO_AREA_TYPE = "metro_area";
    public static final String LOCATION_TYPE = "location";

    private LinearLayout mainLayout;
    private LinearLayout choiceContainer;
    /**
     * Buttons created by addChoiceButtons, in the same order as the choices list; it is cleared
     * and refilled on every rebuild so it mirrors choiceContainer's children.
     */
    private List<CompoundButton> checkButtons = new ArrayList<>();
    private TextRangeSeekBar budgetSlider = null;

    /**
     * Decides between radio buttons and checkboxes and turns on the exclusive-check handling in
     * onCheckedChanged; onCreateView reads it before any buttons are built.
     */
    private boolean singleChoice = false;

    ///////////////////////////////////////////////////////////////////////////
    // Public Interfaces
    ///////////////////////////////////////////////////////////////////////////
    public interface InterestListener {
        void onChoiceSelected(int numChoicesSelected);

        void onNextClicked(String typeKey);

        void onFinishClicked();

    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////
    public static InterestFragment newBudgetInstance(String typeKey, int minPrice, int maxPrice, boolean showPrompt,
                                                     boolean showFinish) {
        // No choices or single-choice flag are stored, so a budget step reads them back as null
        // and false; the budget path uses neither.
        InterestFragment fragment = new InterestFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, typeKey);
        args.putInt(BUDGET_MIN_KEY, minPrice);
        args.putInt(BUDGET_MAX_KEY, maxPrice);
        args.putBoolean(SHOW_PROMPT_KEY, showPrompt);
        args.putBoolean(SHOW_FINISH_KEY, showFinish);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * @param showPrompt   If set to true, a prompt shows below the title.
     * @param showFinish   If set to true, a finish button shows, otherwise a next button shows.
     */
    public static InterestFragment newChoiceInstance(String typeKey, List<UserResponse.Interest> choices,
                                                     boolean singleChoice, boolean showPrompt, boolean showFinish) {

        InterestFragment fragment = new InterestFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, typeKey);
        // The list is cast to ArrayList for putParcelableArrayList, so callers must pass an
        // ArrayList or this throws ClassCastException.
        args.putParcelableArrayList(CHOICES_KEY, (ArrayList<UserResponse.Interest>) choices);
        args.putBoolean(SINGLE_CHOICE_KEY, singleChoice);
        args.putBoolean(SHOW_PROMPT_KEY, showPrompt);
        args.putBoolean(SHOW_FINISH_KEY, showFinish);
        fragment.setArguments(args);

        return fragment;
    }

    public String getInterestType() {
        return getArguments().getString(TYPE_KEY);
    }

    public Pair<Integer, Integer> getBudgetRange() {
        // Before onCreateView, or for any step other than budget, there is no slider, and the
        // range reported is 0 to 0.
        if (budgetSlider == null) {
            return new Pair(0, 0);
        }
        int[] bounds = budgetSlider.getValues();
        int minPrice = bounds[0];
        int maxPrice = bounds[1];
        return new Pair(minPrice, maxPrice);
    }

    public List<String> getSelectedChoiceIds() {
        List<String> selectedIds = new ArrayList<>();
        // Each button's tag holds its choice id, set in addChoiceButtons, so ids come back in
        // display order; the list is empty for a budget step or when nothing is checked.
        for (int i = 0; i < checkButtons.size(); ++i) {
            if (checkButtons.get(i).isChecked()) {
                selectedIds.add((String) checkButtons.get(i).getTag());
            }
        }
        return selectedIds;
    }

    public boolean isNothingSelected() {
        // Stops at the first checked button; with no buttons, as on a budget step, it reports
        // true.
        boolean nothingSelected = true;
        for (CompoundButton checkBtn : checkButtons) {
            if (checkBtn.isChecked()) {
                nothingSelected = false;
                break;
            }
        }

        return nothingSelected;
    }

    public void setChoices(List<UserResponse.Interest> choices) {
        // Rebuilds the buttons with the current singleChoice setting and discards earlier checks;
        // choiceContainer is assigned in onCreateView, so this must run after the view exists.
        addChoiceButtons(choiceContainer, choices);
    }


    // Private Methods
    ///////////////////////////////////////////////////////////////////////////
    private void addBudgetSlider(LinearLayout container, int minPrice, int maxPrice) {
        // Add budget slider
        budgetSlider = new TextRangeSeekBar(getActivity());
        budgetSlider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        budgetSlider.setTitle(R.string.filter_price_text);
        budgetSlider.setRange(100000, 50000000);
        budgetSlider.setDefaultValueText(R.string.all_text);
        // Only the Chinese locale sets a denominator of 10000 and uses the second set of format
        // strings; other locales keep the slider's default denominator.
        if (LocaleHelper.isChineseLocale(getContext())) {
            budgetSlider.setDenominator(10000);
            budgetSlider.setRangeStringFormatResource(R.string.filter_price_range_format_text2);
            budgetSlider.setMinStringFormatResource(R.string.filter_price_range_min_format_text2);
            budgetSlider.setMaxStringFormatResource(R.string.filter_price_range_max_format_text2);
        } else {
            budgetSlider.setRangeStringFormatResource(R.string.filter_price_range_format_text);
            budgetSlider.setMinStringFormatResource(R.string.filter_price_range_min_format_text);
            budgetSlider.setMaxStringFormatResource(R.string.filter_price_range_max_format_text);
        }

        // The break point 5,000,000 appears in the second step and in both sub-ranges, so moving
        // it means changing all three calls together.
        budgetSlider.addStep(0, 100000);
        budgetSlider.addStep(5000000, 1000000);
        budgetSlider.addSubRange(new TextRangeSeekBar.PriceRange(100000, 5000000, 0f, 0.5f));
        budgetSlider.addSubRange(new TextRangeSeekBar.PriceRange(5000000, 50000000, 0.5f, 1f));

        container.addView(budgetSlider);

        // Runs after range, steps and sub-ranges are set, so the stored min and max are placed on
        // the finished scale.
        budgetSlider.setSelectedValues(minPrice, maxPrice);
    }

    private void addChoiceButtons(LinearLayout container, List<UserResponse.Interest> choices) {
        // Clears choiceContainer rather than the container argument; every call here passes
        // choiceContainer, so the two stay the same.
        choiceContainer.removeAllViews();
        checkButtons.clear();

        for (UserResponse.Interest choice : choices) {
            CompoundButton choiceBtn;
            if (singleChoice) {
                choiceBtn = new AppCompatRadioButton(getActivity());
            } else {
                choiceBtn = new AppCompatCheckBox(getActivity());
            }
            choiceBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            choiceBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTextPrimaryLight));
            choiceBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            int colorPrimary = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
            // Both states map to colorPrimary, so the button tint is the same whether the button
            // is checked or not.
            int[][] states = {
                    new int[]{-android.R.attr.state_checked}, // Unchecked
                    new int[]{android.R.attr.state_checked}  // Checked
            };
            int[] btnColors = new int[]{
                    colorPrimary,
                    colorPrimary
            };
            // setSupportButtonTintList is declared on the AppCompat classes, not on
            // CompoundButton, so the cast follows the same singleChoice test that created the
            // button.
            if (singleChoice) {
                ((AppCompatRadioButton) choiceBtn).setSupportButtonTintList(new ColorStateList(states, btnColors));
            } else {
                ((AppCompatCheckBox) choiceBtn).setSupportButtonTintList(new ColorStateList(states, btnColors));
            }
            choiceBtn.setTag(choice.getChoiceId());
            // Language "en" uses the English text and "ko" the desc_ko field; any other language,
            // for example "fr", falls through to the Chinese text.
            if (LocaleHelper.getLanguage(getContext()).equals("en")) {
                choiceBtn.setText(choice.getDescEn());
            } else if (LocaleHelper.getLanguage(getContext()).equals("ko")) {
                choiceBtn.setText(choice.desc_ko);
            } else {
                choiceBtn.setText(choice.getDescZh());
            }
            // Only the exact string "Y" preselects a button; this happens before the listener is
            // attached, so preselection does not run onCheckedChanged.
            if (choice.getSelected().equals("Y")) {
                choiceBtn.setChecked(true);
            }
            container.addView(choiceBtn);
            checkButtons.add(choiceBtn);
            choiceBtn.setOnCheckedChangeListener(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overridden Methods
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In single-choice mode every listener is removed before the buttons are unchecked and the
        // changed one rechecked, so these setChecked calls do not re-enter this method; the
        // listeners are then put back. The button that fired ends up checked even when the event
        // was an uncheck. In multi-choice mode nothing happens here.
        if (this.singleChoice) {
            for (CompoundButton button : checkButtons) {
                button.setOnCheckedChangeListener(null);
                button.setChecked(false);
            }
            buttonView.setChecked(true);
            for (CompoundButton button : checkButtons) {
                button.setOnCheckedChangeListener(this);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement InterestListener; if it does not, attaching fails with a
        // ClassCastException carrying a clearer message.
        try {
            callback = (InterestListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement InterestsActivityCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_interests, container, false);

        mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        choiceContainer = (LinearLayout) view.findViewById(R.id.ll_choice_container);
        TextView headingText = (TextView) view.findViewById(R.id.interest_heading_text);
        TextView promptText = (TextView) view.findViewById(R.id.interest_prompt);
        Button finishButton = (Button) view.findViewById(R.id.finish_button);

        // Without arguments the inflated layout is returned bare, with no heading text, no widgets
        // and no button listener.
        Bundle args = getArguments();
        if (args != null) {
            singleChoice = getArguments().getBoolean(SINGLE_CHOICE_KEY, false);
            String key = args.getString(TYPE_KEY);
            ArrayList<UserResponse.Interest> choices = args.getParcelableArrayList(CHOICES_KEY);
            int titleId = -1;
            // The type picks the heading and builds either the budget slider from the stored min
            // and max or the choice buttons from the stored list.
            switch (key) {
                case BUDGET_TYPE: {
                    titleId = R.string.interest_budget_text;
                    int minPrice = args.getInt(BUDGET_MIN_KEY);
                    int maxPrice = args.getInt(BUDGET_MAX_KEY);
                    addBudgetSlider(choiceContainer, minPrice, maxPrice);
                    break;
                }
                case REASON_TYPE: {
                    titleId = R.string.reasons_property_text;
                    addChoiceButtons(choiceContainer, choices);
                    break;
                }
                case LOCATION_TYPE: {
                    titleId = R.string.interest_location_text;
                    addChoiceButtons(choiceContainer, choices);
                    break;
                }
                case DWELLING_TYPE: {
                    titleId = R.string.interest_types_text;
                    addChoiceButtons(choiceContainer, choices);
                    break;
                }
                case METRO_AREA_TYPE: {
                    titleId = R.string.select_metro_area;
                    addChoiceButtons(choiceContainer, choices);
                    break;
                }
            }

            headingText.setText(titleId);

            boolean showPrompt = args.getBoolean(SHOW_PROMPT_KEY, false);
            if (showPrompt) {
                promptText.setVisibility(View.VISIBLE);
            }

            // One button serves both roles: with showFinish it reads Finish and calls
            // onFinishClicked, otherwise it reads Next and passes this step's type to
            // onNextClicked.
            boolean showFinish = args.getBoolean(SHOW_FINISH_KEY, false);
            if (showFinish) {
                finishButton.setText(getString(R.string.finish_text));
                finishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onFinishClicked();
                        }
                    }
                });
            } else {
                finishButton.setText(getString(R.string.next_text));
                finishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onNextClicked(getInterestType());
                        }
                    }
                });
            }

        }


        return view;
    }

}
