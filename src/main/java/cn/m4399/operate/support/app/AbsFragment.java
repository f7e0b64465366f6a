/*
 * Provides a base fragment for screens hosted in AbsActivity. onCreateView checks isStateValid,
 * inflates getLayoutId into rootView and then calls initViews. The view helpers all search
 * rootView, so they work only after that inflation. The host calls onFinish and interceptBack,
 * while replaceFragment and goBack call back into the host.
 */
package cn.m4399.operate.support.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.Reflection;
import cn.m4399.operate.ResUtils;

public abstract class AbsFragment extends DialogFragment {

    public static final String KEY_FRAGMENT_TITLE = "AbsFragment.KEY_FRAGMENT_TITLE";

    protected View rootView;

    public static AbsFragment newInstance(Class<? extends AbsFragment> entryFragment, Bundle bundle) {
        // A null result from Reflection.newInstance is returned as is, without arguments.
        AbsFragment fragment = Reflection.newInstance(entryFragment);
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    protected abstract int getLayoutId();

    /**
     * Fallback used when the arguments carry no title.
     */
    protected String getDefaultTitle() {
        return "";
    }

    protected final void setInvisible(int viewId, boolean visible) {
        final View target = findView(viewId);
        if (target != null) {
            target.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Reads KEY_FRAGMENT_TITLE as a resource id first, then as a string, then falls back. For
     * example, putInt(key, R.string.x) yields that string, putString(key, "Help") yields "Help",
     * and neither yields getDefaultTitle(). A value of the other type reads as the default, 0 or
     * "".
     */
    final protected String getTitleText() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int resId = bundle.getInt(KEY_FRAGMENT_TITLE, 0);
            if (resId != 0) {
                return getString(resId);
            }

            String title = bundle.getString(KEY_FRAGMENT_TITLE, "");
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }

        return getDefaultTitle();
    }

    /**
     * Delegates to the host activity's back handling.
     */
    protected void goBack() {
        // Goes through the host's onBackPressed, so AbsActivity's interceptBack checks run just as
        // for the hardware key.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Needs rootView, so it must be called from initViews or later.
     */
    final protected void initTitleBar() {
        new TitleBar(rootView).setTitle(getTitleText()).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On an invalid state nothing is inflated and initViews is skipped, so rootView stays null
        // for this instance.
        if (!isStateValid()) {
            Toast.makeText(getActivity(), ResUtils.getString(ResUtils.string("m4399_error_broken_state")),
                    Toast.LENGTH_SHORT).show();
            finishActivity();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Inflating without a parent ignores the root's layout_* attributes; the container applies
        // its own default params.
        rootView = inflater.inflate(getLayoutId(), null, false);
        rootView.setClickable(true); // consume clicks so they don't reach views below
        initViews();
        return rootView;
    }

    protected boolean isStateValid() {
        return true;
    }

    protected final void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // Requires an AbsActivity host; any other host throws ClassCastException here.
        AbsActivity activity = (AbsActivity) getActivity();
        if (activity != null && fragment != null) {
            activity.replaceFragment(fragment, addToBackStack);
        }
    }

    protected final void setText(int viewId, CharSequence text) {
        final TextView tv = rootView.findViewById(viewId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    protected final void setTextRes(int viewId, int resId) {
        final TextView tv = rootView.findViewById(viewId);
        if (tv != null) {
            tv.setText(resId);
        }
    }

    /**
     * Also forces clickable and focusable, so plain views such as layouts can act as buttons.
     */
    protected final void setClickListener(int viewId, View.OnClickListener listener) {
        final View button = rootView.findViewById(viewId);
        if (button != null) {
            button.setClickable(true);
            button.setFocusable(true);
            button.setOnClickListener(listener);
        }
    }

    protected final void setVisible(int viewId, boolean visible) {
        final View target = findView(viewId);
        if (target != null) {
            target.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected final <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    protected final void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Called when the host activity finishes.
     */
    public void onFinish() {

    }

    /**
     * Should intercept the back press or not.
     */
    public boolean interceptBack() {
        return false;
    }

}
