/*
 * Runs a multi-page assessment questionnaire. It loads the user's assessment outline, fetches one
 * page at a time, shows that page's questions and submits only the answers that changed, then ends
 * with a final step that either submits the whole assessment or opens the results screen. Retrofit
 * callbacks fill shared fields (the outline, the current page and a Gson-made snapshot of it), and
 * every display method and button handler reads them, so the outline must arrive before any page
 * is opened. displayPage picks one of four page modes from the outline and wires Previous and Next
 * to match, while displayPageFinalPage lays the last step over the page content. A
 * table-of-contents dialog and EventBus events call back in to jump between pages, recheck answers
 * or close the screen.
 */
package com.cylarix.cylarix.view1.hraV3;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.v3Hra.hra.FormulaAnswer;
import com.cylarix.cylarix.network1.v3Hra.hra.GetHraPageResponse;
import com.cylarix.cylarix.network1.v3Hra.hra.GetUserHraResponse;
import com.cylarix.cylarix.network1.v3Hra.hra.HraPageSubmissionHelper;
import com.cylarix.cylarix.network1.v3Hra.hra.HraPageUpdateQuestion;
import com.cylarix.cylarix.network1.v3Hra.hra.HraPageV3;
import com.cylarix.cylarix.network1.v3Hra.hra.HraV3Question;
import com.cylarix.cylarix.network1.v3Hra.hra.UserAssessmentStatus;
import com.cylarix.cylarix.network1.v3Hra.hra.V3HraPageStub;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.util2.DelayHelper;
import com.cylarix.cylarix.util2.PreferencesUtil;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.BrandHelper;
import com.cylarix.cylarix.view1.hraV3.hraQuestion.GetAnswerResult;
import com.cylarix.cylarix.view1.hraV3.hraQuestion.HraQuestionAdapterV3;
import com.cylarix.cylarix.view1.hraV3.hraQuestion.HraQuestionUtil;
import com.cylarix.cylarix.view1.hraV3.pagePicker.HraPageAdapterV3;
import com.cylarix.cylarix.view1.hraV3.pagePicker.HraPageChooserDialogV3;
import com.cylarix.cylarix.view1.hraV3.results.HraResultActivityV3;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.ButtonStyle;
import com.cylarix.cylarix.view3.UIHelper;
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper;
import com.cylarix.cylarix.view3.hra.HraV3PasswordCheckDialog;
import com.cylarix.cylarix.view4.you.YouRefreshHelper;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Also acts as the listener for the page chooser dialog, which calls back through
 * openHRAPage(String), showHRALastPage and showHRAResultsTab.
 */
public class HraV3Activity extends BaseCylarixActivity implements HraPageAdapterV3.HraPageAdapterListener {

    /**
     * Crosses two facts from the outline: whether the shown page has a following visible page, and
     * whether the assessment can still be edited. Regular pages submit on Next, ReadOnly pages
     * just navigate, and the two last-page modes lead to the final step.
     */
    enum PageMode {
        Regular,
        ReadOnly,
        RegularLastPage,
        ReadOnlyLastPage
    }

    /**
     * Chooses how the page's info block is shown: a swipeable pager when there is both an image
     * and text, a single view when only one exists, or nothing.
     */
    enum PagerModeEnum {
        Show,
        ImageOnly,
        TextOnly,
        Hide
    }

    /**
     * Any extra stored under this key, whatever its value, sets forceHRAFirstPage in onCreate.
     */
    public static final String EXTRA_FORCE_HRA_FIRST_PAGE = "EXTRA_FORCE_HRA_FIRST_PAGE";

    boolean forceHRAFirstPage = false;
    /**
     * The page id the activity last navigated to from the outline, set on first load and after
     * each successful page submit.
     */
    String currentHraPageId;
    /**
     * The id of the page most recently returned by the server, passed to the chooser dialog as the
     * page being displayed.
     */
    String currentDisplayPageId;

    /**
     * Set only by networkV3GetHRA. Almost every method dereferences it, so none of them may run
     * before that first response arrives.
     */
    GetUserHraResponse v3HraOutline;

    /**
     * The page being shown. Its question objects are handed to the question adapter, which edits
     * them in place as the user answers.
     */
    public HraPageV3 pageV3;
    // The page as the server sent it, to find what the user changed on it.
    HraPageV3 pageV3Original;

