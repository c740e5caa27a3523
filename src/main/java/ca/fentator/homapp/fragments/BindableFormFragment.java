package ca.fentator.homapp.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import ca.fentator.homapp.utils.FilterUtils;
import ca.fentator.homapp.views.adapters.SelectableAdapter;

import com.bigkoo.pickerview.OptionsPickerView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds fields required for a service call to the required UI elements and validates the field data in a simple manner.
 */
public abstract class BindableFormFragment extends FragmentBase {
    private RefreshListener refreshListener;
    private ErrorListener errorListener;
    private Map<View, PickerBinding> pickerViews;

    public BindableFormFragment() {
        pickerViews = new HashMap<View, PickerBinding>();
    }

    /**
     * Gets the name of this screen.
     *
     * @return - Name of this screen.
     */
    public abstract String getScreenName();

    /**
     * Gets field mappings used in the form which connects a field (e.g. lang) to a
     * form view (e.g. an EditText).
     *
     * @return - Map with a fieldName and field binding object.
     */
    protected abstract Map<String, FieldBinding> getFieldMappings();

    /**
     * Parses the text entered into the formField and sets the result in field.
     *
     * @param request   - The service request containing all data.
     * @param field     - The column/property in the service request to be populated.
     * @param formField - Field containing the data entered by user.
     */
    private void copyFieldValue(Object request, Field field, Object formField) {
        try {
            // Check if field is a string.
            if (field.getType() == String.class) {
                // The string starts empty and is set as is, so a container of another type writes
                // "" to the field.
                String value = "";

                if (formField instanceof EditText) {
                    EditText editText = (EditText) formField;

                    // A tagged EditText reports its tag, which holds the stored value set by a
                    // picker, and not the text shown.
                    value = getText(editText, editText.getTag() != null);
                } else if (formField instanceof SelectableAdapter) {
                    // Get selected titles when collecting text fields.
                    value = FilterUtils.joinList(
                            ((SelectableAdapter) formField).getSelectedTags());
                }

                field.set(request, value);
            }
            // Check if field is an integer.
            else if (field.getType() == Integer.class) {
                Integer value = null;

                if (formField instanceof EditText) {
                    EditText editText = (EditText) formField;

                    value = parseInteger(editText, editText.getTag() != null);
                } else if (formField instanceof SelectableAdapter) {
                    // Get selected values when collecting single or multiple field
                    value = Integer.parseInt(
                            ((SelectableAdapter) formField).getFirstSelectedTag());
                }

                field.set(request, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects all data into the specified request and validates it and also passes erroneous fields to a callback.
     * Returns false if the request or the field mappings are missing or invalid.
     *
     * @param request  - Request to populate and validate.
     * @param callback - If true, the error listener is notified of the first invalid field.
     * @return - True if all fields are valid.
     */
    public boolean collectValidRequest(Object request, boolean callback) {
        try {
            Map<String, FieldBinding> fieldMappings = getFieldMappings();

            if ((request == null) || (fieldMappings == null)) {
                return false;
            }

            Class requestType = request.getClass();
            Field field;
            Object formField;
            FieldBinding fieldBinding;

            // Fields are filled in map order and validation stops at the first invalid one, so
            // fields checked earlier may already be written into the request.
            for (String fieldString : fieldMappings.keySet()) {
                // getField finds public fields only; a mapping naming a missing or non-public
                // field throws and the whole call returns false.
                field = requestType.getField(fieldString);
                fieldBinding = fieldMappings.get(fieldString);
                formField = fieldBinding.valueContainer;

                // Collect data based on the type of UI component selected
                if (field.getType() == String.class) {
                    String value = "";

                    if (formField instanceof EditText) {
                        EditText editText = (EditText) formField;

                        value = getText(editText, editText.getTag() != null);
                    } else if (formField instanceof SelectableAdapter) {
                        // Get selected titles when collecting text fields.
                        value = FilterUtils.joinList(
                                ((SelectableAdapter) formField).getSelectedTags());
                    }

                    // Validate string
                    if (TextUtils.isEmpty(value) && !fieldBinding.optional) {

                        // Show error on screen
                        if ((errorListener != null) && callback) {
                            errorListener.onFieldError(fieldString, fieldBinding.titleView);
                        }

                        return false;
                    } else {
                        field.set(request, value);
                    }
                }
                // Check if field is an integer.
                else if (field.getType() == Integer.class) {
                    Integer value = null;

                    if (formField instanceof EditText) {
                        EditText editText = (EditText) formField;

                        value = parseInteger(editText, editText.getTag() != null);
                    } else if (formField instanceof SelectableAdapter) {
                        // Get selected values when collecting single or multiple field
                        String tag = ((SelectableAdapter) formField).getFirstSelectedTag();

                        if (!TextUtils.isEmpty(tag)) {
                            value = Integer.parseInt(tag);
                        }
                    }

                    // Validate field
                    if ((value == null) && !fieldBinding.optional) {

                        // Show error on screen
                        if ((errorListener != null) && callback) {
                            errorListener.onFieldError(fieldString, fieldBinding.titleView);
                        }

                        return false;
                    } else {
                        field.set(request, value);
                    }
                }
            }

            return true;
        } catch (Exception e) {
            // Any failure while collecting counts as an invalid request.
        }

        return false;
    }

    protected Integer parseIntegerById(int viewId, boolean isParseTag) {
        return parseInteger((EditText) findView(viewId), isParseTag);
    }

    /**
     * Parses the text or tag of the given EditText as an integer.
     *
     * @param editText   - The field to parse string value from
     * @param isParseTag - If true, the tag is parsed instead of the text.
     * @return - Parsed value, or null if empty or not a number.
     */
    protected Integer parseInteger(EditText editText, boolean isParseTag) {
        if (editText == null) {
            return null;
        }

        // With isParseTag set, a null tag throws NullPointerException here; callers pass true only
        // when a tag exists.
        String value = (isParseTag) ? editText.getTag().toString() : editText.getText().toString();

        if (TextUtils.isEmpty(value)) {
            return null;
        }

        try {
            // Text with surrounding spaces, a decimal point or a value outside the int range is
            // not a number here and gives null.
            int intValue = Integer.parseInt(value);

            return intValue;
        } catch (NumberFormatException e) {
        }

        return null;
    }

    /**
     * Shows the values of the given request in the form.
     *
     * @param request - Request with field names matching the form ids.
     */
    public void showRequest(Object request) {
        try {
            Map<String, FieldBinding> fieldMappings = getFieldMappings();

            if ((request == null) || (fieldMappings == null)) {
                return;
            }

            Class requestType = request.getClass();
            Field field;
            FieldBinding fieldBinding;

            for (String fieldString : fieldMappings.keySet()) {
                field = requestType.getField(fieldString);
                fieldBinding = fieldMappings.get(fieldString);
                // String.valueOf turns a null field into "null", which setViewValue treats as no
                // value.
                setViewValue(String.valueOf(field.get(request)), fieldBinding);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setViewValue(String value, FieldBinding mapping) {
        // Empty and "null" values leave the view untouched, so the form keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(value) && !value.equals("null")) {
            Object view = mapping.valueContainer;

            if (!pickerViews.containsKey(view)) {
                if (view instanceof EditText) {
                    ((EditText) view).setText(value);
                } else if (view instanceof SelectableAdapter) {
                    ((SelectableAdapter) view).selectTags(
                            Arrays.asList(value.split(",")));
                }
            } else {

                // Populate spinner using the selected value from the callers request
                PickerBinding picker = pickerViews.get(view);

                // Only single pickers are restored; a two-column picker has names2 set and is
                // skipped.
                if ((picker.values != null) && (picker.names2 == null)) {
                    for (int i = 0; i < picker.values.size(); i++) {
                        // The match is against stored values, not display names, and the loop goes
                        // on after a match, so if values repeat the last one wins.
                        if (value.equals(picker.values.get(i))) {
                            picker.picker.setSelectOptions(i);
                            picker.picker.returnData();
                        }
                    }
                }
            }
        }
    }

    /**
     * Populates the fields in the given request with values from the form.
     *
     * @param request - Request with field names matching the form ids.
     */
    public void collectRequest(Object request) {
        try {
            Map<String, FieldBinding> fieldMappings = getFieldMappings();

            if ((request == null) || (fieldMappings == null)) {
                return;
            }

            Class requestType = request.getClass();
            Field field;

            for (String fieldString : fieldMappings.keySet()) {
                field = requestType.getField(fieldString);
                copyFieldValue(request, field, fieldMappings.get(fieldString).valueContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies registered refresh listeners.
     */
    protected void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Sets a callback which notifies a service caller of the validation error.
     *
     * @param listener - Callback to a service caller.
     */
    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Sets a callback which is notified when this form requests a refresh.
     *
     * @param listener - Callback object to be called from this form.
     */
    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Creates a picker used to select one item and updates the specified TextView.
     *
     * @param valueList - Item names shown in the TextView.
     * @param textList  - Item values stored as the TextView's tag.
     * @param textView  - TextView to be updated.
     */
    protected OptionsPickerView bindSinglePicker(final List<String> valueList,
                                               final List<String> textList, final EditText textView) {
        // Show the selected name and keep the selected value as tag.
        OptionsPickerView.OnOptionsSelectListener optionsListener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // The same index reads both lists, so the name and value lists must have the same
                // length and order.
                textView.setText(valueList.get(option1).toString());
                textView.setTag(textList.get(option1).toString());
            }
        };

        final OptionsPickerView picker = new OptionsPickerView.Builder(getContext(), optionsListener)
                .build();
        picker.setPicker(valueList);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                picker.show();
            }
        });

        PickerBinding pickerBinding = new PickerBinding(picker, valueList, textList);

        // Registering the view makes setViewValue restore it through the picker and not by setting
        // text directly.
        pickerViews.put(textView, pickerBinding);

        return picker;
    }

    /**
     * Creates a picker used to select two items and updates the specified TextView.
     *
     * @param value1List - First column names shown in the TextView.
     * @param value2List - First column values stored in the tag.
     * @param text1List  - Second column names shown in the TextView.
     * @param text2List  - Second column values stored in the tag.
     * @param textView   - TextView to be updated.
     */
    protected OptionsPickerView bindDoublePicker(final List<String> value1List,
                                                   final List<String> value2List, final List<String> text1List, final List<String> text2List,
                                                   final EditText textView) {
        // Show the selected names and keep the selected values as tag.
        OptionsPickerView.OnOptionsSelectListener optionsListener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // The text and tag both join the two columns with a comma, matching the comma
                // split used when restoring.
                textView.setText(value1List.get(option1).toString() + "," +
                        text1List.get(option2).toString());
                textView.setTag(value2List.get(option1).toString() + "," +
                        text2List.get(option2).toString());
            }
        };

        final OptionsPickerView picker = new OptionsPickerView.Builder(getContext(), optionsListener)
                .build();
        picker.setNPicker(value1List, text1List, null);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                picker.show();
            }
        });

        PickerBinding pickerBinding = new PickerBinding(picker, value1List, value2List, text1List, text2List);

        pickerViews.put(textView, pickerBinding);

        return picker;
    }

