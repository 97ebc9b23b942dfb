/*
 * A Fragment subclass whose onViewCreated only delegates to Fragment's, adding no behaviour.
 */
package cn.calterix.base.ext;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BasicFragment extends Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
