/*
 * Shows the announcements screen. After the layout is bound and the header is set up, it waits for
 * the first non-null authentication result. It then either shows an empty-state panel or fills one
 * or two lists, with adapters built from the result's entity id. Which panel and lists appear
 * depends only on the static collections in HomeAnnouncementsHelper, which this class reads but
 * does not fill. Once the lists are shown, unseen announcements are marked as seen, and leaving
 * the screen sends a Pendo event from onDestroy.
 */
package com.cylarix.cylarix.view1.announcements;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.isolation.pendo.PendoEvent;
import com.cylarix.cylarix.isolation.pendo.PendoHelper;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.view1.BrandHelper;
import com.cylarix.cylarix.view1.RateDialog2;
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper;
import com.cylarix.cylarix.view4.CommonComponentsHelper;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class NewsFlashListActivity2 extends AppCompatActivity {
    @BindView(R.id.recyclerViewAnnouncements)
    RecyclerView recyclerViewAnnouncements;

    @BindView(R.id.linearLayoutNewsFlash)
    LinearLayout linearLayoutNewsFlash;

    @BindView(R.id.recyclerViewNewsFlash)
    RecyclerView recyclerViewNewsFlash;

    @BindView(R.id.composeSettingsToolbar)
    ComposeView composeSettingsToolbar;

    @BindView(R.id.linearLayoutNoAnnouncements)
    LinearLayout linearLayoutNoAnnouncements;

    @BindView(R.id.contentLinearLayout)
    LinearLayout contentLinearLayout;

    @BindView(R.id.imageViewNoAnnouncements)
    ImageView imageViewNoAnnouncements;

    NewFlashAdapter adapterAnnouncements;
    NewFlashAdapter adapterNewsFlash;

    CylaRixService service;

    /**
     * Koin lazy injection: the presenter is resolved on the first getValue() call, which happens
     * inside onCreate when the observer is registered.
     */
    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view1_activity_news_flash_list);
        // Must follow setContentView, because the views are looked up in the window's decor view
        // and would not exist before the layout is set; a missing view makes the bind fail.
        ButterKnife.bind(this);

        // init generic header
        CommonComponentsHelper.INSTANCE.initGenericHeaderHelper(composeSettingsToolbar, getString(R.string.news_flash_list_title));

        HomeRefreshHelper.INSTANCE.setIsDirty();

        // Fetched before the observer is registered because both adapters and RateDialog2.check
        // below take it.
        service = FakeDaggerNetworking.getCylaRixService();

        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {
                // Null results are skipped while the observer stays registered, so the screen
                // keeps waiting for the first real result.
                if (authenticateResult == null) return;

                // Removing itself makes this setup one-shot: later authentication updates neither
                // rebuild the lists nor mark announcements seen again.
                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                final String entityId = authenticateResult.getData().getEntity().getId();

                // The empty state needs both lists empty; e.g. 0 news flash items and 3 carousel
                // items still shows the content, with the news flash section hidden by
                // initRecyclerViewNewsFlash.
                if (HomeAnnouncementsHelper.newsFlashAnnouncements.size() == 0 && HomeAnnouncementsHelper.carouselAnnouncements.size() == 0) {
                    linearLayoutNoAnnouncements.setVisibility(View.VISIBLE);
                    contentLinearLayout.setVisibility(View.GONE);
                    BrandHelper.transparentImageToBrandColor(imageViewNoAnnouncements);
                }
                else {
                    linearLayoutNoAnnouncements.setVisibility(View.GONE);
                    contentLinearLayout.setVisibility(View.VISIBLE);
                    initRecyclerViewAnnouncements(entityId);
                    initRecyclerViewNewsFlash(entityId);
                }

                // Runs on either branch above, only when the helper reports at least one unseen
                // announcement.
                if (HomeAnnouncementsHelper.unseenAnnouncementCount() > 0) {
                    HomeAnnouncementsHelper.updateSeenAnnouncements(NewsFlashListActivity2.this, authenticateResult);
                }
            }
        });

        // Runs on every creation, without waiting for the authentication result.
        RateDialog2.check(this, service);
    }

    /**
     * Called only from the non-empty branch, so adapterAnnouncements stays null while the
     * empty-state panel is shown.
     */
    private void initRecyclerViewAnnouncements(String entityId) {
        LinearLayoutManager LayoutManagerAnnouncements = new LinearLayoutManager(this);
        LayoutManagerAnnouncements.setOrientation(RecyclerView.VERTICAL);
        recyclerViewAnnouncements.setLayoutManager(LayoutManagerAnnouncements);
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip re-measuring itself.
        recyclerViewAnnouncements.setHasFixedSize(true);
        adapterAnnouncements = new NewFlashAdapter(NewFlashAdapter.AnnouncementType.HomePage, this, getSupportFragmentManager(), service, entityId);
        recyclerViewAnnouncements.setAdapter(adapterAnnouncements);
    }

    private void initRecyclerViewNewsFlash(String entityId) {
        // With no news flash items the whole section is hidden and adapterNewsFlash stays null,
        // even though the other list is shown.
        if(HomeAnnouncementsHelper.newsFlashAnnouncements.size() == 0) {
            linearLayoutNewsFlash.setVisibility(View.GONE);
        } else {
            LinearLayoutManager LayoutManagerAnnouncements = new LinearLayoutManager(this);
            LayoutManagerAnnouncements.setOrientation(RecyclerView.VERTICAL);
            recyclerViewNewsFlash.setLayoutManager(LayoutManagerAnnouncements);
            recyclerViewNewsFlash.setHasFixedSize(true);
            adapterNewsFlash = new NewFlashAdapter(NewFlashAdapter.AnnouncementType.NewsFlash, this, getSupportFragmentManager(), service, entityId);
            recyclerViewNewsFlash.setAdapter(adapterNewsFlash);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, including ones caused by configuration changes such as rotation.
        PendoHelper.INSTANCE.trackEvent(PendoEvent.Leave_Announcements);
    }
}
