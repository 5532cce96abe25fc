/*
 * Shows unarchived one-time announcements one at a time as a news-flash screen, stepping through
 * HomeAnnouncementsHelper.oneTimeAnnouncements with announcementIndex. Got It archives the current
 * announcement on the server and moves on. Remind Me moves on without archiving. The screen
 * finishes once the index passes the last item, or at creation when the list is empty. Tapping the
 * image waits for the authentication result to get the entity ID, then hands the current
 * announcement to AnnouncementClickHelper.
 */
package com.cylarix.cylarix.view1.announcements;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.announcements.AnnouncementUpdate;
import com.cylarix.cylarix.network2.Announcement;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.ButtonHelper;

import java.net.SocketTimeoutException;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class AnnouncementsPopupActivity extends BaseCylarixActivity {

    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);
    /**
     * Position of the announcement on screen. The zoom, image, Got It and Remind Me handlers all
     * share it, and it is only ever increased.
     */
    int announcementIndex = 0;
    @BindView(R.id.btnZoom)
    ImageView btnZoom;
    @BindView(com.hbb20.R.id.image)
    ImageView image;
    @BindView(R.id.btnGotIt)
    Button btnGotIt;
    @BindView(R.id.btnRemindMe)
    Button btnRemindMe;
    CylaRixService service;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view1_activity_news_flash_dialog);
        ButterKnife.bind(this);
        initBase();
        initBaseAppBar(getString(R.string.news_flash_screen_title), AppBarStyle.none);

        service = FakeDaggerNetworking.getCylaRixService();

        // Any exception while loading or wiring up the first announcement closes the screen rather
        // than leaving it half set up.
        try {
            if (HomeAnnouncementsHelper.oneTimeAnnouncements.size() > 0) {
                Announcement announcement = HomeAnnouncementsHelper.oneTimeAnnouncements.get(announcementIndex);
                Glide.with(this).load(announcement.getImage()).into(image);

                // Zoom the announcement currently shown, not the first one
                btnZoom.setOnClickListener(v -> {
                    if (announcementIndex < HomeAnnouncementsHelper.oneTimeAnnouncements.size()) {
                        AnnouncementClickHelper.zoom(this, HomeAnnouncementsHelper.oneTimeAnnouncements.get(announcementIndex));
                    }
                });
                image.setOnClickListener(v -> handleClick());
                btnGotIt.setOnClickListener((v) -> onGotIt());
                btnRemindMe.setOnClickListener((v) -> onRemindMeLater());


                ButtonHelper.styleButton(btnGotIt, ButtonHelper.ButtonType.NewsFlash, true);
                ButtonHelper.styleButton(btnRemindMe, ButtonHelper.ButtonType.NewsFlash, true);


            } else finish();


        } catch (Exception exc) {
            Timber.d("Announcement onCreate Error: " + exc.getMessage());
            finish();

        }

    }

    /**
     * Registers a one-shot observer that removes itself on the first value, and a null result
     * ignores the tap. The announcement is looked up when the result arrives, so the value of
     * announcementIndex at that moment decides which one is used.
     */
    private void handleClick() {
        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateV3Result) {
                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                if (authenticateV3Result == null) return;

                Announcement announcement = HomeAnnouncementsHelper.oneTimeAnnouncements.get(announcementIndex);
                String entityId = authenticateV3Result.getData().getEntity().getId();
                AnnouncementClickHelper.handleClick(AnnouncementsPopupActivity.this, announcement, getSupportFragmentManager(), service, entityId);

            }
        });


    }

    /**
     * The archive request is queued before the index moves, so it names the announcement the user
     * saw. With three items and index 2, the index becomes 3, the check 3 + 1 > 3 holds, and the
     * screen finishes. With index 0 it becomes 1 and the second image loads. Exceptions are only
     * logged.
     */
    private void onGotIt() {
        try {

            archiveAnnouncement(HomeAnnouncementsHelper.oneTimeAnnouncements.get(announcementIndex));
            this.announcementIndex++;
            if (announcementIndex + 1 > HomeAnnouncementsHelper.oneTimeAnnouncements.size()) {
                finish();
            } else {
                Announcement announcement = HomeAnnouncementsHelper.oneTimeAnnouncements.get(announcementIndex);
                Glide.with(this).load(announcement.getImage()).into(image);
            }
        } catch (Exception err) {
            Timber.d("Announcement GotIt Error: " + err.getMessage());
        }
    }

    /**
     * The index advances without waiting for this request. A null body passes the HTTP status code
     * to onErrorResponse. A failure shows a snackbar anchored on the image, with a separate
     * message for a socket timeout.
     */
    private void archiveAnnouncement(Announcement announcement) {
        AnnouncementUpdate announcementUpdate = new AnnouncementUpdate(announcement.getAnnouncementId());
        Call<Object> updateAnnouncements = service.updateAnnouncements(announcementUpdate);

        RetryUtil.enqueueWithRetry(updateAnnouncements, new CallbackWithRetry<Object>(updateAnnouncements) {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                Object responseBody = response.body();

                if (responseBody == null) {
                    AnnouncementsPopupActivity.this.onErrorResponse(response.code());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

                if (t instanceof SocketTimeoutException) {
                    Snackbar.make(image, getString(R.string.general_server_timeout), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(image, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                }

            }
        });

    }


    /**
     * Uses the same advance-and-finish logic as onGotIt but sends nothing to the server. The
     * announcement therefore stays unarchived and returns to oneTimeAnnouncements on a later
     * rebuild if the server still reports it that way.
     */
    private void onRemindMeLater() {
        this.announcementIndex++;
        if (announcementIndex + 1 > HomeAnnouncementsHelper.oneTimeAnnouncements.size()) {
            finish();
        } else {
            Announcement announcement = HomeAnnouncementsHelper.oneTimeAnnouncements.get(announcementIndex);
            Glide.with(this).load(announcement.getImage()).into(image);
        }
    }


}