    @BindView(R.id.btnPrevious)
    MaterialButton btnPrevious;
    @BindView(R.id.btnNext)
    MaterialButton btnNext;
    @BindView(R.id.btnTOC)
    ImageButton btnTOC;
    @BindView(R.id.recyclerViewHRAQuestions)
    RecyclerView recyclerViewHRAQuestions;
    /**
     * Refers to the current page's contents list, and is reassigned each time a page loads.
     */
    ArrayList<HraV3Question> questions;
    HraQuestionAdapterV3 adapterHRAQuestions;
    @BindView(com.hbb20.R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.layoutButtons)
    LinearLayout layoutButtons;

    @BindView(R.id.layoutTitle)
    RelativeLayout layoutTitle;
    @BindView(R.id.txtPageName)
    TextView txtPageName;
    @BindView(R.id.txtPageText)
    WebView txtPageText;
    @BindView(R.id.imgPageImage)
    ImageView imgPageImage;
    @BindView(R.id.view_pager)
    WrapContentViewPager viewPager;
    @BindView(R.id.worm_dots_indicator)
    SpringDotsIndicator wormDotsIndicator;

    @BindView(R.id.progressBarCenter)
    LinearLayout progressBarCenter;
    @BindView(R.id.linearLayoutProgress)
    LinearLayout linearLayoutProgress;
    @BindView(R.id.linearLayoutProgressLeft)
    LinearLayout linearLayoutProgressLeft;
    @BindView(R.id.linearLayoutProgressRight)
    LinearLayout linearLayoutProgressRight;
    @BindView(R.id.linearLayoutPercent)
    LinearLayout linearLayoutPercent;
    @BindView(R.id.txtProgress2)
    TextView txtProgress2;
    @BindView(R.id.progressBarLeft)
    View progressBarLeft;

    @BindView(R.id.linearLayoutFinalPage)
    LinearLayout linearLayoutFinalPage;
    @BindView(R.id.linearLayoutHraContent)
    LinearLayout linearLayoutHraContent;
    @BindView(R.id.txtFinalPageHeader)
    TextView txtFinalPageHeader;
    @BindView(R.id.txtFinalPageContent)
    TextView txtFinalPageContent;

    /**
     * Taken from the outline when it loads, and sent with every page submit and with the final
     * assessment submit.
     */
    String progressId = "";

    CylaRixService service;

