/*
 * Shows the full detail screen for one program, either a challenge or an event. It loads a
 * V3Program from the intent or from the network, then lays out the banner, description, video,
 * FAQ, rewards, charts or self-report progress, status text, group choice and action buttons. Data
 * flows from getProgram or getProgramFromChallengeDescription through checkForCompletion into
 * displayFull. displayFull hands the shared programFull field to many helper classes and to
 * one-shot LiveData observers. Later changes arrive as EventBus events or helper callbacks, which
 * refetch the program (mostly through DelayHelper) and run displayFull again. Views must be bound
 * in onCreate before any display method runs, and the EventBus registration made there is undone
 * in onDestroy.
 */
package com.cylarix.cylarix.view1.program;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Strings;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.isolation.pendo.PendoEvent;
import com.cylarix.cylarix.isolation.pendo.PendoHelper;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry;
import com.cylarix.cylarix.network1.switchGroup.SwitchGroupRequest;
import com.cylarix.cylarix.network1.v3Challenges.Action;
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup;
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroupStatus;
import com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse;
import com.cylarix.cylarix.network1.v3Challenges.V3Event;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDocument;
import com.cylarix.cylarix.network1.v3Challenges.Video;
import com.cylarix.cylarix.network1.v3Challenges.v3ChallengeBanner;
import com.cylarix.cylarix.network1.v3Challenges.v3ChallengeProgress;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.network2.ProgramSubTypeEnum;
import com.cylarix.cylarix.network2.RewardSystem2;
import com.cylarix.cylarix.network2.RewardSystemType;
import com.cylarix.cylarix.network2.SelfReportDetailsResponseKotlin;
import com.cylarix.cylarix.network2.TrackerStub;
import com.cylarix.cylarix.network2.UpcomingCoachingSessionsResponse;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.repositories.programs.StubProgram;
import com.cylarix.cylarix.repositories.rewards.RewardSystemPresenter;
import com.cylarix.cylarix.repositories.trackerStubs.TrackerStubPresenter;
import com.cylarix.cylarix.util2.DelayHelper;
import com.cylarix.cylarix.util2.LoadingIndicatorHelper;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.BrandHelper;
import com.cylarix.cylarix.view1.ChallengeBannerUtilV3;
import com.cylarix.cylarix.view1.ChartUtilPie;
import com.cylarix.cylarix.view1.RateDialog2;
import com.cylarix.cylarix.view1.program.group.ChallengeGroupAdapterV3;
import com.cylarix.cylarix.view1.program.group.GroupDialog;
import com.cylarix.cylarix.view1.program.helpers.ActionButtonHelperV3;
import com.cylarix.cylarix.view1.program.helpers.ChartHelperV3;
import com.cylarix.cylarix.view1.program.helpers.CustomViewPager;
import com.cylarix.cylarix.view1.program.helpers.FAQAdapter;
import com.cylarix.cylarix.view1.program.helpers.GroupHelperV3;
import com.cylarix.cylarix.view1.program.helpers.LeaderBoardHelperV3;
import com.cylarix.cylarix.view1.program.helpers.MessageBoardMixinV3;
import com.cylarix.cylarix.view1.program.helpers.QuitHelperV3;
import com.cylarix.cylarix.view1.program.helpers.RemindersHelperV3;
import com.cylarix.cylarix.view1.program.helpers.RewardsRendererV3;
import com.cylarix.cylarix.view1.program.helpers.SessionAdapterV3;
import com.cylarix.cylarix.view1.program.helpers.ShareButtonHelperV3;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.SnackBarHelper;
import com.cylarix.cylarix.view3.VideoHelperKotlin;
import com.cylarix.cylarix.view3.home.QuickTrackCongratulationsHelper;
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper;
import com.cylarix.cylarix.view3.tracking.AlternativeChallengeBottomSheetDialog;
import com.cylarix.cylarix.view3.tracking.BaseQuickTrackBottomSheetDialog;
import com.cylarix.cylarix.view4.CommonComponentsHelper;
import com.cylarix.cylarix.view4.NewEventDocumentHelper;
import com.cylarix.cylarix.view4.bookmark.BookmarkHelperJava;
import com.cylarix.cylarix.view4.bookmark.BookmarkHelperKotlin;
import com.cylarix.cylarix.view4.bookmarks.BookmarksRefreshHelper;
import com.cylarix.cylarix.view4.challengeDetail.ChallengeDetailActivity;
import com.cylarix.cylarix.view4.challengeDetail.MessageBoardActivityKt;
import com.cylarix.cylarix.view4.coachScheduling.CoachSchedulingActivity;
import com.cylarix.cylarix.view4.coachScheduling.CoachSchedulingButtonsHelper;
import com.cylarix.cylarix.view4.coachScheduling.ManageUpcomingSessionsActivity;
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult;
import com.cylarix.cylarix.view4.filePicker.Scenario;
import com.cylarix.cylarix.view4.logging.Event;
import com.cylarix.cylarix.view4.logging.LoggingEventType;
import com.cylarix.cylarix.view4.logging.LoggingHelper;
import com.cylarix.cylarix.view4.rewards.RewardsRefreshHelper;
import com.cylarix.cylarix.view4.selfReport.ChallengeDetailSelfReportComponents;
import com.cylarix.cylarix.view4.selfReport.ProgramDetailComponents;
import com.cylarix.cylarix.view4.selfReport.ProgramDocumentComponents;
import com.cylarix.cylarix.view4.selfReport.SelfReportDataModel;

import java.io.File;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Also serves as the group selection listener. OnGroupSelected switches the user's group on the
 * server and reloads the program. OnGroupDialogDismiss closes the screen when the dialog is left
 * without a choice.
 */
public class ProgramDetailActivity extends BaseCylarixActivity implements ChallengeGroupAdapterV3.GroupSelectionListener {

    //region Variables
    public static final String EXTRA_STUB_PROGRAM = "EXTRA_STUB_PROGRAM";
    /**
     * Intent extra keys written by openChallengeDetail. In that branch the args, banner and stub
     * program are always set, while the snackbar message and the full program are added only when
     * they are present.
     */
    public static final String EXTRA_PROGRAM_ARGS = "EXTRA_PROGRAM_ARGS";
    public static final String EXTRA_PROGRAM_BANNER = "EXTRA_PROGRAM_BANNER";
    public static final String EXTRA_SNACKBAR_MESSAGE = "EXTRA_SNACKBAR_MESSAGE";
    /**
     * When this extra is present, onCreate shows the wrapped V3Program directly and sends no
     * detail request.
     */
    public static final String EXTRA_PROGRAM_FROM_DESCRIPTION = "EXTRA_PROGRAM_FROM_DESCRIPTION";


    /**
     * The video views below are handed as a group to VideoHelperKotlin by initVideo. The player is
     * stopped in onStop and released in onDestroy.
     */
    @BindView(R.id.videoplayer2) public PlayerView exoVideoPlayer;

    @BindView(R.id.chartContentActual) LinearLayout chartContentActual;

    @BindView(R.id.chartViewPagerCountDots) LinearLayout chartViewPagerCountDots;

    /**
     * Created on the first non-event chart display and reused on later redraws; displayCharts only
     * reassigns its program field. It stays null for events, and for programs that show
     * self-report progress instead of charts.
     */
    ChartHelperV3 chartHelperV3;

    @BindView(R.id.relativeLayoutChartsForChallenges) RelativeLayout relativeLayoutChartsForChallenges;
    public SessionAdapterV3 sessionAdapter;

    @BindView(R.id.relativeLayoutPieChartForEvents) RelativeLayout relativeLayoutPieChartForEvents;
    @BindView(R.id.pieChart) PieChart pieChart;

    /**
     * Progress percent recorded on a first (non-refresh) load. checkForCompletion compares later
     * refreshes against it so the completion popup appears once, when progress crosses 100.
     */
    private Float initialPercentage = 0f;

    @BindView(R.id.chartViewPagerIndicator) RelativeLayout chartViewPagerIndicator;
    @BindView(R.id.chartViewpager) CustomViewPager chartViewpager;


    /**
     * Used as the anchor view for DelayHelper reloads, the loading indicator and error snackbars.
     */
    @BindView(R.id.scrollView) public NestedScrollView scrollView;

    @BindView(R.id.imgBannerChallenge) ImageView imgBannerChallenge;
    @BindView(R.id.genericBanner) LinearLayout genericBanner ;
    @BindView(R.id.bannerLayout) LinearLayout bannerLayout ;
    @BindView(R.id.imgNoBannerThumbnail) ImageView imgNoBannerThumbnail  ;
    @BindView(R.id.txtNoBannerChallengeName) TextView txtNoBannerChallengeName  ;

    @BindView(R.id.imgVideoPreview) public ImageView imgVideoPreview;
    @BindView(R.id.imgVideoPreviewPlay) public ImageView imgVideoPreviewPlay;
    @BindView(R.id.videoFrameLayout) public FrameLayout videoFrameLayout;
    @BindView(R.id.imgVideoPreviewAlpha) public View imgVideoPreviewAlpha;
    @BindView(R.id.exo_fullscreen_icon) public ImageView fullscreenButton;


    /**
     * composeDialog hosts the bookmark-limit dialog from addBookmark. composeSettingsToolbar hosts
     * the header that displayBookMarks draws in place of the hidden inherited toolbar.
     */
    @BindView(R.id.composeDialog) public ComposeView composeDialog;
    @BindView(R.id.composeSettingsToolbar) public ComposeView composeSettingsToolbar;

