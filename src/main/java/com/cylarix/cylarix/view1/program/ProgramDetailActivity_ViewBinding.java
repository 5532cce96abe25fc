/*
 * Looks up every view that ProgramDetailActivity draws into, by id under the given root, and
 * stores each on the activity field of the same name. unbind later sets the same fields to null in
 * the same order, then lets the base binding clear its own. The base binding goes first when
 * binding and last when unbinding. A binding is used once: after unbind it can't be reused, and
 * the fields stay null until a new binding object is built.
 */
package com.cylarix.cylarix.view1.program;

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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;
import com.cylarix.cylarix.view1.program.helpers.CustomViewPager;

/**
 * Binds ProgramDetailActivity's views (written by hand in the style of Butterknife's generated
 * bindings, as there is no annotation processing) and clears them again on unbind.
 */
public class ProgramDetailActivity_ViewBinding extends BaseCylarixActivity_ViewBinding {
  /**
   * Kept with the concrete activity type so that unbind can reach the fields declared on
   * ProgramDetailActivity. It is null after unbind.
   */
  private ProgramDetailActivity target;

  public ProgramDetailActivity_ViewBinding(ProgramDetailActivity target) {
    // Uses the window's decor view, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ProgramDetailActivity_ViewBinding(ProgramDetailActivity target, View source) {
    // This call has to be the first statement. A view missing from the base binding therefore
    // throws before any field here is assigned.
    super(target, source);

    // Set before the lookups. If one of them throws, the fields assigned before it stay set on the
    // activity and the later ones keep their earlier values.
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and names the field in
    // the message.
    target.exoVideoPlayer = Utils.findRequiredViewAsType(source, R.id.videoplayer2, "field 'exoVideoPlayer'", PlayerView.class);
    // The chart block's views are all required, whatever kind of program is shown. Every layout
    // bound here must therefore contain all of these ids, even where a chart is never drawn.
    target.chartContentActual = Utils.findRequiredViewAsType(source, R.id.chartContentActual, "field 'chartContentActual'", LinearLayout.class);
    target.chartViewPagerCountDots = Utils.findRequiredViewAsType(source, R.id.chartViewPagerCountDots, "field 'chartViewPagerCountDots'", LinearLayout.class);
    target.relativeLayoutChartsForChallenges = Utils.findRequiredViewAsType(source, R.id.relativeLayoutChartsForChallenges, "field 'relativeLayoutChartsForChallenges'", RelativeLayout.class);
    target.relativeLayoutPieChartForEvents = Utils.findRequiredViewAsType(source, R.id.relativeLayoutPieChartForEvents, "field 'relativeLayoutPieChartForEvents'", RelativeLayout.class);
    // The element under pieChart must be the chart library's PieChart or a subclass of it, or the
    // class check throws.
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pieChart, "field 'pieChart'", PieChart.class);
    target.chartViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.chartViewPagerIndicator, "field 'chartViewPagerIndicator'", RelativeLayout.class);
    // The layout must use the app's CustomViewPager class here. A plain ViewPager would fail the
    // class check.
    target.chartViewpager = Utils.findRequiredViewAsType(source, R.id.chartViewpager, "field 'chartViewpager'", CustomViewPager.class);
    // Required as NestedScrollView, so a plain ScrollView under this id would make binding throw.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // Both banner forms are bound together: the image banner, and the generic banner with its
    // thumbnail and name. All of their ids must exist in the layout.
    target.imgBannerChallenge = Utils.findRequiredViewAsType(source, R.id.imgBannerChallenge, "field 'imgBannerChallenge'", ImageView.class);
    target.genericBanner = Utils.findRequiredViewAsType(source, R.id.genericBanner, "field 'genericBanner'", LinearLayout.class);
    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.bannerLayout, "field 'bannerLayout'", LinearLayout.class);
    target.imgNoBannerThumbnail = Utils.findRequiredViewAsType(source, R.id.imgNoBannerThumbnail, "field 'imgNoBannerThumbnail'", ImageView.class);
    target.txtNoBannerChallengeName = Utils.findRequiredViewAsType(source, R.id.txtNoBannerChallengeName, "field 'txtNoBannerChallengeName'", TextView.class);
    // The video preview views: the preview image, its play icon and the frame around the player.
    target.imgVideoPreview = Utils.findRequiredViewAsType(source, R.id.imgVideoPreview, "field 'imgVideoPreview'", ImageView.class);
    target.imgVideoPreviewPlay = Utils.findRequiredViewAsType(source, R.id.imgVideoPreviewPlay, "field 'imgVideoPreviewPlay'", ImageView.class);
    target.videoFrameLayout = Utils.findRequiredViewAsType(source, R.id.videoFrameLayout, "field 'videoFrameLayout'", FrameLayout.class);
    // Required only as a View, so any view class under this id passes the check.
    target.imgVideoPreviewAlpha = Utils.findRequiredViewAsType(source, R.id.imgVideoPreviewAlpha, "field 'imgVideoPreviewAlpha'", View.class);
    // The field name differs from the id, as it also does for exoVideoPlayer, which is bound from
    // videoplayer2. The lookup searches the whole tree under source, so this id can sit inside the
    // player's own control layout as long as it is an ImageView.
    target.fullscreenButton = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_icon, "field 'fullscreenButton'", ImageView.class);
    // Only the ComposeView containers are bound here. Nothing in this class sets their content.
    target.composeDialog = Utils.findRequiredViewAsType(source, R.id.composeDialog, "field 'composeDialog'", ComposeView.class);
    target.composeSettingsToolbar = Utils.findRequiredViewAsType(source, R.id.composeSettingsToolbar, "field 'composeSettingsToolbar'", ComposeView.class);
    // The date line and the three award sections. Each one is a required id, even if a program has
    // no awards of that kind.
    target.txtStartEndDate = Utils.findRequiredViewAsType(source, R.id.txtStartEndDate, "field 'txtStartEndDate'", TextView.class);
    target.layoutGroupAwards = Utils.findRequiredViewAsType(source, R.id.layoutGroupAwards, "field 'layoutGroupAwards'", LinearLayout.class);
    target.layoutPersonalAwards = Utils.findRequiredViewAsType(source, R.id.layoutPersonalAwards, "field 'layoutPersonalAwards'", LinearLayout.class);
    target.layoutParticipationAwards = Utils.findRequiredViewAsType(source, R.id.layoutParticipationAwards, "field 'layoutParticipationAwards'", LinearLayout.class);
    // Two status layouts are bound side by side: one with a single text and one with a left text
    // and a right text. The alternative status text below is also required.
    target.linearLayoutNewProgramStatus = Utils.findRequiredViewAsType(source, R.id.linearLayoutNewProgramStatus, "field 'linearLayoutNewProgramStatus'", LinearLayout.class);
    target.txtNewProgramStatus = Utils.findRequiredViewAsType(source, R.id.txtNewProgramStatus, "field 'txtNewProgramStatus'", TextView.class);
    target.linearLayoutProgramStatus = Utils.findRequiredViewAsType(source, R.id.linearLayoutProgramStatus, "field 'linearLayoutProgramStatus'", LinearLayout.class);
    target.txtProgramStatusLeft = Utils.findRequiredViewAsType(source, R.id.txtProgramStatusLeft, "field 'txtProgramStatusLeft'", TextView.class);
    target.txtProgramStatusRight = Utils.findRequiredViewAsType(source, R.id.txtProgramStatusRight, "field 'txtProgramStatusRight'", TextView.class);
    target.txtAlternativeChallengeStatus = Utils.findRequiredViewAsType(source, R.id.txtAlternativeChallengeStatus, "field 'txtAlternativeChallengeStatus'", TextView.class);
    // linearLayoutEvent holds the event details. The two ComposeViews that follow are containers
    // for coach scheduling and program documents.
    target.linearLayoutEvent = Utils.findRequiredViewAsType(source, R.id.linearLayoutEvent, "field 'linearLayoutEvent'", LinearLayout.class);
    target.composeCoachScheduling = Utils.findRequiredViewAsType(source, R.id.composeCoachScheduling, "field 'composeCoachScheduling'", ComposeView.class);
    target.composeProgramDocuments = Utils.findRequiredViewAsType(source, R.id.composeProgramDocuments, "field 'composeProgramDocuments'", ComposeView.class);
    // The class check is against RelativeLayout, not LinearLayout. The element under this id must
    // be a RelativeLayout, and changing only the field or only the layout makes binding throw.
    target.linearLayoutPeerToPeer = Utils.findRequiredViewAsType(source, R.id.linearLayoutPeerToPeer, "field 'linearLayoutPeerToPeer'", RelativeLayout.class);
    target.linearLayoutSessionsDisplay = Utils.findRequiredViewAsType(source, R.id.linearLayoutSessionsDisplay, "field 'linearLayoutSessionsDisplay'", LinearLayout.class);
    // The session list and its expand arrow. No adapter or layout manager is attached here.
    target.recyclerViewSession = Utils.findRequiredViewAsType(source, R.id.recyclerViewSession, "field 'recyclerViewSession'", RecyclerView.class);
    target.imgSessionExpanded = Utils.findRequiredViewAsType(source, R.id.imgSessionExpanded, "field 'imgSessionExpanded'", ImageView.class);
    // The event's time, location and address texts, followed by the seats section and its count.
    target.txtEventTime = Utils.findRequiredViewAsType(source, R.id.txtEventTime, "field 'txtEventTime'", TextView.class);
    target.txtEventLocation = Utils.findRequiredViewAsType(source, R.id.txtEventLocation, "field 'txtEventLocation'", TextView.class);
    target.txtEventAddress = Utils.findRequiredViewAsType(source, R.id.txtEventAddress, "field 'txtEventAddress'", TextView.class);
    target.txtSectionSeatsRemaining = Utils.findRequiredViewAsType(source, R.id.txtSectionSeatsRemaining, "field 'txtSectionSeatsRemaining'", TextView.class);
    target.txtSeatsRemaining = Utils.findRequiredViewAsType(source, R.id.txtSeatsRemaining, "field 'txtSeatsRemaining'", TextView.class);
    // The description WebView is only found here and nothing is loaded into it. The FAQ block and
    // its list follow.
    target.webDescription = Utils.findRequiredViewAsType(source, R.id.webDescription, "field 'webDescription'", WebView.class);
    target.linearLayoutFAQ = Utils.findRequiredViewAsType(source, R.id.linearLayoutFAQ, "field 'linearLayoutFAQ'", LinearLayout.class);
    target.recyclerViewFAQ = Utils.findRequiredViewAsType(source, R.id.recyclerViewFAQ, "field 'recyclerViewFAQ'", RecyclerView.class);
    // The action buttons must be Button or a subclass of it in the layout.
    target.btnDownloadForm = Utils.findRequiredViewAsType(source, R.id.btnDownloadForm, "field 'btnDownloadForm'", Button.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", Button.class);
    // The group text, its warning and the group layout, then the messages block with its special
    // message text.
    target.txtGroup = Utils.findRequiredViewAsType(source, R.id.txtGroup, "field 'txtGroup'", TextView.class);
    target.txtGroupWarning = Utils.findRequiredViewAsType(source, R.id.txtGroupWarning, "field 'txtGroupWarning'", TextView.class);
    target.layoutGroup = Utils.findRequiredViewAsType(source, R.id.layoutGroup, "field 'layoutGroup'", LinearLayout.class);
    target.layoutMessages = Utils.findRequiredViewAsType(source, R.id.layoutMessages, "field 'layoutMessages'", LinearLayout.class);
    target.txtSpecialMessage = Utils.findRequiredViewAsType(source, R.id.txtSpecialMessage, "field 'txtSpecialMessage'", TextView.class);
    // btnRemindersGrey must be an ImageButton. The green icon and its background only need to be
    // ImageViews, and an ImageButton also passes that check because it extends ImageView.
    target.btnRemindersGrey = Utils.findRequiredViewAsType(source, R.id.btnRemindersGrey, "field 'btnRemindersGrey'", ImageButton.class);
    target.btnRemindersGreen = Utils.findRequiredViewAsType(source, R.id.btnRemindersGreen, "field 'btnRemindersGreen'", ImageView.class);
    target.btnRemindersGreenBackground = Utils.findRequiredViewAsType(source, R.id.btnRemindersGreenBackground, "field 'btnRemindersGreenBackground'", ImageView.class);
    // The leaderboard, share and quit controls must each be an ImageButton. The reminders layout
    // below is required as a RelativeLayout.
    target.btnLeaderBoard = Utils.findRequiredViewAsType(source, R.id.btnLeaderBoard, "field 'btnLeaderBoard'", ImageButton.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageButton.class);
    target.btnQuit = Utils.findRequiredViewAsType(source, R.id.btnQuit, "field 'btnQuit'", ImageButton.class);
    target.btnRemindersEnabledLayout = Utils.findRequiredViewAsType(source, R.id.btnRemindersEnabledLayout, "field 'btnRemindersEnabledLayout'", RelativeLayout.class);
    // loadingIndicator is a Lottie animation view. The binding neither starts nor stops it.
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loadingIndicator, "field 'loadingIndicator'", LottieAnimationView.class);
    // Compose containers for the state before joining and for self-report progress and
    // submissions. Like the others, they are only found here.
    target.composeBottomRowBeforeJoin = Utils.findRequiredViewAsType(source, R.id.composeBottomRowBeforeJoin, "field 'composeBottomRowBeforeJoin'", ComposeView.class);
    target.composeProgressBeforeJoin = Utils.findRequiredViewAsType(source, R.id.composeProgressBeforeJoin, "field 'composeProgressBeforeJoin'", ComposeView.class);
    target.composeSelfReportProgress = Utils.findRequiredViewAsType(source, R.id.composeSelfReportProgress, "field 'composeSelfReportProgress'", ComposeView.class);
    target.composeSelfReportSubmissions = Utils.findRequiredViewAsType(source, R.id.composeSelfReportSubmissions, "field 'composeSelfReportSubmissions'", ComposeView.class);
  }

  @Override
  public void unbind() {
    // Read into a local variable so the field can be cleared first, while the activity's fields
    // are still reachable.
    ProgramDetailActivity target = this.target;
    // A second unbind throws instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, which is what makes the next unbind throw.
    this.target = null;

    // Sets every field bound in the constructor to null, in the same order, so the activity no
    // longer holds these views after unbind. Any field added to the constructor needs a matching
    // line here.
    target.exoVideoPlayer = null;
    target.chartContentActual = null;
    target.chartViewPagerCountDots = null;
    target.relativeLayoutChartsForChallenges = null;
    target.relativeLayoutPieChartForEvents = null;
    target.pieChart = null;
    target.chartViewPagerIndicator = null;
    target.chartViewpager = null;
    target.scrollView = null;
    target.imgBannerChallenge = null;
    target.genericBanner = null;
    target.bannerLayout = null;
    target.imgNoBannerThumbnail = null;
    target.txtNoBannerChallengeName = null;
    target.imgVideoPreview = null;
    target.imgVideoPreviewPlay = null;
    target.videoFrameLayout = null;
    target.imgVideoPreviewAlpha = null;
    target.fullscreenButton = null;
    target.composeDialog = null;
    target.composeSettingsToolbar = null;
    target.txtStartEndDate = null;
    target.layoutGroupAwards = null;
    target.layoutPersonalAwards = null;
    target.layoutParticipationAwards = null;
    target.linearLayoutNewProgramStatus = null;
    target.txtNewProgramStatus = null;
    target.linearLayoutProgramStatus = null;
    target.txtProgramStatusLeft = null;
    target.txtProgramStatusRight = null;
    target.txtAlternativeChallengeStatus = null;
    target.linearLayoutEvent = null;
    target.composeCoachScheduling = null;
    target.composeProgramDocuments = null;
    target.linearLayoutPeerToPeer = null;
    target.linearLayoutSessionsDisplay = null;
    target.recyclerViewSession = null;
    target.imgSessionExpanded = null;
    target.txtEventTime = null;
    target.txtEventLocation = null;
    target.txtEventAddress = null;
    target.txtSectionSeatsRemaining = null;
    target.txtSeatsRemaining = null;
    target.webDescription = null;
    target.linearLayoutFAQ = null;
    target.recyclerViewFAQ = null;
    target.btnDownloadForm = null;
    target.btnAction = null;
    target.txtGroup = null;
    target.txtGroupWarning = null;
    target.layoutGroup = null;
    target.layoutMessages = null;
    target.txtSpecialMessage = null;
    target.btnRemindersGrey = null;
    target.btnRemindersGreen = null;
    target.btnRemindersGreenBackground = null;
    target.btnLeaderBoard = null;
    target.btnShare = null;
    target.btnQuit = null;
    target.btnRemindersEnabledLayout = null;
    target.loadingIndicator = null;
    target.composeBottomRowBeforeJoin = null;
    target.composeProgressBeforeJoin = null;
    target.composeSelfReportProgress = null;
    target.composeSelfReportSubmissions = null;

    // The base binding is unbound last, the reverse of construction, where it bound first.
    super.unbind();
  }
}
