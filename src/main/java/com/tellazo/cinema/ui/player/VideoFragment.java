/*
 * Base fragment that sets hasInit once its view exists, so subclasses can tell whether the views
 * from onCreateView are ready.
 */
package com.tellazo.cinema.ui.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public class VideoFragment extends Fragment {
    protected boolean hasInit;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasInit = true;
    }
}