    @BindView(R.id.txtStartEndDate) TextView txtStartEndDate;

    @BindView(R.id.layoutGroupAwards) LinearLayout layoutGroupAwards;
    @BindView(R.id.layoutPersonalAwards) LinearLayout layoutPersonalAwards;
    @BindView(R.id.layoutParticipationAwards) LinearLayout layoutParticipationAwards;

    @BindView(R.id.linearLayoutNewProgramStatus) LinearLayout linearLayoutNewProgramStatus;
    @BindView(R.id.txtNewProgramStatus) TextView txtNewProgramStatus;

    @BindView(R.id.linearLayoutProgramStatus) LinearLayout linearLayoutProgramStatus;
    @BindView(R.id.txtProgramStatusLeft) TextView txtProgramStatusLeft;
    @BindView(R.id.txtProgramStatusRight) TextView txtProgramStatusRight;

    @BindView(R.id.txtAlternativeChallengeStatus) TextView txtAlternativeChallengeStatus;

    /**
     * Created in onCreate before the views exist. It is initialized with the program, user and
     * entity ids each time displayFull gets an authentication result, and the OnHraCheckSuccess
     * event also calls it.
     */
    ActionButtonHelperV3 actionButtonHelperV3;


    // View members
    @BindView(R.id.linearLayoutEvent) public LinearLayout linearLayoutEvent;
    @BindView(R.id.composeCoachScheduling) public ComposeView composeCoachScheduling;
    @BindView(R.id.composeProgramDocuments) public ComposeView composeProgramDocuments;
    @BindView(R.id.linearLayoutPeerToPeer) public RelativeLayout linearLayoutPeerToPeer;
    @BindView(R.id.linearLayoutSessionsDisplay) public LinearLayout linearLayoutSessionsDisplay;
    @BindView(R.id.recyclerViewSession) public RecyclerView recyclerViewSession;
    @BindView(R.id.imgSessionExpanded) public ImageView imgSessionExpanded;

    @BindView(R.id.txtEventTime) TextView txtEventTime;
    @BindView(R.id.txtEventLocation) TextView txtEventLocation;
    @BindView(R.id.txtEventAddress) TextView txtEventAddress;
    @BindView(R.id.txtSectionSeatsRemaining) TextView txtSectionSeatsRemaining;
    @BindView(R.id.txtSeatsRemaining) public TextView txtSeatsRemaining;

    @BindView(R.id.webDescription) protected WebView webDescription;

    @BindView(R.id.linearLayoutFAQ) LinearLayout linearLayoutFAQ;
    @BindView(R.id.recyclerViewFAQ) RecyclerView recyclerViewFAQ;
    @BindView(R.id.btnDownloadForm) Button btnDownloadForm;
    @BindView(R.id.btnAction) Button btnAction;
    @BindView(R.id.txtGroup) TextView txtGroup;
    @BindView(R.id.txtGroupWarning) TextView txtGroupWarning;
    @BindView(R.id.layoutGroup) LinearLayout layoutGroup;
    @BindView(R.id.layoutMessages) public LinearLayout layoutMessages;
    @BindView(R.id.txtSpecialMessage) TextView txtSpecialMessage;
    @BindView(R.id.btnRemindersGrey) ImageButton btnRemindersGrey;
    @BindView(R.id.btnRemindersGreen) ImageView btnRemindersGreen;
    @BindView(R.id.btnRemindersGreenBackground) ImageView btnRemindersGreenBackground;
    @BindView(R.id.btnLeaderBoard) ImageButton btnLeaderBoard;
    @BindView(R.id.btnShare) ImageButton btnShare;
    @BindView(R.id.btnQuit) ImageButton btnQuit;
    @BindView(R.id.btnRemindersEnabledLayout) RelativeLayout btnRemindersEnabledLayout;
    /**
     * Shown by onAlternativeChallengeSubmitted while the program reloads, then passed to
     * DelayHelper to hide.
     */
    @BindView(R.id.loadingIndicator) public LottieAnimationView loadingIndicator;

    @BindView(R.id.composeBottomRowBeforeJoin) public ComposeView composeBottomRowBeforeJoin ;
    @BindView(R.id.composeProgressBeforeJoin) public ComposeView composeProgressBeforeJoin ;

    /**
     * Exposes the networking service so helper classes that hold this activity can make their own
     * calls.
     */
    public CylaRixService getService() {
        return service;
    }

    @BindView(R.id.composeSelfReportProgress) public ComposeView composeSelfReportProgress;
    @BindView(R.id.composeSelfReportSubmissions) public ComposeView composeSelfReportSubmissions;

    /**
     * The program currently shown. It is replaced by each detail response, by the intent extra and
     * by helperUpdatedProgram, and nearly every display method and event handler reads it. Most of
     * them dereference it directly, so they expect a program to have been loaded first.
     */
    protected V3Program programFull;
    /**
     * Limits the must-pick-group dialog to one showing per activity instance, although displayFull
     * runs again on every refresh.
     */
    private boolean groupDialogDisplayed = false;
    CylaRixService service;
    FAQAdapter adapter;


