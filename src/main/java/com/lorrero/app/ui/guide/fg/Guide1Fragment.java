/*
 * Shows the first intro page from its own layout. GuideActivity calls translation with the pixel
 * offset while this page scrolls; the body does nothing with it for now.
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

public class Guide1Fragment extends Fragment  implements GuideActivity.TranslationInterface {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from XML are not checked
        // against the pager.
        View contentView = inflater.inflate(R.layout.fragment_guide_1, null);

        return contentView;
    }

    @Override
    public void translation(float positionOffsetPixels) {
    }
}