    protected String getTextById(int viewId, boolean isParseTag) {
        return getText((EditText) findView(viewId), isParseTag);
    }

    protected String getText(EditText editText, boolean isParseTag) {
        if (editText == null) {
            return null;
        }

        // A tag is returned even if it is empty; without a tag the visible text is used.
        if (isParseTag && (editText.getTag() != null)) {
            return editText.getTag().toString();
        }

        String text = editText.getText().toString();

        // Empty text gives null, not "", so optional checks can treat both alike.
        if (!TextUtils.isEmpty(text)) {
            return text;
        }

        return null;
    }

    /**
     * Binds a request field to the UI component holding its value.
     */
    public static class FieldBinding {
        // True if the field may be left empty.
        public boolean optional;

        // The component holding the value: an EditText or a SelectableAdapter.
        public Object valueContainer;

        // The view passed to the error listener when validation fails.
        public View titleView;

        public FieldBinding(Object valueContainer) {

            // Bindings are required unless built with isOptional set to true.
            this(false, valueContainer);
        }

        public FieldBinding(Object valueContainer, View titleView) {

            this(false, valueContainer, titleView);
        }

        public FieldBinding(boolean isOptional, Object valueContainer) {

            this(isOptional, valueContainer, null);
        }

        public FieldBinding(boolean isOptional, Object valueContainer, View titleView) {
            optional = isOptional;
            this.valueContainer = valueContainer;
            this.titleView = titleView;
        }
    }