    /**
     * Koin lazy injection: each presenter is resolved on its first getValue call, not when the
     * activity object is constructed.
     */
    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);
    public Lazy<RewardSystemPresenter> rewardSystemPresenter = KoinJavaComponent.inject(RewardSystemPresenter.class);
    public Lazy<TrackerStubPresenter> trackerStubPresenter = KoinJavaComponent.inject(TrackerStubPresenter.class);
    /**
     * Stays null until the first full display. While it is null, displayInitial hides the three
     * award layouts. Once it is set, the reward observer is not registered again and the award
     * rows keep the state it gave them.
     */
    RewardsRendererV3 rewardsRendererV3 = null;

    /**
     * Ensures the message board mixin is built only once, from the first authentication result
     * seen in displayFull. The CameraFilePickerResult handler uses the mixin.
     */
    boolean messageBoardMixinInitialized = false;
    MessageBoardMixinV3 messageBoardMixin = null;
    /**
     * Set when the user picks a group. OnGroupDialogDismiss closes the screen while this is still
     * false.
     */
    private boolean groupSelected = false;
    //endregion


    //region Activity Lifecycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The service and the action button helper are created before super.onCreate. The content
        // view must be set and ButterKnife bound before any bound field is touched. Any exception
        // anywhere in this sequence is logged and swallowed, which leaves the screen open in
        // whatever state it had reached.
        try {
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Info, LocalDateTime.now(), "ProgramDetailActivity.onCreate: Start", ""));
            service = FakeDaggerNetworking.getCylaRixService();
            actionButtonHelperV3 = new ActionButtonHelperV3();
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view1_activity_program_detail);
            ButterKnife.bind(this);
            // Registered here and unregistered in onDestroy, so the @Subscribe handlers below
            // receive events for the whole life of the activity.
            EventBus.getDefault().register(this);

            // Both extras are Parceler-wrapped by openChallengeDetail. args supplies the id and
            // owner id for the detail request, the personal flag for the banner, and the banner's
            // transition name.
            ProgramDetailArgs args = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_PROGRAM_ARGS));
            v3ChallengeBanner banner = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_PROGRAM_BANNER));
            // An optional message from the caller is shown as a delayed long snackbar, anchored on
            // the action button.
            if (getIntent().hasExtra(EXTRA_SNACKBAR_MESSAGE)) {
                String message = getIntent().getStringExtra(EXTRA_SNACKBAR_MESSAGE);
                SnackBarHelper.INSTANCE.showLongSnackBarWithDelay(btnAction, message, false);
            }


            // The header is drawn into composeSettingsToolbar by displayBookMarks, so the
            // inherited toolbar is hidden.
            toolbar.setVisibility(View.GONE);

            RateDialog2.check(this, getService());

            ChallengeBannerUtilV3.initChallengeDetail(banner, imgBannerChallenge, genericBanner, imgNoBannerThumbnail, txtNoBannerChallengeName, args.isPersonal());

            // Transition names exist only on newer API levels. The banner takes the program id as
            // its transition name.
            if (Build.VERSION.SDK_INT > 19) {
                bannerLayout.setTransitionName(args.getId());
            }

            // Hides the data-dependent sections first, so nothing stale shows while the program
            // loads. The brand colour is applied once here and is not reapplied on redraws.
            displayInitial();
            setButtonsToBrandingColor();

            // Two loading paths. A program supplied by the caller is displayed without a network
            // call. Otherwise it is fetched by id and owner id with isRefresh and
            // refreshTrackerEntries both false, so the first response sets the completion
            // baseline.
            if (getIntent().hasExtra(EXTRA_PROGRAM_FROM_DESCRIPTION)) {
                getProgramFromChallengeDescription();
            }
            else {
                getProgram(args.getId(), args.getOwnerId(), false, false);
            }
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Info, LocalDateTime.now(), "ProgramDetailActivity.onCreate: Finish", ""));
        }
        catch (Exception e) {
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.onCreate: Error", e.getLocalizedMessage()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    //endregion

    public void openQuickTrackModal(StubProgram program) {
        // Opens the quick-track bottom sheet for the given stub program and marks it as launched
        // from a challenge detail screen. updateTrackButton uses it for self-report outcome
        // actions.
        AlternativeChallengeBottomSheetDialog dialog = new AlternativeChallengeBottomSheetDialog();
        Bundle args = new Bundle();
        args.putParcelable(BaseQuickTrackBottomSheetDialog.Companion.getEXTRA_PROGRAM_STUB(), program);
        dialog.setArguments(args);
        dialog.setFromChallengeDetail(true);
        dialog.show(getSupportFragmentManager(), "ModalBottomSheet");
    }

    /**
     * Entry point for helpers that already hold an updated program. It replaces programFull and
     * redraws everything as a first load (displayFull(false)), so the description, FAQ, video and
     * special messages are rebuilt as well. Unlike getProgram it does not run checkForCompletion,
     * so the baseline is not changed.
     */
    public void helperUpdatedProgram(V3Program program) {

        this.programFull = program;
        // For challenges the chart helper's status is reset to UNSET before the redraw, which
        // clears whatever status it recorded for the old program.
        if (program.isChallenge()) {
            if (chartHelperV3 != null) {
                chartHelperV3.chartStatus = ChartHelperV3.ChartStatus.UNSET;
            }
        }

        composeProgressBeforeJoin.setVisibility(View.GONE);
        composeBottomRowBeforeJoin.setVisibility(View.GONE);
        displayInitial();
        displayFull(false);
    }


    //region Display and Init Methods
    private void displayInitial() {
        // Resets the screen to a bare state before data is drawn. Data-dependent sections and
        // buttons are hidden. The action button is made INVISIBLE rather than GONE, so it keeps
        // its layout space until the action helper sets it up. This runs from onCreate and from
        // helperUpdatedProgram.
        try {

            linearLayoutEvent.setVisibility(View.GONE);
            btnDownloadForm.setVisibility(View.GONE);
            linearLayoutFAQ.setVisibility(View.GONE);
            linearLayoutPeerToPeer.setVisibility(View.GONE);
            videoFrameLayout.setVisibility(View.GONE);
            btnAction.setVisibility(View.INVISIBLE);

            btnRemindersGrey.setVisibility(View.GONE);
            btnRemindersGreen.setVisibility(View.GONE);
            btnRemindersEnabledLayout.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            btnLeaderBoard.setVisibility(View.GONE);
            layoutMessages.setVisibility(View.GONE);

            // Award layouts are hidden only before the renderer exists. On later redraws they keep
            // the state the reward observer gave them, because that observer is registered only
            // once.
            if (rewardsRendererV3 == null) {
                layoutParticipationAwards.setVisibility(View.GONE);
                layoutPersonalAwards.setVisibility(View.GONE);
                layoutGroupAwards.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.displayInitial: Error", e.getLocalizedMessage()));
        }
    }


    /**
     * Tints the action icons with the brand colour using SRC_IN, which keeps each icon's shape and
     * replaces its colour. The enabled-reminder icon is drawn white on a brand-coloured background
     * instead.
     */
    private void setButtonsToBrandingColor() {
        btnAction.setBackgroundTintList(ColorStateList.valueOf(BrandHelper.getBrandColor()));

        btnRemindersGrey.setColorFilter(BrandHelper.getBrandColor(), android.graphics.PorterDuff.Mode.SRC_IN);
        btnRemindersGreen.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        btnRemindersGreenBackground.setColorFilter(BrandHelper.getBrandColor(), android.graphics.PorterDuff.Mode.SRC_IN);

        btnLeaderBoard.setColorFilter(BrandHelper.getBrandColor(), android.graphics.PorterDuff.Mode.SRC_IN);
        btnShare.setColorFilter(BrandHelper.getBrandColor(), android.graphics.PorterDuff.Mode.SRC_IN);
        btnQuit.setColorFilter(BrandHelper.getBrandColor(), android.graphics.PorterDuff.Mode.SRC_IN);
    }


    /**
     * Only the first video in the program detail is used. With no videos the helper receives a
     * None video. Otherwise it receives a Challenge video whose preview and video URLs are built
     * on the CDN host under "challenges/", with the file names URL-encoded.
     */
    protected void initVideo() {
        VideoHelperKotlin.KotlinVideo video;
        String previewUrl = "";
        String videoUrl = "";
        if (programFull.detail.videos == null || programFull.detail.videos.size() == 0) {
            video = new VideoHelperKotlin.KotlinVideo(VideoHelperKotlin.VideoType.None, "", "");
        }
        else {
            Video v = programFull.detail.videos.get(0);
            // Both URLs are built only when a thumbnail exists, so a video without a thumbnail is
            // still passed as type Challenge with two empty URLs. If encoding throws, the error is
            // logged and each URL keeps whatever value it had reached.
            if (v.Thumbnail != null && v.Thumbnail.length() > 0) {
                try {
                    previewUrl = MessageBoardActivityKt.cdnHost() + "challenges/" + URLEncoder.encode(v.Thumbnail, "UTF-8");
                    videoUrl = MessageBoardActivityKt.cdnHost() + "challenges/" + URLEncoder.encode(v.name);
                }
                catch (Exception ex) {
                    Timber.d("Video URLEncoder Error: " + ex.getLocalizedMessage());
                }
            }
            video = new VideoHelperKotlin.KotlinVideo(VideoHelperKotlin.VideoType.Challenge, previewUrl, videoUrl);
        }
        VideoHelperKotlin.INSTANCE.initVideo(video, videoFrameLayout, exoVideoPlayer, imgVideoPreview, fullscreenButton, imgVideoPreviewPlay, imgVideoPreviewAlpha);

    }

    /**
     * Makes the special message line visible and picks its text by type. displayFull's if/else
     * chain passes at most one type per first-load display, and nothing in this class hides the
     * line again.
     */
    private void displaySpecialMessage(SpecialMessageType specialMessageType) {
        txtSpecialMessage.setVisibility(View.VISIBLE);
        switch (specialMessageType) {
            case WebOnly:
                txtSpecialMessage.setText(this.getString(R.string.challenge_overlay_fragment_web_only_challenge));
                break;
            case CoachOnly:
                txtSpecialMessage.setText(this.getString(R.string.challenge_button_fragment_coach));
                break;
            case BiometricAlternative:
                txtSpecialMessage.setText(this.getString(R.string.challenge_detail_biometric_alternative));
        }
    }
    //endregion

    //region Get a program from either Stub or Challenge Description
    /**
     * Get V3Program
     */
    public void getProgram(String id, String ownerId, boolean isRefresh, boolean refreshTrackerEntries) {
        // Fetches the program detail with retries. On a response with a body, the program replaces
        // programFull, completion is checked against the baseline, and the screen is redrawn with
        // the same isRefresh flag. A null body is only logged and leaves the current display as it
        // is. Failures are logged without any message to the user.
        Call call = service.getChallengeDetail(id, ownerId);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<V3DetailResponse>(call) {
            @Override
            public void onResponse(Call<V3DetailResponse> call, Response<V3DetailResponse> response) {
                if (response.body() == null) {
                    Timber.d("API_PLANYEARS - response body is null");
                }
                else {
                    programFull = response.body().program;
                    checkForCompletion(isRefresh);
                    // For programs where isAllFitness holds, drawing waits for the cached tracker
                    // stubs, and trackerIds is first rewritten to hold only fitness tracker ids.
                    // For example, a Fitness stub, a non-fitness stub and another Fitness stub
                    // give two ids. The observer removes itself on its first value, so later stub
                    // updates do not trigger extra redraws.
                    if (programFull.isAllFitness()) {
                        trackerStubPresenter.getValue().getTrackerStubs().observe(ProgramDetailActivity.this, new Observer<List<TrackerStub>>() {
                            @Override
                            public void onChanged(List<TrackerStub> trackerStubs) {
                                trackerStubPresenter.getValue().getTrackerStubs().removeObserver(this);
                                // With a null stub list, trackerIds is left as the server sent it
                                // and the screen is still drawn.
                                if (trackerStubs != null) {
                                    programFull.trackerIds = new ArrayList<String>();
                                    for (TrackerStub tracker: trackerStubs) {
                                        if (tracker.getType() == TrackerEntry.TrackerEntryTypeEnum.Fitness) {
                                            programFull.trackerIds.add(tracker.getTrackerId());
                                        }
                                    }
                                }
                                displayFull(isRefresh);
                            }
                        });
                    }
                    else {
                        displayFull(isRefresh);
                    }
                }
            }

            @Override
            public void onFailure(Call<V3DetailResponse> call, Throwable t) {
                LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.getProgram: Error", t.getLocalizedMessage()));
            }
        });
        // This check runs right after the request is queued, not inside the callback. It therefore
        // tests the program held before the new response arrives, and on the first load that
        // program is not yet set.
        if (refreshTrackerEntries && programFull.isGraphable()) {
            chartHelperV3.refreshTrackerEntries(this);
        }
    }

    /**
     * Follows the same flow as a getProgram response, but uses the program unwrapped from the
     * intent and always draws it as a first load (isRefresh false). The tracker-stub step matches
     * getProgram's handling of isAllFitness programs.
     */
    private void getProgramFromChallengeDescription() {
        programFull = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_PROGRAM_FROM_DESCRIPTION));
        checkForCompletion(false);
        if (programFull.isAllFitness()) {
            trackerStubPresenter.getValue().getTrackerStubs().observe(ProgramDetailActivity.this, new Observer<List<TrackerStub>>() {
                @Override
                public void onChanged(List<TrackerStub> trackerStubs) {
                    trackerStubPresenter.getValue().getTrackerStubs().removeObserver(this);
                    if (trackerStubs != null) {
                        programFull.trackerIds = new ArrayList<String>();
                        for (TrackerStub tracker: trackerStubs) {
                            if (tracker.getType() == TrackerEntry.TrackerEntryTypeEnum.Fitness) {
                                programFull.trackerIds.add(tracker.getTrackerId());
                            }
                        }
                    }
                    displayFull(false);
                }
            });
        }
        else {
            displayFull(false);
        }
    }

    /**
     * On a first load it records the current percent as the baseline: group progress for group
     * programs (0 when there is none), personal progress otherwise. On a refresh it shows the
     * completion popup only when progress has reached 100 and the baseline is below 100, then
     * raises the baseline to 100 so the popup is not repeated. For example, a baseline of 60 and a
     * refresh at 100 shows the popup, and a further refresh at 100 does not.
     */
    private void checkForCompletion(boolean isRefresh) {
        try {
            if (!isRefresh) {
                if (programFull.isGroup()) {
                    if (programFull.groupProgress == null) {
                        initialPercentage = 0f;
                    }
                    else {
                        initialPercentage = programFull.groupProgress.percent;
                    }
                }
                else {
                    initialPercentage = programFull.progress.percent;
                }
            }
            else {
                // On a refresh only the 100 threshold matters. Any percent below 100 counts as 0
                // and the baseline is left alone, so partial progress never moves it.
                Float currentCompletion = (float)0;
                if (programFull.isGroup()) {
                    if (programFull.groupProgress != null && programFull.groupProgress.percent >= (float)100) {
                        currentCompletion = (float)100;
                    }
                }
                else {
                    if (programFull.progress.percent >= (float)100) {
                        currentCompletion = (float)100;
                    }
                }
                if (currentCompletion >= (float)100 && initialPercentage < (float)100) {
                    initialPercentage = (float) 100;
                    new CompletedProgramDialog().showPopUp(this, programFull.name);
                    QuickTrackCongratulationsHelper.INSTANCE.setLastQTChallenge(null);
                    RewardsRefreshHelper.INSTANCE.setIsDirty();
                    HomeRefreshHelper.INSTANCE.setIsDirty();    // We are completing a Program
                }
            }
        }
        catch (Exception ex) {
            Timber.d("Error checking for completion pop up " + ex.getMessage());
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.checkForCompletion: Error", ex.getLocalizedMessage()));
        }

    }
    //endregion

    //region [SELF REPORT] displaySelfReport
    private void displaySelfReport1() {
        // Only programs with self-report stats, a non-null total and at least one required
        // submission continue. Their submission details are fetched and passed to
        // displaySelfReport2. Any other program, a null body or a failure leaves the self-report
        // views untouched. This runs on every displayFull call, so each refresh fetches the
        // details again.
        if (programFull.selfReportStats != null &&
                    programFull.selfReportStats.total != null &&
                    programFull.selfReportStats.required > 0) {
            Call call = service.getSelfReportDetailsV3Kotlin(programFull.challengeId);
            RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<SelfReportDetailsResponseKotlin>(call) {
                @Override
                public void onResponse(Call<SelfReportDetailsResponseKotlin> call, Response<SelfReportDetailsResponseKotlin> response) {
                    if (response.body() != null) {
                        SelfReportDetailsResponseKotlin outcome = response.body();
                        displaySelfReport2(outcome);
                    }
                }

                @Override
                public void onFailure(Call<SelfReportDetailsResponseKotlin> call, Throwable t) {
                    LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.displaySelfReport1: Error", t.getLocalizedMessage()));
                }
            });
        }
    }

    /**
     * Builds one data model from the program's stats, the fetched details and the program.
     * Programs still Available, meaning not joined, get the before-join progress view and bottom
     * row. Joined programs get the progress view when a submission list exists, and the submission
     * list only when it has entries. The action button state is decided after that.
     */
    private void displaySelfReport2 (SelfReportDetailsResponseKotlin outcome) {

        SelfReportDataModel dataModel = new SelfReportDataModel(programFull.selfReportStats, outcome.getData(), programFull);

        if (programFull.getStatus() == V3Program.StatusEnum.Available) {
            ProgramDetailComponents.INSTANCE.initProgramDetailProgressView(composeProgressBeforeJoin, dataModel);
            ProgramDetailComponents.INSTANCE.initProgramDetailProgressViewBottom(composeBottomRowBeforeJoin, dataModel);
        }
        else {
            if (outcome.getData().getUserSelfReports() != null) {
                ChallengeDetailSelfReportComponents.INSTANCE.initProgressView(composeSelfReportProgress, dataModel);
                if (!outcome.getData().getUserSelfReports().isEmpty()) {
                    ChallengeDetailSelfReportComponents.INSTANCE.initSubmissionView(composeSelfReportSubmissions, dataModel);
                }
            }

            // The track button is set up while accepted plus pending submissions are below the
            // requirement, the program has started, and it has not ended. For example, required 5,
            // accepted 3 and pending 1 give 4 < 5, so the button is prepared. With 4 accepted and
            // 1 pending the sum is 5, so the button is kept only when the server action is Submit
            // and is hidden otherwise.
            if ( outcome.getData().getAcceptedSubmissionCount() + programFull.selfReportStats.pending < programFull.selfReportStats.required &&
                        programFull.hasStarted() && programFull.getProgramDateStatus() != V3Program.ProgramDateStatusEnum.Ended) {  // If all submissions have been made there is no need to show the Track button
                if (programFull.getStatus() != V3Program.StatusEnum.Available) {
                    updateTrackButton(dataModel);
                }
            }
            else {
                if (programFull.action.getAction() == Action.ActionEnum.Submit) {
                    updateTrackButton(dataModel);
                }
                else {
                    btnAction.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Replaces the action button's click handler. A click opens the quick-track sheet only when
     * the action is SelfReportOutcome and the intent carries a stub program; any other click does
     * nothing. The button is made visible unless the program is coach-only.
     */
    private void updateTrackButton(SelfReportDataModel dataModel) {
        // Self report outcomes are tracked through the quick track bottom sheet
        btnAction.setOnClickListener(view -> {
            try {
                if (programFull.action.getAction() == Action.ActionEnum.SelfReportOutcome) {
                    if (getIntent().hasExtra(EXTRA_STUB_PROGRAM)) {
                        StubProgram program = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_STUB_PROGRAM));
                        openQuickTrackModal(program);
                    }
                }
            }
            catch (Exception e) {
                Timber.d("Error: " + e.getMessage());
                LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.updateTrackButton: Error", e.getLocalizedMessage()));
            }
        });

        if (!programFull.isCoachOnly()) {
            btnAction.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    private Unit openCoachSchedulingActivity() {
        // Returns Unit so this method and the next can be passed as Kotlin Function0 button
        // actions to CoachSchedulingButtonsHelper.
        Intent intent = new Intent(this, CoachSchedulingActivity.class);
        startActivity(intent);
        return Unit.INSTANCE;
    }

    private Unit openManageCoachingSessionsActivity() {
        Intent intent = new Intent(this, ManageUpcomingSessionsActivity.class);
        startActivity(intent);
        return Unit.INSTANCE;
    }

    //region displayFull
    private void displayFull(boolean isRefresh) {
        // Draws everything that depends on programFull. On every call it rebuilds the event
        // section, leaderboard, group warning, groups, self-report, charts, reminder, share and
        // quit buttons, status texts, bookmark header, and the auth-dependent action button,
        // message board, coach scheduling and peer-to-peer section. Only when isRefresh is false
        // does it also draw documents, dates, description, FAQ, rewards, video and special
        // messages. It returns early when no program is loaded. An exception is logged and stops
        // drawing at that point.
        try {
            if (null == programFull) {
                return;
            }

            // The condition reduces to isEvent and a type other than Event_Meeting, so the event
            // block shows for every event type except meetings.
            if (programFull.isEvent() && (!programFull.isEvent() || (programFull.getTypeEnum() != V3Program.TypeEnum.Event_Meeting))) {
                linearLayoutEvent.setVisibility(View.VISIBLE);
            }
            else {
                linearLayoutEvent.setVisibility(View.GONE);
            }

            LeaderBoardHelperV3.initLeaderboard(programFull, btnLeaderBoard);

            // The group state decides which warning, if any, is shown. The warning is cleared
            // first, so a refresh that no longer needs it hides it.
            GroupLogic status = GroupLogicHelper.Companion.getLogic(programFull);

            txtGroupWarning.setVisibility(View.GONE);

            switch (status) {
                case DialogGroupsPending:
                    txtGroupWarning.setVisibility(View.VISIBLE);
                    txtGroupWarning.setText(this.getString(R.string.challenge_group_dialog_groups_pending));
                    break;
                case DialogMustPickGroup:
                    // showNow attaches the dialog synchronously. The flag keeps it to one showing,
                    // and dismissing it without a choice closes this screen through
                    // OnGroupDialogDismiss.
                    if (!groupDialogDisplayed) {
                        GroupDialog dialog = new GroupDialog();
                        dialog.setProgram(programFull);
                        dialog.showNow(getSupportFragmentManager(), "");
                        groupDialogDisplayed = true;
                    }
                    break;
                case DialogMinimumNotMet:
                    txtGroupWarning.setVisibility(View.VISIBLE);
                    txtGroupWarning.setText(this.getString(R.string.group_group_minimum));
                    break;
                default:
                    break;
            }

            GroupHelperV3.initGroups(programFull, this, layoutGroup, txtGroup);
            displaySelfReport1();


            // Static content is built only on a first load. Refreshes keep the description, FAQ,
            // documents, video and award rows already on screen, because they do not depend on
            // progress.
            if (!isRefresh) {
                if (programFull.detail.hasChallengeDocuments()) {
                    ProgramDocumentComponents.INSTANCE.initProgramDocumentView(composeProgramDocuments, programFull, ProgramDocumentComponents.DocumentType.Program);
                }

                txtStartEndDate.setText(programFull.detail.programDateDisplay);

                webDescription.loadDataWithBaseURL("", programFull.detail.description, "text/html", "UTF-8", "");
                initFAQ();

                // The reward system is read once through a self-removing observer. A None reward
                // system hides all award rows; any other type lets the renderer fill the three
                // rows from the program's awards. A null value leaves the rows as displayInitial
                // set them.
                if (rewardsRendererV3 == null) {
                    rewardsRendererV3 = new RewardsRendererV3();
                    rewardSystemPresenter.getValue().getRewardSystem2().observe(this, new Observer<RewardSystem2>() {
                        @Override
                        public void onChanged(RewardSystem2 rewardSystem) {
                            rewardSystemPresenter.getValue().getRewardSystem2().removeObserver(this);
                            if (rewardSystem == null) {
                                return;
                            }
                            if (rewardSystem.getTypeEnum() == RewardSystemType.None) {
                                layoutParticipationAwards.setVisibility(View.GONE);
                                layoutPersonalAwards.setVisibility(View.GONE);
                                layoutGroupAwards.setVisibility(View.GONE);
                            }
                            else {
                                rewardsRendererV3.displayRewards(programFull.detail.awards, ProgramDetailActivity.this,
                                        layoutParticipationAwards, layoutPersonalAwards, layoutGroupAwards);
                            }

                        }
                    });
                }

                initVideo();

                // At most one special message is chosen, in this order: coach-only; then the
                // biometric alternative message while progress is under 100; then web-only, which
                // also hides the action button and, for events, the session list.
                if (programFull.isCoachOnly()) {
                    this.displaySpecialMessage(SpecialMessageType.CoachOnly);
                }
                else if (programFull.action.message != null && programFull.action.message.equals("Challenge Pending - Test Results Needed") &&
                                programFull.progress.percent < 100) {
                    this.displaySpecialMessage(SpecialMessageType.BiometricAlternative);
                }
                else if (programFull.isWebOnly()) {
                    btnAction.setVisibility(View.GONE);
                    this.displaySpecialMessage(SpecialMessageType.WebOnly);
                    if (programFull.isEvent()) {
                        linearLayoutSessionsDisplay.setVisibility(View.GONE);
                    }
                }
            }

            // Uses the same test as displaySelfReport1, so a program shows either self-report
            // views or charts, never both.
            if (programFull.selfReportStats != null &&
                    programFull.selfReportStats.total != null &&
                    programFull.selfReportStats.required > 0) {
                // Self report programs show their own progress views instead of the charts
                relativeLayoutChartsForChallenges.setVisibility(View.GONE);
                relativeLayoutPieChartForEvents.setVisibility(View.GONE);
                linearLayoutNewProgramStatus.setVisibility(View.GONE);
            }
            else {
                displayCharts(isRefresh);
            }

            // These button helpers run on every redraw with the current program, so reminders,
            // share and leaderboard follow status changes after a refresh.
            RemindersHelperV3.initReminderButton(programFull, btnRemindersGrey, btnRemindersGreen, btnRemindersEnabledLayout, service);
            LeaderBoardHelperV3.initLeaderboard(programFull, btnLeaderBoard);
            ShareButtonHelperV3.initShareButton(programFull, btnShare, this);

            // Waits once for the authenticated user through a self-removing observer; a null
            // result skips the whole block. The user and entity ids go to the message board mixin,
            // which is built only on the first pass, and to the action button helper, which is
            // initialized again on every redraw, with the stub program when the intent carries
            // one.
            authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
                @Override
                public void onChanged(AuthenticateV3Result authenticateResult) {
                    authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);
                    if (null == authenticateResult) {
                        return;
                    }

                    String userId = authenticateResult.getData().getUser().getId();
                    String entityNumber = authenticateResult.getData().getEntity().getId();


                    if (!messageBoardMixinInitialized) {
                        messageBoardMixin = new MessageBoardMixinV3(programFull, userId, ProgramDetailActivity.this, service);
                        messageBoardMixinInitialized = true;
                        
                    }

                    StubProgram program = null;
                    if (getIntent().hasExtra(EXTRA_STUB_PROGRAM)) {
                        program = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_STUB_PROGRAM));
                    }
                    actionButtonHelperV3.initialize(programFull, btnAction, ProgramDetailActivity.this, service, program, userId, entityNumber);
                }
            });

            QuitHelperV3.initQuitButton(programFull, btnQuit, this);

            // The single-line status is used when the program is Available or has no points text.
            // Otherwise the two-column status shows the status on the left and the points on the
            // right. In both layouts a missing bottom text shows the top text alone, a date status
            // of PriorToStart shows the date text, and anything else shows top and bottom text
            // joined by a space.
            if ((programFull.getStatus() == V3Program.StatusEnum.Available) || (programFull.pointsDisplayText == null) || (programFull.pointsDisplayText.length() <= 0)) {

                txtAlternativeChallengeStatus.setVisibility(View.GONE);
                txtNewProgramStatus.setVisibility(View.VISIBLE);
                linearLayoutProgramStatus.setVisibility(View.GONE);


                if (programFull.detail.statusBottomText == null) {
                    txtNewProgramStatus.setText(programFull.detail.statusTopText);
                }
                else {
                    if (programFull.programDateStatus != null && programFull.programDateStatus.equals("PriorToStart")) {
                        txtNewProgramStatus.setText(programFull.dateDisplayText);
                    }
                    else {
                        txtNewProgramStatus.setText(programFull.detail.statusTopText + " " + programFull.detail.statusBottomText);
                    }
                }

            }
            else {

                txtAlternativeChallengeStatus.setVisibility(View.GONE);
                txtNewProgramStatus.setVisibility(View.GONE);
                linearLayoutProgramStatus.setVisibility(View.VISIBLE);

                if (Strings.isNullOrEmpty(programFull.pointsDisplayText)) {
                    txtProgramStatusRight.setText("");
                }
                else {
                    txtProgramStatusRight.setText(programFull.pointsDisplayText);
                }

                if (programFull.detail.statusBottomText == null) {
                    txtProgramStatusLeft.setText(programFull.detail.statusTopText);
                }
                else {
                    if (programFull.programDateStatus != null && programFull.programDateStatus.equals("PriorToStart")) {
                        txtProgramStatusLeft.setText(programFull.dateDisplayText);
                    }
                    else {
                        txtProgramStatusLeft.setText(programFull.detail.statusTopText + " " + programFull.detail.statusBottomText);
                    }
                }
            }

            // A non-empty server action message is shown as the alternative-challenge status,
            // except the test-results-pending message once progress has reached 100. When the
            // message matches the localized requirements-met text, ignoring case, the action
            // button is hidden as well.
            if (programFull.action.message != null && !programFull.action.message.isEmpty()) {
                if (programFull.action.message.equals("Challenge Pending - Test Results Needed") && programFull.progress.percent >= 100) {
                    txtAlternativeChallengeStatus.setVisibility(View.GONE);
                } else {
                    txtAlternativeChallengeStatus.setVisibility(View.VISIBLE);
                    txtAlternativeChallengeStatus.setText(programFull.action.message);
                }

                if (programFull.action.message.equalsIgnoreCase(getResources().getString(R.string.alternative_challenge_requirements_met))) {
                    btnAction.setVisibility(View.GONE);
                }
            }

            if (programFull.isEvent()) {
                displayEventStuff();
            }


            // The header is redrawn on each call, so its bookmark toggle reflects the current
            // programFull.
            displayBookMarks();

            // A second one-shot authentication observer. Coach scheduling is checked only when the
            // entity allows participant scheduling and the program enables it. A new peer-to-peer
            // helper is built and initialized on every redraw.
            authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
                @Override
                public void onChanged(AuthenticateV3Result authenticateResult) {
                    authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);
                    if (null == authenticateResult) {
                        return;
                    }

                    if (authenticateResult.getData().getEntity() != null) {
                        if (authenticateResult.getData().getEntity().isParticipantSchedulingEnabled() && programFull.isCoachingScheduledEnabled) {
                            checkUpcomingSessions();
                        }
                    }

                    String userId = authenticateResult.getData().getUser().getId();
                    GroupParticipantsHelper groupParticipantsHelper = new GroupParticipantsHelper
                            (ProgramDetailActivity.this, programFull, userId, service);
                    groupParticipantsHelper.initPeerToPeer();
                }
            });
        }
        catch (Exception ex) {
            Timber.d("Error in displayFull"); Timber.d(ex.getMessage());
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.displayFull: Error", ex.getLocalizedMessage()));
        }

    }
    //endregion

