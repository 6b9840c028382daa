/*
 * Holds back a subclass's loadData until the fragment has a view and its visibility hint says it
 * is visible, and reports visibility changes through onVisibilityChanged. onViewCreated and
 * setUserVisibleHint each handle the case where the other came first. pendingLoad makes loadData
 * run once per resetState, and both onCreate and onDestroy call resetState.
 */
package app.music.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment {

    public boolean pendingLoad;
    public boolean reportedVisible;
    public View rootView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Only the first view after resetState is recorded; later views neither replace it nor
        // trigger loading again.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (pendingLoad) {
                    loadData();
                    pendingLoad = false;
                }
                onVisibilityChanged(true);
                reportedVisible = true;
            }
        }
        // Because resetState sets keepView to true, super receives the first recorded view instead
        // of the current one.
        super.onViewCreated(keepView ? rootView : view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null) {
            // Loading waits until a view exists; before that, only the hint is stored.
            if (pendingLoad && isVisibleToUser) {
                loadData();
                pendingLoad = false;
            }
            if (isVisibleToUser) {
                onVisibilityChanged(true);
                reportedVisible = true;
            } else if (reportedVisible) {
                reportedVisible = false;
                onVisibilityChanged(false);
            }
        }
    }

    public abstract void loadData();

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Sets up a fresh cycle: loading is pending again and the next view will be recorded.
     */
    public final void resetState() {
        pendingLoad = true;
        reportedVisible = false;
        rootView = null;
        keepView = true;
    }

    public boolean keepView;
}
