/*
 * Shows the second intro page from its own layout. The translation callback is kept empty, so the
 * activity can treat every page through the same interface.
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

public class Guide2Fragment extends Fragment implements GuideActivity.TranslationInterface{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_guide_2, null);
        return contentView;
    }
    @Override
    public void translation(float positionOffsetPixels) {
    }
}
