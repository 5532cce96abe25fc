/*
 * Shows the home-page announcement carousel as a top-anchored dialog that slides and fades in each
 * time it starts. onCreateDialog builds the dialog once, finds the pager and dot indicator, and
 * then waits on the authentication result to get the entity ID. The looping adapter is created and
 * attached only after that result arrives, so the carousel stays empty until authentication data
 * is available. Pages come from HomeAnnouncementsHelper.carouselAnnouncements.
 */
package com.cylarix.cylarix.view1.announcements;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Observer;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class AnnouncementsCarrouselDialog extends BaseCylarixDialogFragment {

    /**
     * Resolved from Koin on the first getValue call, which happens in initPagerView2.
     */
    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);
    LoopingViewPager viewPager;
    SpringDotsIndicator indicatorView;
    AnnouncementsLoopingPagerAdapter adapter;
    CylaRixService service;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reusing an existing mDialog skips inflation and adapter setup when onCreateDialog is
        // called again.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(),R.style.CylaRixDialogBase);

            mDialog.setContentView(R.layout.view1_dialog_announcements_carrousel);

            mDialog.setCanceledOnTouchOutside(true);

            mDialog.getWindow().setGravity(Gravity.TOP);

            service = FakeDaggerNetworking.getCylaRixService();

            View decorView = mDialog.getWindow().getDecorView();
            viewPager = decorView.findViewById(R.id.viewpager);
            indicatorView = decorView.findViewById(R.id.indicator);

            updateWidth();
            initPagerView2();

        }


        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        View decorView = getDialog().getWindow().getDecorView();

        // Starts 400 pixels above its resting place and fully transparent, then reaches offset 0
        // and full opacity over 1000 ms.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("translationY", -400, 0);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(decorView, p1, p2);
        anim.setDuration(1000);
        anim.start();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only requests a garbage collection; the runtime may ignore the request.
        System.gc();
    }

    private void initPagerView2() {

        // Observes with this fragment as lifecycle owner and removes itself on the first value, so
        // at most one adapter is built per call. A null result leaves the pager without an
        // adapter.
        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateV3Result) {
                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                if (authenticateV3Result == null) return;

                String entityId = authenticateV3Result.getData().getEntity().getId();

                // The host activity must be a BaseCylarixActivity or this cast throws.
                adapter = new AnnouncementsLoopingPagerAdapter((BaseCylarixActivity) getActivity(), getFragmentManager(), true, service, entityId);

                viewPager.setAdapter(adapter);

                // The indicator is linked after setAdapter, so it attaches to a pager that already
                // has its pages.
                indicatorView.setViewPager(viewPager);

            }
        });
    }


}