    /**
     * Stores information that is passed to UI components such as a Picker.
     */
    private class PickerBinding {
        // Picker component.
        public OptionsPickerView picker;

        // Text to be shown to the user.
        public List<String> names;

        // Values stored as the input box's tag.
        public List<String> values;

        // Second column text.
        public List<String> names2;

        // Second column values.
        public List<String> values2;

        public PickerBinding(OptionsPickerView pickerView, List<String> nameList,
                             List<String> valueList) {
            picker = pickerView;
            names = nameList;
            values = valueList;
        }

        public PickerBinding(OptionsPickerView pickerView, List<String> nameList,
                             List<String> valueList, List<String> nameList2, List<String> valueList2) {
            picker = pickerView;
            names = nameList;
            values = valueList;
            names2 = nameList2;
            values2 = valueList2;
        }
    }

    /**
     * Callback interface to notify a refresh request to the service caller.
     */
    public interface RefreshListener {
        /**
         * The form requests a refresh.
         */
        void onRefresh();
    }

    /**
     * Callback interface that informs a service caller of a field that failed validation.
     */
    public interface ErrorListener {
        /**
         * Specifies field which has failed validation.
         *
         * @param field     - Field that is not valid.
         * @param errorText - View bound to the field.
         */
        void onFieldError(String field, View errorText);
    }

}