//region Bookmarks
    private Unit removeBookmark() {
        // Returns Unit so it can serve as the Function0 bookmark callback built by
        // addOrRemoveBookmark.
        BookmarkHelperJava.removeBookmark(programFull, service);
        return Unit.INSTANCE;
    }

    /**
     * When the bookmark count already equals or exceeds the limit, no request is sent and a dialog
     * states the limit. For example, with a limit of 10 and 10 bookmarks, an eleventh add shows
     * only the dialog.
     */
    private Unit addBookmark() {
        if ((BookmarkHelperKotlin.INSTANCE.getBookmarkCount() >= BookmarkHelperKotlin.INSTANCE.getBOOKMARK_LIMIT())) {
            CommonComponentsHelper.INSTANCE.initBookmarkDialog(
                    composeDialog,
                    getString(R.string.bookmarks_error_title),
                    getString(R.string.bookmarks_error_message, BookmarkHelperKotlin.INSTANCE.getBOOKMARK_LIMIT() )
            );
        }
        else {
            BookmarkHelperJava.addBookmark(programFull, service);
        }
        return Unit.INSTANCE;
    }

    /**
     * Chooses the header callback from the current state: a bookmarked program gets removal and an
     * unbookmarked one gets addition. The Pendo event is recorded when this method is called to
     * build the header, not when the returned callback runs.
     */
    private Function0<Unit> addOrRemoveBookmark(Boolean isSelected) {
        PendoHelper.INSTANCE.trackEvent(PendoEvent.Bookmark_Icon_Challenge_Detail);
        if (isSelected) {
            return this::removeBookmark;
        }
        return this::addBookmark;
    }

    /**
     * Shows a header with a bookmark toggle only for bookmarkable programs whose status is not
     * Available. Every other program gets a plain header with its name. The Bookmark_Added and
     * Bookmark_Removed events call this again to refresh the toggle.
     */
    private void displayBookMarks() {
        if (programFull != null && programFull.isBookmarkable() && programFull.getStatus() != V3Program.StatusEnum.Available) {
            CommonComponentsHelper.INSTANCE.initGenericWithBookmarkHeaderHelper(
                    composeSettingsToolbar,
                    programFull.name,
                    programFull.isBookmarked(),
                    addOrRemoveBookmark(programFull.isBookmarked())

            );
        }
        else {
            CommonComponentsHelper.INSTANCE.initGenericHeaderHelper(
                    composeSettingsToolbar,
                    programFull.name
            );
        }
    }