    /**
     * Resolved lazily through Koin. Its authenticate result is needed both for the app bar title
     * and to build the question adapter.
     */
    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);

    /**
     * The last-page test comes first and the edit test second. For example, a page with no next
     * visible page in an editable assessment gives RegularLastPage, and the same page in a locked
     * assessment gives ReadOnlyLastPage.
     */
    private PageMode getPageModeEnum() {
        if (v3HraOutline.getData().getNextVisiblePage(this.pageV3.getPageId()) == null) {
            if (v3HraOutline.getData().canEdit()) {
                return PageMode.RegularLastPage;
            } else {
                return PageMode.ReadOnlyLastPage;
            }
        } else {
            if (v3HraOutline.getData().canEdit()) {
                return PageMode.Regular;
            } else {
                return PageMode.ReadOnly;
            }
        }
    }

    /**
     * Image and text count as present only when non-null and non-empty for Show and ImageOnly, but
     * TextOnly checks only that text is non-null. So an image "x.png" with empty text gives
     * ImageOnly, and a null image with empty text gives TextOnly.
     */
    private PagerModeEnum getPagerModeEnum() {
        if (pageV3.getInfo() != null) {
            if (    pageV3.getInfo().getImage() != null &&
                    pageV3.getInfo().getImage().length() > 0 &&
                    pageV3.getInfo().getText() != null    &&
                    pageV3.getInfo().getText().length() > 0) {

                return PagerModeEnum.Show;

            } else if (pageV3.getInfo().getImage() != null && pageV3.getInfo().getImage().length() > 0) {
                return PagerModeEnum.ImageOnly;
            } else if (pageV3.getInfo().getText() != null) {
                return PagerModeEnum.TextOnly;
            }
        }
        return PagerModeEnum.Hide;
    }

    /**
     * Each case sets the visibility of all four views (pager, dots, web text and image) or
     * delegates to setupPager, so no view keeps its state from the previous page.
     */
    private void displayPager() {
        PagerModeEnum eResult = getPagerModeEnum();
        switch (eResult) {
            case Show:
                // setupPager makes the pager and dots visible, so only the standalone text and
                // image views are hidden here.
                setupPager(pageV3.getInfo().getImage(), pageV3.getInfo().getCleanText());
                txtPageText.setVisibility(View.GONE);
                imgPageImage.setVisibility(View.GONE);
                break;
            case ImageOnly:
                wormDotsIndicator.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                txtPageText.setVisibility(View.GONE);
                imgPageImage.setVisibility(View.VISIBLE);
                Glide.with(imgPageImage)
                        .load(pageV3.getInfo().getImage())
                        .into(imgPageImage);
                break;
            case TextOnly:
                wormDotsIndicator.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                txtPageText.setVisibility(View.VISIBLE);
                // The cleaned text is wrapped in a minimal HTML page with an inline text colour
                // and size so the WebView renders it like the rest of the screen.
                String formatted = "<html><body style=\"color:#202020; font-size: 12pt;\">" + pageV3.getInfo().getCleanText() + "</body></html>";
                txtPageText.loadDataWithBaseURL("", formatted, "text/html", "UTF-8", "");
                imgPageImage.setVisibility(View.GONE);
                break;
            case Hide:
                wormDotsIndicator.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                txtPageText.setVisibility(View.GONE);
                imgPageImage.setVisibility(View.GONE);
                break;
            default:
                wormDotsIndicator.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                txtPageText.setVisibility(View.GONE);
                imgPageImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * First network step, started from onCreate. It loads the outline and then decides which page
     * to open.
     */
    private void networkV3GetHRA() {
        Call<GetUserHraResponse> call = service.getHraV3();
        RetryUtil.enqueueWithRetry(
                call,
                new CallbackWithRetry<GetUserHraResponse>(call) {
                    @Override
                    public void onResponse(Call<GetUserHraResponse> call, Response<GetUserHraResponse> response) {
                        if (response.body() != null) {
                            // The outline and progressId must be stored before openHRAPage runs,
                            // because openHRAPage reads the progress id from the outline.
                            v3HraOutline = response.body();
                            progressId = v3HraOutline.getData().getUserAssessmentProgressId();

                            if (v3HraOutline.getData().getUserAssessmentStatusEnum() == UserAssessmentStatus.InProgress) {
                                // In progress: open the furthest page reached so far
                                String maxPageId = v3HraOutline.getData().getCurrentPageId();
                                currentHraPageId = maxPageId;
                                openHRAPage(currentHraPageId);
                            } else {
                                // Completed: open the last visible page and show the final step
                                V3HraPageStub stub = v3HraOutline.getData().getLastVisiblePage();
                                currentHraPageId = stub.getPageId();
                                openHRAPage(currentHraPageId, true);
                            }
                        }

                    }
                    @Override
                    public void onFailure(Call<GetUserHraResponse> call, Throwable t) {

                    }
                });
    }

    @Override
    public void openHRAPage(String pageId) {
        openHRAPage(pageId, false);
    }

    public void openHRAPage(String pageId, boolean showFinalPage) {
        // This local shadows the progressId field and reads the same value straight from the
        // outline.
        String progressId = v3HraOutline.getData().getUserAssessmentProgressId();
        Call<GetHraPageResponse> call = service.getHraPage(progressId, pageId);
        RetryUtil.enqueueWithRetry(
                call,
                new CallbackWithRetry<GetHraPageResponse>(call) {
                    @Override
                    public void onResponse(Call<GetHraPageResponse> call, Response<GetHraPageResponse> response) {
                        if (response.body() == null) {
                            Timber.d("Error: service.getHraPage");
                        } else {
                            pageV3 = response.body().getData();
                            // A Gson round trip builds a separate object graph from the page, so
                            // the adapter's edits to pageV3 never reach this snapshot.
                            // getPageUpdate later diffs the two to find the changed answers.
                            pageV3Original = new Gson().fromJson(new Gson().toJson(pageV3), HraPageV3.class);
                            currentDisplayPageId = pageV3.getPageId();

                            questions = pageV3.getContents();

                            // displayPage always runs first so progress, Previous and the
                            // questions are set up. The final-step view then overlays the content
                            // and rewires Previous and Next. An assessment still in progress gets
                            // the submit-able final step; any other status gets the read-only one.
                            if (showFinalPage) {
                                if (v3HraOutline.getData().getUserAssessmentStatusEnum() == UserAssessmentStatus.InProgress) {
                                    displayPage();
                                    displayPageFinalPage(PageMode.RegularLastPage);
                                } else {
                                    displayPage();
                                    displayPageFinalPage(PageMode.ReadOnlyLastPage);
                                }
                            } else {
                                displayPage();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetHraPageResponse> call, Throwable t) {
                        Timber.d("Error: service.getHraPage");
                    }
                });
    }

    /**
     * Renders the current pageV3 without any network call, which is why the final step's Previous
     * button can call it directly to return to the last page.
     */
    private void displayPage() {
        // Scrolls to the top so a newly opened page does not start at the old scroll offset.
        scrollView.fullScroll(View.FOCUS_UP);

        PageMode eResult = getPageModeEnum();

        initTOC();

        if (eResult == PageMode.Regular) {
            // Only Regular pages show the outline's progress. The float is truncated, so a
            // progress of 87.9 shows as 87%. Every other mode shows 100%.
            int iPercentProgress = (int) v3HraOutline.getData().getProgress();
            updateProgress(iPercentProgress);
        } else {
            updateProgress(100);
        }

        boolean enablePrevious = (v3HraOutline.getData().getPreviousVisiblePage(pageV3.getPageId()) != null);
        setPreviousEnabled(enablePrevious);
        btnPrevious.setOnClickListener(v -> openPreviousPage());

        // Reset on each render because displayPageFinalPage relabels this button as Submit or
        // Results.
        btnNext.setText(getString(R.string.general_next));

        switch (eResult) {
            case Regular:
                btnNext.setOnClickListener(v -> {
                    // Formula answers must be refreshed before the diff, because getPageUpdate
                    // takes them as input.
                    this.updateFormulaAnswers();

                    HraPageSubmissionHelper.Companion helper = HraPageSubmissionHelper.Companion;
                    ArrayList<HraPageUpdateQuestion> hraPageUpdateQuestionList = helper.getPageUpdate(pageV3Original, pageV3, v3HraOutline.getData().getFormulaAnswers());

                    boolean hraInProgress = v3HraOutline.getData().getUserAssessmentStatusEnum() == UserAssessmentStatus.InProgress;
                    boolean pageHasBeenSubmitted = v3HraOutline.getData().pageAlreadySubmitted(pageV3.getPageId());
                    boolean hasNotChanged = hraPageUpdateQuestionList.size() == 0;
                    // All three conditions are needed to skip the request. For example, revisiting
                    // an already submitted page during an in-progress assessment and changing
                    // nothing opens the next visible page directly, while any change or a first
                    // visit goes through submitHraPage.
                    if (hraInProgress && hasNotChanged && pageHasBeenSubmitted) {
                        // Already submitted and unchanged: move on without resubmitting
                        V3HraPageStub stub = v3HraOutline.getData().getNextVisiblePage(pageV3.getPageId());
                        openHRAPage(stub.getPageId());
                    } else {
                        this.submitHraPage(false);
                    }
                });
                break;
            case ReadOnly:
                btnNext.setOnClickListener(v -> {
                    V3HraPageStub stub = v3HraOutline.getData().getNextVisiblePage(pageV3.getPageId());
                    openHRAPage(stub.getPageId());
                });
                break;
            case RegularLastPage:
                btnNext.setOnClickListener(v -> {
                    // On the last editable page, Next submits the page and then shows the final
                    // step from the submit callback.
                    submitHraPage(true);
                });
                break;
            case ReadOnlyLastPage:
                btnNext.setOnClickListener(v -> {
                    // A completed assessment's last page goes straight to the read-only final step
                    // with no submit.
                    displayPageFinalPage(PageMode.ReadOnlyLastPage);
                });
                break;
        }

        this.displayPageHRAQuestions();
    }

    /**
     * Swaps the final-step layout back out, because the same screen hosts both views.
     */
    private void displayPageHRAQuestions() {
        this.linearLayoutFinalPage.setVisibility(View.GONE);
        this.linearLayoutHraContent.setVisibility(View.VISIBLE);

        this.txtPageName.setText(pageV3.getName());
        this.layoutTitle.setVisibility(View.VISIBLE);
        BrandHelper.setRelativeLayoutBackgroundNoAlpha(layoutTitle);

        displayPager();

        // Reassigned here as well as in openHRAPage, so the recycler setup below always uses the
        // contents of the current pageV3.
        questions = pageV3.getContents();

        this.initRecyclerViewQuestionsV3();
    }

    /**
     * Called by the page chooser to jump to the final step. It refetches the last visible page so
     * displayPage has that page to fall back to.
     */
    @Override
    public void showHRALastPage() {
        V3HraPageStub stub = v3HraOutline.getData().getLastVisiblePage();

        openHRAPage(stub.getPageId(), true);
    }

    /**
     * Only the two last-page modes set the title, texts and Next action. Any other mode passed in
     * just swaps the layouts and rewires Previous.
     */
    private void displayPageFinalPage(PageMode eResult) {
        this.linearLayoutFinalPage.setVisibility(View.VISIBLE);
        this.linearLayoutHraContent.setVisibility(View.GONE);

        // Previous is styled enabled and wired to displayPage, which re-renders the same pageV3
        // and restores the normal Next handler.
        UIHelper.INSTANCE.styleButton(btnPrevious, ButtonStyle.Branding, true);
        btnPrevious.setEnabled(true);
        btnPrevious.setOnClickListener(v -> displayPage());

        if (eResult == PageMode.RegularLastPage) {
            this.txtPageName.setText(getString(R.string.hra_title_final_step));

            this.txtFinalPageHeader.setText( getString(R.string.hra_heading_final_step));
            txtFinalPageContent.setText( getString(R.string.hra_message_html_complete));

            btnNext.setText(R.string.general_submit);
            btnNext.setOnClickListener(v -> {
                // Marks the home screen for refresh before submitting, so it reflects the
                // completed assessment afterwards.
                HomeRefreshHelper.INSTANCE.setIsDirty();
                this.submitHRA();
            });
        }

        if (eResult == PageMode.ReadOnlyLastPage) {
            this.txtPageName.setText(getString(R.string.hra_title_complete));

            this.txtFinalPageHeader.setText(getString(R.string.hra_heading_complete));
            this.txtFinalPageContent.setText(getString(R.string.hra_message_html_complete));

            this.btnNext.setText(R.string.general_results);
            this.btnNext.setOnClickListener(v -> {
                // Both the home and You screens are marked for refresh before leaving for results.
                HomeRefreshHelper.INSTANCE.setIsDirty();
                YouRefreshHelper.INSTANCE.setIsDirty();

                openHRAResultsActivity();
            });
        }
    }

    /**
     * Observes the shared authenticate result and removes itself on the first non-null value, so
     * the app bar is built only once even if the result changes later.
     */
    private void setHraName() {
        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {
                if (authenticateResult == null) return;

                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                String assessmentName = authenticateResult.getData().getEntity().getAssessmentName();
                // An assessment name that is empty after trimming falls back to the fixed title.
                if (assessmentName.trim().length() > 0) {
                    initBaseAppBar(assessmentName, AppBarStyle.showBackButton_LeftJustifyTitle);
                } else {
                    initBaseAppBar("Health Profile", AppBarStyle.showBackButton_LeftJustifyTitle);
                }

                btnAppBarRight.setImageResource(R.drawable.svg_burger_hra_heart2);
                // Shrinks the right app bar button by 22 in both height and width from its current
                // layout params before showing it.
                btnAppBarRight.getLayoutParams().height = btnAppBarRight.getLayoutParams().height - 22;
                btnAppBarRight.getLayoutParams().width = btnAppBarRight.getLayoutParams().width - 22;
                btnAppBarRight.setVisibility(View.VISIBLE);
                btnAppBarRight.setOnClickListener(v -> openHRAResultsActivity());
            }
        });
    }

    /**
     * Rebinds the table-of-contents button on every page render so the dialog always receives the
     * current outline and page.
     */
    private void initTOC() {
        btnTOC.setOnClickListener(v -> {
         // Runs first so the outline placed in the dialog's arguments carries the formula answers
         // from the current page's questions.
         this.updateFormulaAnswers();

            Bundle args = new Bundle();
            args.putParcelable(HraPageChooserDialogV3.EXTRA_ASSESSMENT, Parcels.wrap(v3HraOutline));
            args.putParcelable(HraPageChooserDialogV3.EXTRA_CURRENT_PAGE, Parcels.wrap(pageV3));
            args.putString(HraPageChooserDialogV3.EXTRA_CURRENT_DISPLAY_PAGE_ID, currentDisplayPageId);
            args.putString(HraPageChooserDialogV3.EXTRA_CURRENT_HRA_PAGE_ID, v3HraOutline.getData().getCurrentPageId());

            HraPageChooserDialogV3 dialog = new HraPageChooserDialogV3();
            dialog.setArguments(args);
            // The dialog calls back into this activity to open a page, show the final step or open
            // results.
            dialog.listener = HraV3Activity.this;
            dialog.show(getSupportFragmentManager(), "");
        });
    }

    /**
     * For each question on the page, every formula answer with the same question id has its answer
     * replaced by a one-element list holding that question's display value. Formula answers for
     * questions on other pages are left alone. The cost is questions times formula answers.
     */
    private void updateFormulaAnswers() {
        for(HraV3Question question : pageV3.getContents()) {
            for(FormulaAnswer formulaAnswer: v3HraOutline.getData().getFormulaAnswers()) {
                if(formulaAnswer.getQuestionId().equals(question.getId())) {
                    GetAnswerResult answer = HraQuestionUtil.Companion.getDisplayAnswerSingle(question,false);

                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.add(answer.getValue());

                    formulaAnswer.setAnswer(arrayList);
                }
            }

        }
    }

    /**
     * Waits for a non-null authenticate result, which the adapter needs, and then detaches itself
     * so each call builds exactly one adapter.
     */
    private void initRecyclerViewQuestionsV3() {
        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {
                if (authenticateResult == null) return;
                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                LinearLayoutManager layoutManager = new LinearLayoutManager(HraV3Activity.this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerViewHRAQuestions.setLayoutManager(layoutManager);
                recyclerViewHRAQuestions.setHasFixedSize(false);

                // Indexes the page's questions by id for the adapter. If two questions share an
                // id, the later one wins.
                HashMap<String, HraV3Question> questionHashMap = new HashMap<>();
                for (HraV3Question question : questions) {
                    questionHashMap.put(question.getId(), question);
                }

                adapterHRAQuestions = new HraQuestionAdapterV3(questions, questionHashMap, HraV3Activity.this, authenticateResult, v3HraOutline.getData().getFormulaAnswers());
                adapterHRAQuestions.canEdit = v3HraOutline.getData().canEdit();
                recyclerViewHRAQuestions.setAdapter(adapterHRAQuestions);

                // Rechecks Next on every layout pass, so the button follows the adapter's validity
                // once rows are laid out.
                recyclerViewHRAQuestions.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustNextButton());

                // Sizing the view cache to the question count lets every row keep its view when
                // scrolled off-screen.
                recyclerViewHRAQuestions.setItemViewCacheSize(questions.size());
            }
        });
    }

    /**
     * Puts both buttons in their disabled style until the first page arrives. displayPage later
     * decides whether Previous is enabled.
     */
    private void initPreviousNextButtons() {
        setPreviousEnabled(false);

        setNextEnabled(false);

        btnPrevious.setOnClickListener(v -> {
            openPreviousPage();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view1_activity_hra);

        ButterKnife.bind(this);

        initBase();

        setTheme(R.style.HraControl);

        this.service = FakeDaggerNetworking.getCylaRixService();

        // The progress indicators stay invisible until updateProgress runs for the first page.
        progressBarCenter.setVisibility(View.INVISIBLE);
        txtProgress2.setVisibility(View.INVISIBLE);
        linearLayoutPercent.setVisibility(View.INVISIBLE);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_FORCE_HRA_FIRST_PAGE)) {
            forceHRAFirstPage = true;
        }

        initPreviousNextButtons();
        networkV3GetHRA();
        setHraName();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Used when the page info has both an image and text. The indicator is attached only after the
     * adapter is set, so it can read the pages from the pager.
     */
    public void setupPager(String imageUri, String text) {
        // Show the pager with its indicator dots
        wormDotsIndicator.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        HraDotIndicatorPagerAdapter adapter = new HraDotIndicatorPagerAdapter();
        adapter.description = text;
        adapter.imageUri = imageUri;
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        wormDotsIndicator.setViewPager(viewPager);

        DelayHelper.INSTANCE.setupPager(viewPager, adapter);
    }

    /**
     * Shows the progress views and resizes the two halves of the bar by layout weight. For 40%,
     * the left half gets weight 0.4 and the right half 0.6.
     */
    public void updateProgress(int percentProgress) {

        progressBarCenter.setVisibility(View.VISIBLE);
        txtProgress2.setVisibility(View.VISIBLE);
        linearLayoutPercent.setVisibility(View.VISIBLE);

        txtProgress2.setText(percentProgress + "%");

        // Assumes the bar's background is a state list whose current drawable is an inset around a
        // gradient. If any cast fails, the colour change is skipped and logged.
        try {
            StateListDrawable stateListDrawable = (StateListDrawable) progressBarLeft.getBackground();
            InsetDrawable insetDrawable = (InsetDrawable) stateListDrawable.getCurrent();
            GradientDrawable gradientDrawable = (GradientDrawable) insetDrawable.getDrawable();
            // Zero progress uses a fixed colour, and any other value uses the brand colour.
            if (percentProgress == 0) {
                gradientDrawable.setColor(Color.parseColor("#ececec"));
            } else {
                gradientDrawable.setColor(BrandHelper.getBrandColor());
            }
        } catch (Exception e) {
            Timber.d("Error with progress bar");
        }

        float progress = (float) ((float) percentProgress / 100.0);
        float antiProgress = (float) (1.0 - progress);

        BrandHelper.setLinearLayoutBackgroundNoAlpha(this.linearLayoutProgressLeft);

        // Converts 28 dp to pixels. At a display density of 2.0 that is 56 px, rounded to the
        // nearest integer.
        float intPixelsFloat = (28 * (this.linearLayoutProgressLeft.getContext().getResources().getDisplayMetrics().density));
        int intPixels = Math.round(intPixelsFloat);

        // A width of 0 lets the weight alone decide each half's share of the row's width.
        LinearLayout.LayoutParams linearLayoutProgressLeftLayoutParams = new LinearLayout.LayoutParams(0, intPixels, progress);
        LinearLayout.LayoutParams linearLayoutProgressRightLayoutParams = new LinearLayout.LayoutParams(0, intPixels, antiProgress);

        this.linearLayoutProgressLeft.setLayoutParams(linearLayoutProgressLeftLayoutParams);
        this.linearLayoutProgressRight.setLayoutParams(linearLayoutProgressRightLayoutParams);
    }

    @Override
    public void showHRAResultsTab() {
        this.openHRAResultsActivity();
    }

    /**
     * Next is enabled only while the question adapter reports the page's answers as valid. The
     * adapter must already exist when this runs.
     */
    protected void adjustNextButton()
    {
        setNextEnabled(adapterHRAQuestions.isValid());
    }

    private void setPreviousEnabled(boolean enabled) {
        UIHelper.INSTANCE.styleButton(btnPrevious, ButtonStyle.Branding, enabled);
    }

    private void setNextEnabled(boolean enabled) {
        UIHelper.INSTANCE.styleButton(btnNext, ButtonStyle.Branding, enabled);
    }

    /**
     * Finishes this activity, so going back from the results screen does not return here.
     */
    private void openHRAResultsActivity()
    {
        Intent next = new Intent(this, HraResultActivityV3.class);
        startActivity(next);
        finish();
    }

    // region Previous page

    private void openPreviousPage()
    {
        Timber.d("Current Page: " + pageV3.getPageId());

        // On the first page there is no previous visible page, and the click does nothing.
        V3HraPageStub stub = v3HraOutline.getData().getPreviousVisiblePage(pageV3.getPageId());
        if(stub != null) {
            Timber.d("Previous Page: " + stub.getPageId());
            openHRAPage(stub.getPageId());
        }
    }

    // endregion // Previous page handling

    // region Next/PageSubmit

    private void submitHraPage(boolean isLastPage) {
        // Next is disabled both as a view and in its styling, so it cannot be pressed again while
        // the submit is pending.
        btnNext.setEnabled(false);
        setNextEnabled(false);

        // Formula answers are refreshed before the diff, so the submitted update list includes
        // them.
        this.updateFormulaAnswers();

        HraPageSubmissionHelper.Companion helper = HraPageSubmissionHelper.Companion;
        ArrayList<HraPageUpdateQuestion> hraPageUpdateQuestionList = helper.getPageUpdate(pageV3Original, pageV3, v3HraOutline.getData().getFormulaAnswers());

        // Only the questions that differ from the snapshot taken when the page loaded are sent.
        Call<Object> call = service.submitHraPage(hraPageUpdateQuestionList, progressId, pageV3.getPageId());
        RetryUtil.enqueueWithRetry(
                call,
                new CallbackWithRetry<Object>(call) {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        btnNext.setEnabled(true);
                        if (response.body() == null) {
                            // A response without a body is passed to the shared error handler, and
                            // Next keeps its disabled style until an answer change revalidates it.
                            onErrorResponse(response.code());
                            setNextEnabled(false);
                        } else {
                            if(response.body() != null) {
                                // After the last page, the final step is shown instead of opening
                                // another page.
                                if(isLastPage) {

                                    displayPageFinalPage(PageMode.RegularLastPage);
                                } else {
                                    // The next visible page is computed from the page just
                                    // submitted before any navigation changes pageV3.
                                    V3HraPageStub stub = v3HraOutline.getData().getNextVisiblePage(pageV3.getPageId());

                                    // The outline's current page only moves forward when the
                                    // page just submitted had not been submitted before.
                                    // Resubmitting an earlier, already-submitted page therefore
                                    // leaves the recorded furthest page where it was.
                                    if(!v3HraOutline.getData().pageAlreadySubmitted(pageV3.getPageId())) {
                                        v3HraOutline.getData().setCurrentPageId(stub.getPageId());
                                    }

                                    currentHraPageId = stub.getPageId();
                                    openHRAPage(currentHraPageId);
                                }
                            } else {
                                Snackbar snackbar = Snackbar.make(layoutButtons, getString(R.string.general_error), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // The button is re-enabled as a view so the user can retry once answers
                        // revalidate, but it is styled as disabled for now.
                        btnNext.setEnabled(true);
                        Snackbar snackbar = Snackbar.make(layoutButtons, getString(R.string.general_error), Snackbar.LENGTH_LONG);
                        snackbar.show();

                        setNextEnabled(false);
                    }
                });

        // Runs right after the request is queued, not when it succeeds, so the timer updates even
        // if the submit fails.
        PreferencesUtil.INSTANCE.updateHRATimer();
    }

    /**
     * Submits the whole assessment under progressId. Only a response with a body leads on to the
     * results screen.
     */
    private void submitHRA()
    {
        btnNext.setEnabled(false);
        Call<Object> submitCall = service.submitHraV3(progressId);
        RetryUtil.enqueueWithRetry(
                submitCall,
                new CallbackWithRetry<Object>(submitCall) {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.body() == null) {
                            // Next is re-enabled so the user can retry after a failed submit.
                            btnNext.setEnabled(true);
                            onErrorResponse(response.code());
                        } else {

                            DelayHelper.INSTANCE.openHRAResultsActivity(HraV3Activity.this, btnNext);
                        }
                    }
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        btnNext.setEnabled(true);
                        Snackbar.make(layoutButtons, "Error", Snackbar.LENGTH_LONG).show();

                    }
                });
    }

    // endregion // Next/PageSubmit

    // region Eventbus

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasicEvent event) {

        try {
            // EventBus delivers these on the main thread, so the views and adapter can be updated
            // directly.
            switch (event.getEventType()) {
                case EVENT_HRA_VALUE_CHANGED:

                    // Any answer change rechecks whether Next can be enabled.
                    adjustNextButton();

                    // The id map is rebuilt from the current question objects before the adapter
                    // refreshes which questions it shows.
                    HashMap<String, HraV3Question> questionHashMap = new HashMap<>();
                    for (HraV3Question question : questions) {
                        questionHashMap.put(question.getId(), question);
                    }
                    adapterHRAQuestions.questionHashMap = questionHashMap;

                    adapterHRAQuestions.updateVisibleQuestions();
                    break;
                case EVENT_FOREGROUND_APP:
                    // When the app returns to the foreground, the password dialog is shown only if
                    // the dialog's own check says a password is required.
                    if(HraV3PasswordCheckDialog.Companion.requirePassword()) {
                        Timber.d("Check Password after app foregrounds");
                        new HraV3PasswordCheckDialog().showPopUp(this);
                    } else {
                        Timber.d("Don't check Password after app foregrounds");
                    }
                    break;
                case OnHraCheckFailure:
                    Timber.d("HRA Check Failure");
                    // A failed check closes the questionnaire screen.
                    finish();
            }
        } catch(Exception e) {
            // Any exception while handling an event is logged and not rethrown. This includes an
            // answer-change event that arrives before the adapter exists.
            Timber.d("Exception in Home.onMessageEvent: " + e.getMessage());
        }
    }

    // endregion // Eventbus
}
