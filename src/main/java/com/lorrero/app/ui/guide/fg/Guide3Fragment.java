/*
 * Shows the last intro page and wires its button to GuideActivity.goToHome. The click handler can
 * be set only after onCreateView has stored the inflated view, so the listener is added in
 * onViewCreated.
 */
package com.lorrero.app.ui.guide.fg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrero.app.R;
import com.lorrero.app.ui.guide.GuideActivity;

public class Guide3Fragment extends Fragment implements GuideActivity.TranslationInterface {
    /**
     * Kept from onCreateView, so onViewCreated can look up the button without relying on its own
     * parameter.
     */
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_guide_3, null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the fragment sits in GuideActivity; any other host throws
        // ClassCastException.
        GuideActivity activity = (GuideActivity) getActivity();
        View findViewById = contentView.findViewById(R.id.tvInto);
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goToHome();
            }
        });
    }

    @Override
    public void translation(float positionOffsetPixels) {
    }

}
