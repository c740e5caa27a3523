/*
 * Last page of the rent-post form: who to contact about the listing. Name and phone are required;
 * email and WeChat are optional.
 */
package ca.fentator.homapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import ca.fentator.homapp.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each input is paired with its title label, and getFieldMappings hands both to the binding.
 */
public class RentPostContactFragment extends BindableFormFragment {

    private TextView nameTitle;
    private AppCompatEditText nameText;
    private TextView phoneTitle;
    private AppCompatEditText phoneText;
    private TextView emailTitle;
    private AppCompatEditText emailText;
    private TextView wechatTitle;
    private AppCompatEditText wechatText;

    @Override
    protected void setRootView(View view) {
        super.setRootView(view);
        // All eight lookups must run before getFieldMappings, which only reads these fields and
        // would otherwise bind null views.
        nameTitle = (TextView) findView(R.id.contact_name_title);
        nameText = (AppCompatEditText) findView(R.id.contact_name_text);
        phoneTitle = (TextView) findView(R.id.contact_phone_title);
        phoneText = (AppCompatEditText) findView(R.id.contact_phone_text);
        emailTitle = (TextView) findView(R.id.contact_email_title);
        emailText = (AppCompatEditText) findView(R.id.contact_email_text);
        wechatTitle = (TextView) findView(R.id.contact_wechat_title);
        wechatText = (AppCompatEditText) findView(R.id.contact_wechat_text);
    }

    @Override
    protected Map<String, FieldBinding> getFieldMappings() {
        // LinkedHashMap keeps the put order, so anything walking the mappings meets the fields in
        // the order listed: name, phone, email, WeChat.
        return new LinkedHashMap<String, FieldBinding>() {{
            // Name and phone use the binding without the leading flag; these are the two fields
            // the page header calls required.
            put("contact_name", new FieldBinding(nameText, nameTitle));
            put("contact_phone", new FieldBinding(phoneText, phoneTitle));
            // Only email and WeChat carry the leading true, the two fields the header calls
            // optional.
            put("contact_email", new FieldBinding(true, emailText, emailTitle));
            put("contact_wechat_id", new FieldBinding(true, wechatText, wechatTitle));
        }};
    }

    @Override
    public String getScreenName() {
        return getString(R.string.rent_post_title_contact);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching, and setRootView runs before it is returned, so
        // the field references exist by the time the form collects or shows a request.
        View view = inflater.inflate(R.layout.fragment_rent_post_contact, container, false);
        setRootView(view);
        return view;
    }
}
