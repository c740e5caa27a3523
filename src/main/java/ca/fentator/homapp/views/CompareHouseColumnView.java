/*
 * Displays one property as a column in a side-by-side comparison. Both constructors inflate the
 * column layout into this view and bind its text and image views. setComparedProperty then fills
 * them from a ComparedProperty, showing "-" wherever a value is zero, out of range or fails to
 * format. Prices appear in whole dollars when the selected language is English, and in units of
 * ten thousand with a suffix otherwise.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.ComparedProperty;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CompareHouseColumnView extends RelativeLayout {

    private ImageView photoImage;

    private ImageView closeImage;
    private TextView typeText;
    private TextView addressText;
    private TextView bedBathText;
    private TextView builtYearText;
    private TextView floorAreaText;
    private TextView landAreaText;
    private TextView landRightText;
    private TextView priceText;
    private TextView perPriceText;
    private TextView taxText;
    private TextView brokerageText;
    private TextView strataFeeText;
    private TextView detailsText;

    private ComparedProperty property;
    public CompareActionListener listener;
    public static int instanceCount = 0;

    public interface CompareActionListener {

        void onPropertyRemoved(ComparedProperty property);

        void onPropertyClick(ComparedProperty property);

    }

    public CompareHouseColumnView(Context context) {
        super(context);
        initViews();
    }

    public CompareHouseColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void initViews() {
        // Inflating with this view as parent attaches the layout's children to this
        // RelativeLayout, so the findViewById calls below find them.
        CompareHouseColumnView.inflate(getContext(), R.layout.view_compare_house_column, this);

        photoImage = (ImageView) findViewById(R.id.cmp_item_photo);
        closeImage = (ImageView) findViewById(R.id.cmp_close);

        typeText = (TextView) findViewById(R.id.cmp_item_type_Of_dwelling);
        addressText = (TextView) findViewById(R.id.cmp_item_address);
        bedBathText = (TextView) findViewById(R.id.cmp_item_bed_bath);
        builtYearText = (TextView) findViewById(R.id.cmp_item_built_year);
        floorAreaText = (TextView) findViewById(R.id.cmp_item_floor_area);
        landAreaText = (TextView) findViewById(R.id.cmp_item_land_area);
        landRightText = (TextView) findViewById(R.id.cmp_item_land_right);
        priceText = (TextView) findViewById(R.id.cmp_item_price);
        perPriceText = (TextView) findViewById(R.id.cmp_item_per_price);
        taxText = (TextView) findViewById(R.id.cmp_item_last_year_tax);
        brokerageText = (TextView) findViewById(R.id.cmp_item_realty_cpy);
        strataFeeText = (TextView) findViewById(R.id.cmp_item_ppt_cost);
        detailsText = (TextView) findViewById(R.id.cmp_item_details);
    }

    public void setComparedProperty(ComparedProperty cmpProperty) {

        property = cmpProperty;
        typeText.setText(cmpProperty.type_of_dwelling);
        ImageLoader.load(getContext(), R.drawable.default_placeholder_snapshot_image, property.photo_path, photoImage);

        // An empty or null address falls back to the city alone; otherwise the address and city
        // are joined by a comma.
        if (property.address != null && property.address.length() > 0) {
            addressText.setText(property.address + "," + property.city);
        } else {
            addressText.setText(property.city);
        }
        typeText.setText(property.type_of_dwelling + "");

        // Both 0 and Integer.MAX_VALUE count as an unknown year and show "-".
        if (property.built_year != 0 && property.built_year != Integer.MAX_VALUE) {
            builtYearText.setText(property.built_year + "");
        } else {
            builtYearText.setText("-");
        }
        bedBathText.setText(property.bedrooms + getResources().getString(R.string.compare_txt_bed) + " " + property.bathrooms + " " + getResources().getString(R.string.compare_txt_bath));

        landRightText.setText(property.title_to_land + "");
        // A zero floor area shows "-", and the catch turns any failure while formatting into "-"
        // as well.
        try {
            if (property.floor_area_total == 0) {
                floorAreaText.setText("-");
            } else {
                floorAreaText.setText(property.floor_area_total + " " + getResources().getString(R.string.compare_txt_sqft));
            }
        } catch (Exception e) {
            floorAreaText.setText("-");
        }
        try {
            if (property.lot_size_sqt == 0) {
                landAreaText.setText("-");
            } else {
                landAreaText.setText(property.lot_size_sqt + " " + getResources().getString(R.string.compare_txt_sqft));
            }
        } catch (Exception e) {
            landAreaText.setText("-");
        }

        brokerageText.setText(property.listing_brokerage + "");

        // The "#,###,###" pattern is used for the English price and price per square foot.
        DecimalFormat intFormat = DecimalFormatter.createFormat("#,###,###");
        // For "en" the whole-dollar price goes through price_format; any other language divides by
        // 10000 and keeps up to two decimals before the compare_txt_wan suffix, for example
        // 1250000 becomes "$125" and 1234567 becomes "$123.46".
        if (LocaleHelper.getSelectedLanguage(getContext()).equals("en")) {
            priceText.setText(getResources().getString(R.string.price_format, intFormat.format(property.list_price)));
        } else {

            try {
                // getNumberInstance uses the default locale, so grouping and decimal marks follow
                // the device settings.
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);
                String price = nf.format(property.list_price / 10000.00);
                priceText.setText("$" + price + getResources().getString(R.string.compare_txt_wan));
            } catch (Exception e) {
                priceText.setText("-");
            }

        }

        try {
            // Integer division truncates the price per square foot, for example 900000 over 1200
            // gives 750; a zero floor area throws ArithmeticException, which the catch shows as
            // "-".
            int price_sqf = property.list_price / property.floor_area_total;
            if (LocaleHelper.getSelectedLanguage(getContext()).equals("en")) {
                perPriceText.setText(getResources().getString(R.string.price_format, intFormat.format(price_sqf)));
            } else {
                perPriceText.setText("$" + price_sqf);
            }

        } catch (Exception e) {
            perPriceText.setText("-");
        }

        try {
            // Values below 0.01, negatives included, show "-"; others get up to two decimals, a
            // dollar sign and the compare_txt_cad suffix.
            if (property.gross_taxes < 0 || property.gross_taxes < 0.01) {
                taxText.setText("-");
            } else {

                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);
                String price = nf.format(property.gross_taxes);
                taxText.setText("$" + price + getResources().getString(R.string.compare_txt_cad));
            }
        } catch (Exception e) {
            taxText.setText("-");
        }
        try {
            // The strata fee follows the same rule as the taxes: below 0.01 shows "-", otherwise
            // up to two decimals with the dollar sign and suffix.
            if (property.strata_maint_fee < 0 || property.strata_maint_fee < 0.01) {
                strataFeeText.setText("-");
            } else {

                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);
                String price = nf.format(property.strata_maint_fee);
                strataFeeText.setText("$" + price + getResources().getString(R.string.compare_txt_cad));
            }
        } catch (Exception e) {
            strataFeeText.setText("-");
        }


    }


}