//endregion


    private void displayCharts(boolean isRefresh) {

        // Events get a two-colour pie of their completion percent. Other programs use
        // ChartHelperV3, which is created once and then pointed at the current program on each
        // call.
        if (programFull.isEvent()) {
            relativeLayoutChartsForChallenges.setVisibility(View.GONE);
            relativeLayoutPieChartForEvents.setVisibility(View.VISIBLE);

            // The percent is truncated to an int, so 62.5 becomes 62 and the legend reads "62%". A
            // group program without group progress, or any error while reading progress, leaves it
            // at 0.
            int percentage = 0;
            try {
                if (programFull.isGroup()) {
                    if (programFull.groupProgress == null) {
                        percentage = 0;
                    }
                    else {
                        percentage = programFull.groupProgress.percent.intValue();
                    }
                }
                else {
                    percentage = programFull.progress.percent.intValue();
                }
            }
            catch (Exception e) {
                Timber.d("Progress error:" + e.getMessage());
            }

            ArrayList<String> legendList = new ArrayList<>();
            legendList.add(percentage + "%");
            legendList.add(this.getString(R.string.view_pager_adapter_complete));

            // A refresh updates the existing pie and a first load builds it. The callback passed
            // in only returns null.
            if(isRefresh)
            {
                ChartUtilPie.updateTwoColorPie(pieChart, percentage, () -> {return null;}, legendList);
            }
            else
            {
                ChartUtilPie.initTwoColorPie(pieChart, percentage, () -> {return null;}, legendList);
            }
        }
        else {
            relativeLayoutPieChartForEvents.setVisibility(View.GONE);
            if (chartHelperV3 == null) {
                chartHelperV3 = new ChartHelperV3(programFull, chartContentActual, chartViewpager, chartViewPagerIndicator, chartViewPagerCountDots, this);
            }
            else {
                chartHelperV3.program = programFull;
            }

            // Non-event charts wait for both the authenticated user and the tracker stubs, each
            // read once; a null from either stops the draw. A refresh only updates the progress
            // pie, using an empty zero-percent progress for a group without group progress. A
            // first load prepares the whole chart from the service, the auth result and the stubs.
            authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
                @Override
                public void onChanged(AuthenticateV3Result authenticateResult) {
                    authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                    if (authenticateResult == null) {
                        return;
                    }

                    trackerStubPresenter.getValue().getTrackerStubs().observe(ProgramDetailActivity.this, new Observer<List<TrackerStub>>() {
                        @Override
                        public void onChanged(List<TrackerStub> trackerStubs) {
                            trackerStubPresenter.getValue().getTrackerStubs().removeObserver(this);
                            if (trackerStubs == null) {
                                return;
                            }
                            if (isRefresh) {
                                if (programFull.isGroup()) {
                                    if (programFull.groupProgress == null) {
                                        v3ChallengeProgress empty = new v3ChallengeProgress();
                                        empty.percent = 0f;
                                        empty.display = "";
                                        chartHelperV3.updatePieChart(empty);
                                    }
                                    else {
                                        chartHelperV3.updatePieChart(programFull.groupProgress);
                                    }
                                }
                                else {
                                    chartHelperV3.updatePieChart(programFull.progress);
                                }
                            }
                            else {
                                ArrayList<TrackerStub> stubs = (ArrayList<TrackerStub>) trackerStubs;
                                chartHelperV3.prepareChart(service, authenticateResult, stubs);
                            }
                        }
                    });

                }
            });
        }
    }


    private void displayEventStuff() {
        // Each of time, location and address is shown only when it is non-empty; empty fields keep
        // the visibility the layout gives them. Seats remaining appears only for meeting events
        // and only with non-blank text, so a value of "  " is ignored.
        V3Event event = programFull.detail.event;
        if (event.time != null && event.time.length() > 0) {
            txtEventTime.setVisibility(View.VISIBLE);
            txtEventTime.setText(event.time);
        }
        if (event.location != null && event.location.length() > 0) {
            txtEventLocation.setVisibility(View.VISIBLE);
            txtEventLocation.setText(event.location);
        }
        if (event.address != null && event.address.length() > 0) {
            txtEventAddress.setVisibility(View.VISIBLE);
            txtEventAddress.setText(event.address);
        }
        if (programFull.getTypeEnum() == V3Program.TypeEnum.Event_Meeting) {
            if (event.seatsRemaining != null && event.seatsRemaining.trim().length() > 0) {
                txtSectionSeatsRemaining.setVisibility(View.VISIBLE);
                txtSectionSeatsRemaining.setText(event.seatsRemaining);
            }
        }
    }

    protected void initFAQ() {
        // Hides the FAQ section when the list is null or empty. Otherwise the list is laid out
        // vertically with nested scrolling and focus turned off, so it scrolls with the outer
        // NestedScrollView instead of on its own. A new adapter is built each time this runs.
        if (programFull.detail.faqs == null || programFull.detail.faqs.size() <= 0) {
            linearLayoutFAQ.setVisibility(View.GONE);
            return;
        }
        linearLayoutFAQ.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewFAQ.setLayoutManager(linearLayoutManager);
        recyclerViewFAQ.setHasFixedSize(false);
        recyclerViewFAQ.setFocusable(false);
        recyclerViewFAQ.setNestedScrollingEnabled(false);

        adapter = new FAQAdapter(programFull.detail.faqs);
        recyclerViewFAQ.setAdapter(adapter);
    }
    //endregion


 //region openChallengeDetail(s)
    public static void openChallengeDetail(StubProgram program, Context context, View imgBanner, boolean hasBanner, String message, V3Program programFull) {
        // Static entry point that decides which screen shows a program. YesNo, SelfReport, Fitness
        // and Count subtypes go to ChallengeDetailActivity unless they are biometric alternatives
        // awaiting results. Every other program opens this activity with the extras that onCreate
        // reads. Errors are logged and no screen opens.
        try {
            // These program types use the newer challenge detail screen
            if (CollectionUtils.listOf(ProgramSubTypeEnum.YesNo, ProgramSubTypeEnum.SelfReport,
                            ProgramSubTypeEnum.Fitness, ProgramSubTypeEnum.Count).contains(program.getProgramSubType())
                    && !program.isBiometricAlternativePendingResults()) {
                openChallengeDetailNew(program, context, imgBanner, hasBanner, message, programFull);
                return;
            }

            Bundle bundle = new Bundle();
            // The args carry id, owner id, name and personal flag. The banner is converted from
            // the stub's banner info into the v3 banner type that onCreate unwraps.
            bundle.putParcelable(EXTRA_PROGRAM_ARGS, Parcels.wrap(new ProgramDetailArgs(program.getId(), program.getOwnerId(), program.getName(), program.isPersonal())));
            bundle.putParcelable(EXTRA_PROGRAM_BANNER, Parcels.wrap(ProgramDetailArgs.Companion.convertBanner(program.getName(), program.getBannerInfo())));

            if (message != null && !message.isEmpty()) {
                bundle.putString(EXTRA_SNACKBAR_MESSAGE, message);
            }

            // The stub is always included here. updateTrackButton and the action button helper
            // read it back.
            bundle.putParcelable(EXTRA_STUB_PROGRAM, Parcels.wrap(program));

            // When the caller already has the full program, passing it lets onCreate skip the
            // detail request.
            if (programFull != null) {
                bundle.putParcelable(EXTRA_PROGRAM_FROM_DESCRIPTION, Parcels.wrap(programFull));
            }

            Intent intent = new Intent(context, ProgramDetailActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP: if an instance of the target activity is already in the
            // task, the activities above it are closed instead of another detail screen being
            // stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        catch (Exception e) {
            Timber.d(e.getMessage());
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.openChallengeDetail: Error", e.getLocalizedMessage()));
        }
    }

    public  static void openChallengeDetailNew(StubProgram program, Context context, View imgBanner, boolean hasBanner, String message, V3Program programFull) {
        try {
            Bundle bundle = new Bundle();
            // Only the wrapped stub program is passed to ChallengeDetailActivity. It uses the same
            // clear-top flag and the same error logging as openChallengeDetail.
            bundle.putParcelable(EXTRA_STUB_PROGRAM, Parcels.wrap(program));

            Intent intent = new Intent(context, ChallengeDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        catch (Exception e) {
            Timber.d(e.getMessage());
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.openChallengeDetail: Error", e.getLocalizedMessage()));
        }
    }
//endregion



    private enum SpecialMessageType {
        /**
         * Selects the text shown by displaySpecialMessage.
         */
        CoachOnly,
        WebOnly,
        BiometricAlternative
    }


//region Alternative Challenge handling
    /**
     * Callback for when user completes an alternative fitness challenge
     * Reload the program so the user can see if they really met the requirements or not as new fitness data may have been received
     * @param challengeRequirementsNotMet true when the requirements were not met
     */
    private void onAlternativeChallengeSubmitted(Boolean challengeRequirementsNotMet) {

        // Shows the loading indicator and hands it to DelayHelper to hide. When the requirements
        // were not met, the program is reloaded through DelayHelper and a snackbar explains what
        // is still required. Otherwise DelayHelper receives this activity to apply the met state,
        // which the public updateUIForNoAlternativeRequired below provides.
        HomeRefreshHelper.INSTANCE.setIsDirty();

        LoadingIndicatorHelper.INSTANCE.showLoadingIndicator(loadingIndicator);
        DelayHelper.INSTANCE.hideLoadingIndicator(scrollView, loadingIndicator);

        if (challengeRequirementsNotMet) {
            DelayHelper.INSTANCE.getProgram(scrollView, this, programFull, false);
            SnackBarHelper.INSTANCE.showLongSnackBar(btnAction, getResources().getString(R.string.alternative_challenge_required_message), false);
            return;
        }
        DelayHelper.INSTANCE.updateUIForNoAlternativeRequired(scrollView, this);
    }

    /**
     * Alternative Challenge requirements were met: hide the actions and show the program as complete
     */
    public void updateUIForNoAlternativeRequired() {
        // Hides the action and quit buttons, shows the requirements-met status, then forces the
        // displayed progress to 100 percent. For a personal program, or a group program that has
        // progress, this writes 100 into the progress object held by programFull until the next
        // reload. A group program without progress gets a new zeroed object, set to 100 and used
        // only for the chart. The chart pager then returns to its first page.
        try {
            btnAction.setVisibility(View.GONE);
            btnQuit.setVisibility(View.GONE);

            if (txtAlternativeChallengeStatus != null) {
                txtAlternativeChallengeStatus.setVisibility(View.VISIBLE);
                txtAlternativeChallengeStatus.setText(R.string.alternative_challenge_requirements_met);
            }

            v3ChallengeProgress committedProgram;
            if (programFull.isGroup()) {
                if (programFull.groupProgress == null) {
                    committedProgram = new v3ChallengeProgress();
                    committedProgram.percent = 0f;
                    committedProgram.display = "";
                }
                else {
                    committedProgram = programFull.groupProgress;
                }
            }
            else {
                committedProgram = programFull.progress;
            }


            committedProgram.percent = (float)100;
            chartHelperV3.updatePieChart(committedProgram);
            if (chartViewpager != null) {
                chartViewpager.setCurrentItem(0);
            }

       }
       catch (Exception e) {
           Timber.d("Error updating alternative challenge UI: " + e.getMessage());
           LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.updateUIForNoAlternativeRequired: Error", e.getLocalizedMessage()));
       }

    }
//endregion

//region Coach Scheduling
    private void checkUpcomingSessions() {
        // Asks for the user's upcoming coaching sessions. Having at least one session enables the
        // upcoming-sessions option; a null body or a failure passes false. displayFull calls this
        // only when both the entity and the program allow scheduling.
        Call call = service.getUpcomingCoachingSessions();
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<UpcomingCoachingSessionsResponse>(call) {
            @Override
            public void onResponse(Call<UpcomingCoachingSessionsResponse> call, Response<UpcomingCoachingSessionsResponse> response) {
                if (response.body() == null) {
                    ProgramDetailActivity.this.enableCoachSchedulingUI(false);
                }
                else {
                    ProgramDetailActivity.this.enableCoachSchedulingUI(response.body().getData().size() > 0);
                }
            }

            @Override
            public void onFailure(Call<UpcomingCoachingSessionsResponse> call, Throwable t) {
                ProgramDetailActivity.this.enableCoachSchedulingUI(false);
            }
        });
    }

    /**
     * Coach scheduling buttons are drawn only for programs with Current status. The flag decides
     * whether the upcoming-sessions option is shown, and the two Unit-returning methods above are
     * the button actions.
     */
    private void enableCoachSchedulingUI(Boolean displayCoachSchedulingUpcomingSessions) {
        if (programFull.getStatus() == V3Program.StatusEnum.Current) {
            CoachSchedulingButtonsHelper.INSTANCE.initCoachSchedulingButtonsHelper(
                    composeCoachScheduling,
                    displayCoachSchedulingUpcomingSessions,
                    this::openCoachSchedulingActivity,
                    this::openManageCoachingSessionsActivity);
        }
    }
 //endregion

    //region Event Listeners/Subscriptions
    @Override
    public void finish() {
        // Every finish, including those triggered by events, plays the same exit transition from
        // these animation resources.
        super.finish();
        overridePendingTransition(R.anim.nothing, R.anim.slide_down2);
    }

    @Override
    public void OnGroupSelected(ProgramGroup programGroup) {
        // Marks that a selection was made, so dismissing the dialog no longer closes the screen,
        // then waits once for the authenticated user. Choosing the group the user already belongs
        // to does nothing. Otherwise a switch request with the user, group, challenge and owner
        // ids is sent. On any response the program is refetched as a refresh, which runs the
        // completion check and displayFull(true). A failure shows a generic error snackbar.
        groupSelected = true;
        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {
                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);
                if (authenticateResult == null) {
                    return;
                }
                ProgramGroup currentGroup = programFull.detail.getCurrentGroup();
                if ((currentGroup != null) && Objects.equals(currentGroup.getId(), programGroup.getId())) {
                    return;
                }
                if (programFull == null) {
                    Timber.d("So this happened. Program Full is NULL!!!!!!");
                }
                String userId = authenticateResult.getData().getUser().getId();
                String challengeId = programFull.challengeId;
                String ownerId = programFull.ownerId;
                String groupId = programGroup.getId();
                SwitchGroupRequest request = new SwitchGroupRequest(userId, groupId, challengeId, ownerId);
                Call call = service.switchChallengeGroup(request);
                RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<String>(call) {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        getProgram(programFull.challengeId, programFull.ownerId, true, false);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Snackbar.make(scrollView, "Error", Snackbar.LENGTH_LONG).show();
                        LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.OnGroupSelected: Error", t.getLocalizedMessage()));
                    }
                });
            }
        });
    }

    /**
     * Updates the local group list without a network call: the group that was Joined becomes
     * Declined and the chosen group becomes Joined. Both checks run on the same element, so
     * choosing the current group sets it to Declined and then straight back to Joined. Only the
     * group display is redrawn.
     */
    public void updateGroup(ProgramGroup programGroup) {
        for (ProgramGroup group : programFull.detail.programGroups) {
            if (group.getStatus() == ProgramGroupStatus.Joined) {
                group.setGroupStatus("Declined");
            }
            if (group.getId().equals(programGroup.getId())) {
                group.setGroupStatus("Joined");
            }
        }
        GroupHelperV3.displayGroup(programFull, layoutGroup, txtGroup);
    }

    @Override
    public void OnGroupDialogDismiss() {
        // Leaving the group dialog without picking a group closes the detail screen.
        if (!groupSelected) {
            finish();
        }
    }

    //region Tracker Refreshing
    public void startRefreshTrackers() {
        // Records how many tracker stubs are cached now, or 0 when the list is null. It passes
        // that count, with call number 0, to DelayHelper so that it can look for a newly added
        // tracker.
        trackerStubPresenter.getValue().getTrackerStubs().observe(this, new Observer<List<TrackerStub>>() {
            @Override
            public void onChanged(List<TrackerStub> trackerStubs) {
                trackerStubPresenter.getValue().getTrackerStubs().removeObserver(this);
                int originalTrackerCount = 0;
                if (trackerStubs == null) {
                    originalTrackerCount = 0;
                }
                else {
                    originalTrackerCount = trackerStubs.size();
                }

                DelayHelper.INSTANCE.refreshTrackers(ProgramDetailActivity.this.scrollView, ProgramDetailActivity.this, originalTrackerCount, 0);
            }
        });
    }


    /**
     * Reads the remote tracker stubs and stops once the list is longer than the original count; a
     * null list also stops. Otherwise it asks DelayHelper for another attempt while the next call
     * number is below 3. A call numbered 0 or 1 schedules another one, and a call numbered 2
     * computes 3 and stops.
     */
    public void refreshTrackers(int originalTrackerCount, int callNumber) {
        trackerStubPresenter.getValue().getTrackerStubsRemote().observe(this, new Observer<List<TrackerStub>>() {
            @Override
            public void onChanged(List<TrackerStub> trackerStubs) {
                trackerStubPresenter.getValue().getTrackerStubs().removeObserver(this);

                if (trackerStubs == null) {
                    return;
                }

                if (trackerStubs.size() > originalTrackerCount) {
                    Timber.d("Found new tracker. We are done");
                    return;
                }
                else {
                    // Retry a limited number of times until a new tracker shows up
                    int newCallNumber = callNumber + 1;
                    if (newCallNumber < 3) {
                        DelayHelper.INSTANCE.refreshTrackers(ProgramDetailActivity.this.scrollView, ProgramDetailActivity.this, originalTrackerCount, newCallNumber);
                    }
                }
            }
        });
    }
    //endregion


    @Override
    public void onStop(){

        super.onStop();
        // The player is stopped on every stop and released at destroy, so its play button
        // prepares it again when the user comes back. If no player is attached, the exception is
        // caught and ignored.
        try {
            exoVideoPlayer.getPlayer().stop();
        }
        catch (Exception e) {
            Timber.d("Error Stopping Video");
        }
    }


    @Override
    public void onDestroy() {
        // The player stopped in onStop is released here, and a missing player is caught the same
        // way. Unregistering from EventBus matches the registration in onCreate, and the close
        // event is reported to Pendo.
        super.onDestroy();
        try {
            exoVideoPlayer.getPlayer().release();
        }
        catch (Exception e) {
            Timber.d("Error Stopping Video");
        }
        EventBus.getDefault().unregister(this);
        PendoHelper.INSTANCE.trackEvent(PendoEvent.Close_Challenge_Detail);
    }


    /**
     * Explains the message-board attachment size limit. The OK button only closes the dialog.
     */
    private void showDialogFileSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.self_report_file_too_large_title))
                .setMessage(getResources().getString(R.string.self_report_file_max_size_message))
                .setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    //endregion




    //region Event Bus Subscribers
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(V3ProgramDocument event) {
        // Only labels ending in .png, .jpg or .jpeg are downloaded in the app. The check is
        // case-sensitive, so "Form.PNG" or any other file type gets the dialog pointing to the web
        // instead. A null label throws and is logged.
        try {
            String documentName = event.getLabel();
            if (documentName.endsWith(".png") || documentName.endsWith(".jpg") || documentName.endsWith(".jpeg")) {
                NewEventDocumentHelper.INSTANCE.downloadDocument(event, service, this);
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("")
                        .setMessage(this.getString(R.string.event_document_use_web))
                        .setPositiveButton(this.getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        catch (Exception e) {
            Timber.d("MessageBoardMixinV3.eventDocument() - Exception: " + e.getMessage());
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.onMessageEvent(V3ProgramDocument eventDocument) : Error", e.getLocalizedMessage()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewEventDocumentHelper.DownloadedEventDocument event) {
        try {
            File fileDownload = new File(event.getFilePath());
            if (fileDownload.exists()) {
                NewEventDocumentHelper.INSTANCE.openDocument(fileDownload, this);
            }
        } catch (Exception ex) {
            Timber.d("MessageBoardMixinV3.eventDocument() - Exception: " + ex.getMessage());
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.onMessageEvent(NewEventDocumentHelper.DownloadedEventDocument eventDocument) : Error", ex.getLocalizedMessage()));
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraFilePickerResult event) {
        try {
            if (event.getLocalCopyUri() == null) {
                return;
            }

            if (event.getScenario() == Scenario.MessageBoard) {
                // Bytes are divided by 1024 twice to get megabytes. For example, 5,242,880 bytes
                // is 5.0 MB, which is over 4, so the dialog shows, while 3,145,728 bytes (3.0 MB)
                // is accepted.
                double sizeInMegabytes = (float) event.getFileSize() / (1024.0f * 1024.0f);
                if (sizeInMegabytes > (float)4) {
                    showDialogFileSizeDialog();
                }
                else {
                    messageBoardMixin.onPhotoSelected(event);
                    messageBoardMixin.hideAttachmentPicker();
                }
            }
        }
        catch (Exception e) {
            Timber.d("MessageBoardMixinV3.filePicked() - Exception: " + e.getMessage());
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.onMessageEvent(CameraFilePickerResult cameraFilePickerResult) : Error", e.getLocalizedMessage()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasicEvent event) {
        try {
            switch (event.getEventType()) {
                case EnableChallengeJoinButton:
                    // Re-enables the action button for this event.
                    btnAction.setEnabled(true);
                    break;
                case OnHraCheckSuccess:
                    if (actionButtonHelperV3 != null) {
                        // Passes a successful HRA check on to the action button helper, which
                        // handles the click from there.
                        actionButtonHelperV3.processClickHRA();
                    }
                    break;
                case EVENT_V3_PROGRAM_QUIT_CONFIRMED:
                    // Marks the bookmark and home lists for refresh before sending the quit
                    // request, because quitting changes what those screens list.
                    BookmarksRefreshHelper.INSTANCE.setRefreshNeeded(true);
                    HomeRefreshHelper.INSTANCE.setIsDirty();
                    QuitHelperV3.quitChallenge(programFull, service);
                    break;
                case EVENT_V3_CHALLENGE_QUIT:
                    // A finished challenge quit also marks those lists for refresh before closing;
                    // an event quit below only closes.
                    BookmarksRefreshHelper.INSTANCE.setRefreshNeeded(true);
                    HomeRefreshHelper.INSTANCE.setIsDirty();
                    finish();
                    break;
                case EVENT_V3_EVENT_QUIT:
                    finish();
                    break;
                case EVENT_V3_REFRESH_TRACKERS:
                    startRefreshTrackers();
                    break;
                case EVENT_V3_REFRESH_PROGRAM_DETAIL:
                    DelayHelper.INSTANCE.getProgram(scrollView, this, programFull, false);
                    break;
                case EVENT_UPDATE_TRACKERS:
                    if (programFull != null) {
                        DelayHelper.INSTANCE.getProgram(scrollView, this, programFull, true);
                    }
                    break;
                case EVENT_V3_FINISH_PROGRAM_DETAIL:
                    finish();
                    break;
                case AlternativeChallengeIncomplete:
                    onAlternativeChallengeSubmitted(true);  // If the requirements were not met
                    break;
                case AlternativeChallengeCompleted:
                    onAlternativeChallengeSubmitted(false); // If the requirements were met
                    break;
                case SelfReportCompleted_NoApproval:
                    SnackBarHelper.INSTANCE.showLongSnackBarWithDelay(btnAction, getString(R.string.self_report_submission_no_approval), false);
                    DelayHelper.INSTANCE.getProgram(scrollView, this, programFull, false);   // Refresh the Main Challenge Page
                    break;
                case SelfReportCompleted_RequiresApproval:
                    SnackBarHelper.INSTANCE.showLongSnackBarWithDelay(btnAction, getString(R.string.self_report_submission_with_approval), false);
                    DelayHelper.INSTANCE.getProgram(scrollView, this, programFull, false);   // Refresh the Main Challenge Page
                    break;
                // Adding sets bookmarkDate to a non-null value, and removing sets it back to null,
                // before displayBookMarks redraws the header. Only Completed and Current programs
                // change the per-status bookmark counts. Each case runs only when a program is
                // loaded.
                case Bookmark_Added:
                    BookmarksRefreshHelper.INSTANCE.setRefreshNeeded(true); // emit that we added a bookmark so other views can patch up
                    HomeRefreshHelper.INSTANCE.setIsDirty();
                    if (programFull != null) {
                        programFull.bookmarkDate = "Something";
                        displayBookMarks();

                        if (programFull.getStatus() == V3Program.StatusEnum.Completed) {
                            BookmarkHelperKotlin.INSTANCE.incrementCompletedBookmarkCount();
                        }
                        else if (programFull.getStatus() == V3Program.StatusEnum.Current) {
                            BookmarkHelperKotlin.INSTANCE.incrementCurrentBookmarkCount();
                        }

                        Snackbar.make(btnAction, getResources().getText(R.string.bookmarks_added), Snackbar.LENGTH_LONG).show();
                    }
                  break;
                case Bookmark_Removed:
                    BookmarksRefreshHelper.INSTANCE.setRefreshNeeded(true); // emit that we removed a bookmark so other views can patch up
                    HomeRefreshHelper.INSTANCE.setIsDirty();
                    if (programFull != null) {
                        programFull.bookmarkDate = null;
                        displayBookMarks();

                        if (programFull.getStatus() == V3Program.StatusEnum.Completed) {
                            BookmarkHelperKotlin.INSTANCE.decrementCompletedBookmarkCount();
                        }
                        else if (programFull.getStatus() == V3Program.StatusEnum.Current) {
                            BookmarkHelperKotlin.INSTANCE.decrementCurrentBookmarkCount();
                        }

                        Snackbar.make(btnAction, getResources().getString(R.string.bookmarks_removed), Snackbar.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            Timber.d("Exception in Home.onMessageEvent: " + e.getMessage());
            LoggingHelper.INSTANCE.addEvent(new Event(LoggingEventType.Error, LocalDateTime.now(), "ProgramDetailActivity.onMessageEvent(BasicEvent) : Error", e.getLocalizedMessage()));
        }
    }

    //endregion





}
