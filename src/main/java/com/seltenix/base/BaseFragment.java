/*
 * Lets a fragment start an activity with optional extras, the same way BaseActivity does, using
 * the host activity as the context.
 */
package com.seltenix.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类：界面跳转
 */
public class BaseFragment extends Fragment {

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        // A null bundle means no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
