/*
 * Hosts a ConnectPatternView for drawing an unlock pattern and passes its events on to the host
 * activity and to two hook methods. onCreateView inflates the layout, gives the view its line
 * colours and three node drawables, starts its entry animation and installs a listener. Pressing a
 * node disables paging in a LockTabActivity host and shows a prompt. A completed pattern turns
 * paging back on and hands the node list to onPatternEnteredStartAnimationChild, and the finish
 * callback calls onPatternEnteredFinishAnimationChild. Both hooks do nothing here, so subclasses
 * supply the checking, while setMessage and setError relay feedback to the host.
 */
package com.evvito.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.evvito.LockTabActivity;
import com.evvito.R;
import com.evvito.customComponents.ConnectPatternView;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////
//
// Class - PatternFragment
//
//////////////////////////////////////////////////////////////
public class PatternFragment extends Fragment {

    /**
     * Set in onCreateView; subclasses use it to flag an error on the pattern view.
     */
    ConnectPatternView  mConnectPatternView;
    /**
     * Scratch holder for drawable ids looked up by name; each of the three lookups overwrites it,
     * so after onCreateView it keeps only the error drawable's id.
     */
    int                 drawableResourceId;

//////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_pattern_fragment, container, false);
        mConnectPatternView = rootView.findViewById(R.id.connect);
        // Styling and the listener are set up only while attached to an activity; otherwise the
        // bare inflated layout is returned.
        if(getActivity() != null) {
            int lineColor = ContextCompat.getColor(getActivity(), R.color.lockPatternLineColor);
            int errorLineColor = ContextCompat.getColor(getActivity(), R.color.lockPatternLineErrorColor);
            mConnectPatternView.setLineColor(lineColor);
            mConnectPatternView.setLineErrorColor(errorLineColor);

            // Drawables are found by resource name in the app package, giving the inactive,
            // selected and error node images in that order.
            drawableResourceId = getActivity().getResources().getIdentifier("pattern_inactive_default","drawable", getActivity().getPackageName());
            mConnectPatternView.setDrawable(ResourcesCompat.getDrawable(getResources(), drawableResourceId, null));
            drawableResourceId = getActivity().getResources().getIdentifier("pattern_active_default","drawable", getActivity().getPackageName());
            mConnectPatternView.setDrawableSelect(ResourcesCompat.getDrawable(getResources(), drawableResourceId, null));
            drawableResourceId = getActivity().getResources().getIdentifier("pattern_mistake_default","drawable", getActivity().getPackageName());
            mConnectPatternView.setDrawableError(ResourcesCompat.getDrawable(getResources(), drawableResourceId, null));

            mConnectPatternView.animateIn();
            // Each listener callback that talks to the host checks for a LockTabActivity first, so
            // in any other host only the view-level steps run.
            mConnectPatternView.setOnConnectPatternListener(new ConnectPatternView.OnConnectPatternListener() {
                @Override
                public void onPatternEnteredStartAnimation(ArrayList<Integer> pattern) {
                    // Paging is switched back on once a pattern is complete, undoing the lock set
                    // on the first node press.
                    if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                        ((LockTabActivity) getActivity()).setPagingEnabled(true);
                        onPatternEnteredStartAnimationChild(pattern);
                    }
                }
                @Override public void animateInStart() {}

                @Override
                public void onPaternItemDown() {
                    // Paging is disabled while a finger is on the grid so that a drag across nodes
                    // is not taken as a page swipe.
                    if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                        ((LockTabActivity) getActivity()).setPagingEnabled(false);
                        setMessage(getString(R.string.on_pattern_down));
                    }
                }

                @Override
                public void onPatternEnteredFinishAnimation() {
                    if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                        onPatternEnteredFinishAnimationChild();
                    }
                }

                @Override public void animateInEnd() {}

                @Override public void animateOutStart() {}

                @Override
                public void animateOutEnd() {
                    // After the exit animation the view is hidden, and one second later, through
                    // the view's message queue, animateIn runs again for a fresh attempt.
                    mConnectPatternView.setVisibility(View.GONE);
                    mConnectPatternView.postDelayed(new Runnable() {
                        @Override public void run() {
                            mConnectPatternView.animateIn();
                        }
                    }, 1000);
                }
            });
        }
        return rootView;
    }

//////////////////////////////////////////////////////////////
    void setMessage(String inputString) {
        // Feedback reaches only a LockTabActivity host; in any other host, or when detached, it is
        // dropped.
        if (getActivity() != null && getActivity() instanceof LockTabActivity) {
            ((LockTabActivity) getActivity()).setMessage(inputString);
        }
    }

//////////////////////////////////////////////////////////////
    void setError() {
        if (getActivity() != null && getActivity() instanceof LockTabActivity) {
            ((LockTabActivity) getActivity()).setError();
        }
    }

//////////////////////////////////////////////////////////////
    void onPatternEnteredStartAnimationChild(ArrayList<Integer> pattern) {}

//////////////////////////////////////////////////////////////
    void onPatternEnteredFinishAnimationChild(){}
}
