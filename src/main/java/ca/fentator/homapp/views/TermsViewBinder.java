/*
 * Renders rent property terms into a LinearLayout as titled groups, one per term type, each laid
 * out as two-column rows of names. populateTerms first sorts the terms into selected and
 * unselected maps keyed by type while recording the order of types, then moves rental_includes to
 * the front and emits a title plus rows for every type. Within a group, selected terms come before
 * unselected ones, and interleaveTerms reorders them so the left column reads the first half from
 * top to bottom and the right column the second half.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.locale.LocaleHelper;
import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentPropertyTerms;
import ca.fentator.homapp.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TermsViewBinder {
    /**
     * Every term must have a non-null type and selected value, since both are compared with
     * equals. Calling again replaces everything previously added to the layout.
     */
    public static void populateTerms(LinearLayout linearLayout, List<RentPropertyTerms> terms) {
        if (linearLayout == null) {
            return;
        }

        linearLayout.removeAllViews();
        // Clearing happens before this check, so null or empty terms leave the layout empty rather
        // than stale.
        if (terms == null || terms.size() == 0) {
            return;
        }

        HashMap<String, ArrayList> selectedTermsMap = new HashMap<>();
        HashMap<String, ArrayList> unselectedTermsMap = new HashMap<>();
        ArrayList<String> typeNameList = new ArrayList<>();

        for (int i = 0; i < terms.size(); i++) {
            RentPropertyTerms term = terms.get(i);

            // Records each type once, in the order first seen; feature is never added, so every
            // feature term reaches the continue below and is dropped entirely.
            if (!typeNameList.contains(term.type)) {
                //feature 类型不显示在界面上
                if (term.type.equals("feature")) {
                    continue;
                }
                typeNameList.add(term.type);
            }

            HashMap<String, ArrayList> map;
            // Any value other than Y counts as unselected here.
            if (term.selected.equals("Y")) {
                map = selectedTermsMap;
            } else {
                //House Rules只显示选择的项
                if (term.type.equals("house_rules")) {
                    // A house_rules type whose terms are all unselected is still in typeNameList,
                    // so it gets a title, which is hidden below because its group is empty.
                    continue;
                }

                map = unselectedTermsMap;
            }

            //集合按property的类型拆分
            ArrayList<RentPropertyTerms> propertyTermList;
            if (!map.containsKey(term.type)) {
                propertyTermList = new ArrayList<>();
            } else {
                propertyTermList = map.get(term.type);
            }

            propertyTermList.add(term);
            // This put is what stores a newly created list; for an existing list it just stores
            // the same reference again.
            map.put(term.type, propertyTermList);
        }

        Context context = linearLayout.getContext();

        //将Rental include数据项总是放在最前面
        if (typeNameList.contains("rental_includes")) {
            // Removing and then adding at index 0 leaves the relative order of all other types
            // unchanged.
            typeNameList.remove("rental_includes");
            typeNameList.add(0, "rental_includes");
        }

        //创建若干个类型分组，每个分组是一个type的数据，一个分组放在一个表格中
        for (int i = 0; i < typeNameList.size(); i++) {
            String typeName = typeNameList.get(i);

            TextView titleTextView = new TextView(linearLayout.getContext());
            titleTextView.setBackgroundColor(Color.WHITE);
            titleTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            titleTextView.setTextSize(16); //NOTE: 此单位是SP
            titleTextView.setText(getTypeTitle(context, typeName));

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.leftMargin = 0;
            titleParams.rightMargin = 0;
            titleParams.topMargin = ViewUtils.dpToPx(context, 15);
            titleParams.bottomMargin = ViewUtils.dpToPx(context, 10);
            linearLayout.addView(titleTextView, titleParams);

            ArrayList<RentPropertyTerms> selectedTermsArray = selectedTermsMap.get(typeName);
            ArrayList<RentPropertyTerms> unselectedTermsArray = unselectedTermsMap.get(typeName);

            // Selected terms come first, then unselected ones, each keeping its input order.
            ArrayList<RentPropertyTerms> allPropertyTermsArray = new ArrayList<>();
            if (selectedTermsArray != null) {
                allPropertyTermsArray.addAll(selectedTermsArray);
            }

            if (unselectedTermsArray != null) {
                allPropertyTermsArray.addAll(unselectedTermsArray);
            }

            //将显示项分拆到2个列表，利用交叉插值法，变成一个列表
            ArrayList<RentPropertyTerms> termArray;
            if (allPropertyTermsArray.size() > 0) {
                // The first half takes the extra item when the count is odd. Example: five terms A
                // B C D E split into A B C and D E, interleaving to A D B E C, which becomes rows
                // (A, D), (B, E), (C, empty); four terms A B C D give A C B D, rows (A, C) and (B,
                // D).
                if (allPropertyTermsArray.size() % 2 == 0) {
                    termArray = interleaveTerms(allPropertyTermsArray.subList(0, allPropertyTermsArray.size() / 2),
                            allPropertyTermsArray.subList(allPropertyTermsArray.size() / 2, allPropertyTermsArray.size()));
                } else {
                    termArray = interleaveTerms(allPropertyTermsArray.subList(0, allPropertyTermsArray.size() / 2 + 1),
                            allPropertyTermsArray.subList(allPropertyTermsArray.size() / 2 + 1, allPropertyTermsArray.size()));
                }
            } else {
                termArray = new ArrayList<>();
            }

            if (termArray.size() == 0) {
                //如果没有数据项，则将name隐藏起来
                titleTextView.setVisibility(View.GONE);
            }

            // Steps by two, so each iteration uses one left term and at most one right term.
            for (int j = 0; j < termArray.size(); j = j + 2) {
                RentPropertyTerms leftTerm = termArray.get(j);
                // Null only on the final row of an odd-sized group.
                RentPropertyTerms rightTerm = (j + 1) < termArray.size() ? termArray.get(j + 1) : null;

                LinearLayout linearLayout1 = new LinearLayout(context);
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                contentParams.leftMargin = 0;
                contentParams.rightMargin = 0;

                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(linearLayout1, contentParams);

                TextView leftNameTxt = new TextView(context);
                leftNameTxt.setBackgroundColor(Color.WHITE);
                leftNameTxt.setTextColor(Color.BLACK);
                leftNameTxt.setTextSize(14); //NOTE: 此单位为sp
                if (!LocaleHelper.isChineseSelected(context)) {
                    leftNameTxt.setText(leftTerm.name_en);
                } else {
                    if (LocaleHelper.getSelectedLanguage(context).equals("zh_s")) {
                        leftNameTxt.setText(leftTerm.name_zh_chs);
                    } else {
                        leftNameTxt.setText(leftTerm.name_en);
                    }
                }

                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                nameParams.leftMargin = 0;
                nameParams.rightMargin = 0;
                // The left and right cells share the row according to the weights 330 and 307.
                nameParams.weight = 330;
                linearLayout1.addView(leftNameTxt, nameParams);

                // Only an exact N greys the name; other non-Y values keep black text.
                if (leftTerm.selected.equals("N")) {
                    leftNameTxt.setTextColor(0xFFC7C7C7);
                }

                // The right cell is added even when rightTerm is null, so a lone last item keeps
                // the same width as the left cells above it.
                TextView rightNameTxt = new TextView(context);
                rightNameTxt.setBackgroundColor(Color.WHITE);
                rightNameTxt.setTextColor(Color.BLACK);
                rightNameTxt.setTextSize(14); //NOTE: 此单位为sp
                if (rightTerm != null) {
                    if (!LocaleHelper.isChineseSelected(context)) {
                        rightNameTxt.setText(rightTerm.name_en);
                    } else {
                        if (LocaleHelper.getSelectedLanguage(context).equals("zh_s")) {
                            rightNameTxt.setText(rightTerm.name_zh_chs);
                        } else {
                            rightNameTxt.setText(rightTerm.name_en);
                        }
                    }

                    if (rightTerm.selected.equals("N")) {
                        rightNameTxt.setTextColor(0xFFC7C7C7);
                    }
                }

                LinearLayout.LayoutParams rightNameParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                rightNameParams.leftMargin = 0;
                rightNameParams.rightMargin = 0;
                rightNameParams.weight = 307;
                linearLayout1.addView(rightNameTxt, rightNameParams);
            }
        }
    }

    //列表交叉合并
    private static ArrayList<RentPropertyTerms> interleaveTerms(List<RentPropertyTerms> list1, List<RentPropertyTerms> list2) {
        ArrayList<RentPropertyTerms> linkedList = new ArrayList<>();

        int i = 0;
        int j = 0;
        while (i < list1.size() || j < list2.size()) {
            if (i < list1.size()) {
                linkedList.add(list1.get(i++));
            }
            if (j < list2.size()) {
                linkedList.add(list2.get(j++));
            }
        }
        return linkedList;
    }

    private static String getTypeTitle(Context context, String type) {
        // Types outside the five cases keep this empty title, so their heading shows no text.
        String title = "";
        switch (type) {
            case "rental_includes":
                title = context.getResources().getString(R.string.rent_detail_terms_rental_include);
                break;
            case "feature":
                title = context.getResources().getString(R.string.rent_detail_terms_feature);
                break;
            case "amenities":
                title = context.getResources().getString(R.string.rent_detail_terms_amenities);
                break;
            case "nearby_amenities":
                title = context.getResources().getString(R.string.rent_detail_terms_nearby);
                break;
            case "house_rules":
                title = context.getResources().getString(R.string.rent_detail_terms_rules);
                break;
        }
        return title;
    }
}
