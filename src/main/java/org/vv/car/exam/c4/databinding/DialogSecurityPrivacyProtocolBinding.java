/*
 * View binding for the privacy-protocol dialog layout: inflate builds the view tree, casts its
 * root to a ScrollView and looks up the TextView with id tv, and the binding keeps both so callers
 * reach the text without their own lookups.
 */
package org.vv.car.exam.c4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.vv.car.exam.c4.R;

/**
 * The view binding of layout/dialog_security_privacy_protocol, written by hand as the build makes
 * none.
 */
public final class DialogSecurityPrivacyProtocolBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView tv;

    private DialogSecurityPrivacyProtocolBinding(@NonNull ScrollView rootView, @NonNull TextView tv) {
        this.rootView = rootView;
        this.tv = tv;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSecurityPrivacyProtocolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false still lets the parent supply layout params; the view
        // is then added to the parent by hand, and only when asked.
        View root = inflater.inflate(R.layout.dialog_security_privacy_protocol, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogSecurityPrivacyProtocolBinding((ScrollView) root, root.findViewById(R.id.tv));
    }
}
