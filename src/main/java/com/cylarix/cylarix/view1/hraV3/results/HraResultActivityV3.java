/*
 * Shows the health-assessment results screen. onCreate hides both top panels and registers three
 * one-shot observers on the shared authentication result: one asks HraV3Helper2 what to show, one
 * sets the app-bar title and the take-assessment text, and one adds an app-bar button when the
 * assessment is enabled. HraV3Helper2 answers through display or error. display stores the
 * DisplayResults and picks the top section (take-assessment prompt, age gauge or nothing) and the
 * bottom section (result list or nothing). The list adapter calls back into openInfoDialog and
 * openGroup, and EventBus events refresh the list, ask for the password again after the app
 * returns to the foreground, or close the screen.
 */
package com.cylarix.cylarix.view1.hraV3.results;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.v3Hra.result.HraConditionTpe;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.util2.DelayHelper;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.hraV3.HraV3Activity;
import com.cylarix.cylarix.view1.hraV3.HraV3Helper2;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.hra.HraV3PasswordCheckDialog;

import kotlin.Lazy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;
import org.parceler.Parcels;

import timber.log.Timber;


public class HraResultActivityV3 extends BaseCylarixActivity implements HRAResultsAdapterV3.ResultsAdapterListenerInterface, HraV3Helper2.Listener {

    /**
     * Koin resolves the presenter on the first getValue call, and all three observer methods read
     * the same authentication LiveData from it.
     */
    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.<AuthenticationPresenter>inject(AuthenticationPresenter.class);


    /**
     * This outer scroller is the one openGroup moves; the list inside it has nested scrolling
     * turned off, so the whole page scrolls as one.
     */
    @BindView(com.hbb20.R.id.scrollView)
    public NestedScrollView scrollView;

    @BindView(R.id.recyclerViewHRAResults)
    public RecyclerView recyclerViewHRAResults;

    @BindView(R.id.layoutTakeHRA) LinearLayout layoutTakeHRA;
    @BindView(R.id.txtTakeHRA) TextView txtTakeHRA;
    @BindView(R.id.btnStart) Button btnStart;
    @BindView(R.id.layoutAgeGauage) LinearLayout layoutAgeGauage;
    @BindView(R.id.imgInfo) ImageView imgInfoAgeGuage;
    @BindView(R.id.ageGage) AgeGage4 ageGage;
    @BindView(R.id.linearLayoutHealthAge) LinearLayout linearLayoutHealthAge;
    @BindView(R.id.txtActualAge) TextView txtActualAge;
    @BindView(R.id.txtHealthAge) TextView txtHealthAge;

    /**
     * Stays null until HraV3Helper2 calls display, which is why openInfoDialog checks it before
     * reading user metrics.
     */
    HraV3Helper2.DisplayResults displayResults;
    /**
     * Built only in initRecyclerViewHRAResults, so it stays null when the bottom section is None
     * or when FullResults arrives without conditions.
     */
    HRAResultsAdapterV3 adapterHRAResults;


    /**
     * Set in onCreate before getDisplayState runs, so the observer can pass it on to HraV3Helper2.
     */
    CylaRixService service;


    /**
     * When results are present, the user metrics go to the dialog as a Parceler-wrapped argument;
     * otherwise the dialog gets an empty bundle.
     */
    @Override
    public void openInfoDialog(HraConditionTpe condition) {

        HraResultInfoDialogV3 infoDialog = new HraResultInfoDialogV3();

        infoDialog.type = condition;

        Bundle bundle = new Bundle();

        if(displayResults != null && displayResults.getHealthResultsResponseData() != null){
            bundle.putParcelable(HraResultInfoDialogV3.EXTRA_CALORIE_RECOMENDATION, Parcels.wrap(displayResults.getHealthResultsResponseData().getUserMetrics()));
        }

        infoDialog.setArguments(bundle);

        infoDialog.show(getSupportFragmentManager(), "");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.view1_activity_hra_result);

        // Binding must follow setContentView, because ButterKnife looks the views up in the layout
        // inflated there.
        ButterKnife.bind(HraResultActivityV3.this);

        initBase();

        // A failure anywhere in this setup is only logged, and any step after the failing one is
        // skipped.
        try{

            service = FakeDaggerNetworking.getCylaRixService();

            // Both top panels start hidden, and displayResults later reveals at most one of them.
            layoutAgeGauage.setVisibility(View.GONE);
            layoutTakeHRA.setVisibility(View.GONE);

            getDisplayState();

            setHraName();

            setupAppBar();

        } catch(Exception exception){
            Timber.d("Error initializing: " + exception.getMessage());
        }

    }


    @Override
    public void onDestroy() {

        super.onDestroy();

    }



    /**
     * Ignores null values without detaching, so the first non-null result still gets through. It
     * then removes its own observer so the helper runs only once, and HraV3Helper2 later calls
     * display or error on this activity.
     */
    private void getDisplayState() {

        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {

            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {

                if(authenticateResult == null){
                    return;
                }

                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this); // Only load this data once.

                HraV3Helper2.Companion.getBurgerAction(HraResultActivityV3.this, service, authenticateResult);

            }
        });



    }

    /**
     * Only logs the error, so both top panels stay hidden.
     */
    @Override
    public void error(String error) {

        Timber.d("HraV3Helper2.Listener: " + error);

    }

    /**
     * A null result is logged and ignored; any other result replaces the stored one and is
     * rendered right away.
     */
    @Override
    public void display(HraV3Helper2.DisplayResults displayResults) {

        if(displayResults == null){

            Timber.d("HraResultActivityV3.display() - displayResults == null");

        } else {

            switch (displayResults.getResultsDisplayBottom()){

                case BiometricResults:
                case FullResults:

                    break;

            }




            this.displayResults = displayResults;

            displayResults();

        }

    }

    /**
     * On top, TakeHRA shows the prompt with a Start button that opens the assessment, AgeGauge
     * draws the gauge, and None leaves both panels hidden. At the bottom, None hides the list and
     * the other three values build the adapter.
     */
    private void displayResults() {

        switch (displayResults.getResultsDisplayTop()){
            case TakeHRA:

                layoutTakeHRA.setVisibility(View.VISIBLE);
                btnStart.setOnClickListener(v -> showHRA());
                break;

            case AgeGauge:

                initAgeGuage();
                break;

            case None:

                break;

        }

        switch (displayResults.getResultsDisplayBottom()){
            case None:

                recyclerViewHRAResults.setVisibility(View.GONE);
                break;

            case FullResults:
            case BiometricResults:
            case EmptyBiometricResults:

                initRecyclerViewHRAResults();
                break;

        }


    }

    /**
     * The inherited right-hand app-bar button is set up only when the user's details report the
     * assessment as enabled; otherwise this method leaves it unchanged.
     */
    private void setupAppBar() {

        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(@Nullable AuthenticateV3Result authenticateResult) {
                if(authenticateResult == null){
                    return;
                }
                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);
                if(authenticateResult.getData().getUser().getUserDetails().getIsHraEnabled()){
                    btnAppBarRight.setImageResource(R.drawable.svg_hra_list_white);
                    btnAppBarRight.setVisibility(View.VISIBLE);
                    btnAppBarRight.setOnClickListener(view1 -> showHRA());
                }
            }
        });
    }

    /**
     * Finishing removes this screen from the back stack, so leaving the assessment does not land
     * on these older results.
     */
    private void showHRA(){

        startActivity(new Intent(HraResultActivityV3.this, HraV3Activity.class));
        finish();

    }

    /**
     * The entity's assessment name sets both the app-bar title and the prompt text. A name that is
     * blank after trimming, such as "  ", falls back to "Health Profile" in both places.
     */
    private void setHraName() {

        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(@Nullable AuthenticateV3Result authenticateResult) {
                if(authenticateResult == null){
                    return;
                }
                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                String hraName = authenticateResult.getData().getEntity().getAssessmentName();

                if(hraName.trim().length() > 0){
                    initBaseAppBar(hraName, AppBarStyle.showBackButton_LeftJustifyTitle);
                    txtTakeHRA.setText(getString(R.string.hra_result_screen_must_take_hra2, hraName));
                } else {
                    initBaseAppBar("Health Profile", AppBarStyle.showBackButton_LeftJustifyTitle);
                    txtTakeHRA.setText(getString(R.string.hra_result_screen_must_take_hra2, "Health Profile"));
                }

            }
        });

    }

    /**
     * Without response data, the gauge panel is hidden and nothing else is set up.
     */
    private void initAgeGuage() {

        if(displayResults.getHealthResultsResponseData() == null){
            layoutAgeGauage.setVisibility(View.GONE);
            return;
        }
        layoutAgeGauage.setVisibility(View.VISIBLE);

        imgInfoAgeGuage.setOnClickListener(v -> openInfoDialog(HraConditionTpe.infoAgeGuage));

        int actualAge = displayResults.getHealthResultsResponseData().getUserMetrics().getAge();
        int ageScore = displayResults.getHealthResultsResponseData().getUserMetrics().getAgeScore();

        // The five labels go up in 5-year steps with the actual age at the 90 mark. For age 40 the
        // labels are 30, 35, 40 and 45, and the needle starts at 25 before startIncrementingGage
        // moves it.
        ageGage.valid = true;
        ageGage.gaugeValue = actualAge - 15;
        ageGage.label0 = actualAge - 10;
        ageGage.label45 = actualAge - 5;
        ageGage.label90 = actualAge;
        int yellowLimit = ageGage.label135 = actualAge + 5;

        // The top label is actual age + 10 unless the health age is higher. For age 40 it is 50,
        // but a health age of 52 makes it 52, so the needle never passes the scale.
        int jumpedGreenArea = actualAge + 10;

        // The top label grows with the health age when it is past the default range
        if(ageScore > jumpedGreenArea){
            ageGage.label180 = ageScore;
        } else {
            ageGage.label180 = jumpedGreenArea;
        }

        // Redraw with the new labels before the animation starts.
        ageGage.invalidate();
        startIncrementingGage();


        txtActualAge.setText(getString(R.string.view_pager_adapter_actual_age, actualAge));
        txtHealthAge.setText(getString(R.string.view_pager_adapter_health_age, ageScore));

            // Green up to the actual age, yellow up to five years above it, red beyond
            if (ageScore <= actualAge) {
                linearLayoutHealthAge.setBackgroundResource(R.drawable.shape_hra_age_gauge_green);
            } else if (ageScore <= yellowLimit) {
                linearLayoutHealthAge.setBackgroundResource(R.drawable.shape_hra_age_gauge_yellow);
            } else {
                linearLayoutHealthAge.setBackgroundResource(R.drawable.shape_hra_age_gauge_red);
            }

    }

    /**
     * Hands the health age to DelayHelper, which moves the gauge toward it. This relies on
     * initAgeGuage having checked already that the response data exists.
     */
    private void startIncrementingGage(){

        int healthAge = displayResults.getHealthResultsResponseData().getUserMetrics().getAgeScore();

        DelayHelper.INSTANCE.incrementGage(healthAge, ageGage);

    }


    /**
     * A vertical list whose size is not fixed and whose nested scrolling is off, so its rows set
     * its height inside the NestedScrollView. Setup errors are logged.
     */
    private void initRecyclerViewHRAResults() {

        try{

            recyclerViewHRAResults.setFocusable(false);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewHRAResults.setLayoutManager(linearLayoutManager);

            recyclerViewHRAResults.setHasFixedSize(false);
            recyclerViewHRAResults.setNestedScrollingEnabled(false);

            // FullResults feeds all four groups from the conditions. The two biometric cases pass
            // only the measurements and leave the other three groups null.
            switch (displayResults.getResultsDisplayBottom()){

                case FullResults:

                    if(displayResults.getHealthResultsResponseData().getConditions() != null){

                        adapterHRAResults = new HRAResultsAdapterV3(HraResultActivityV3.this,
                                displayResults.getHealthResultsResponseData().getConditions().getBiometrics(),
                                displayResults.getHealthResultsResponseData().getConditions().getHabits(),
                                displayResults.getHealthResultsResponseData().getConditions().getDimensions(),
                                displayResults.getHealthResultsResponseData().getConditions().getConditions());

                    }

                    break;

                case BiometricResults:
                case EmptyBiometricResults:

                    adapterHRAResults = new HRAResultsAdapterV3(HraResultActivityV3.this, displayResults.getBiometricData().getMeasurements(), null, null, null);

                    break;

            }

            recyclerViewHRAResults.setAdapter(adapterHRAResults);

        } catch(Exception exception){
            Timber.d("initRecyclerViewHRAResults error: " + exception.getMessage());
        }



    }



    /**
     * Closes the screen directly without calling the default back handling.
     */
    @Override
    public void onBackPressed() {

        finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Set by openGroup; once true, refresh events stop making the list focusable.
     */
    boolean hasScrolledToRecycler = false;

    /**
     * Scrolls a just-opened group's header row up to scrollByY pixels below the top of the screen
     * (the results adapter asks for it through DelayHelper.openGroup once the rows are laid out).
     */
    public void openGroup(@Nullable LinearLayout row, int scrollByY) {
        if (row == null) return;
        hasScrolledToRecycler = true;
        // The target is the list's top in the scroll content plus the row's top in the list, minus
        // the offset. With 800, 300 and 100, the view scrolls to 1000.
        scrollView.smoothScrollTo(0, recyclerViewHRAResults.getTop() + row.getTop() - scrollByY);
    }

    /**
     * Runs on the main thread. Event types not listed here are ignored, and any exception is
     * logged rather than thrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasicEvent basicEvent) {


        try{

            switch(basicEvent.getEventType()){

                case EVENT_HRA_RESULTS_REFRESH:

                    if(!hasScrolledToRecycler){
                        recyclerViewHRAResults.setFocusable(true);
                    }

                    // The adapter recomputes which rows are visible before the full redraw.
                    adapterHRAResults.updateVisibleObjects();
                    adapterHRAResults.notifyDataSetChanged();

                    break;

                case EVENT_FOREGROUND_APP:

                    if(HraV3PasswordCheckDialog.Companion.requirePassword()){
                        Timber.d("Check Password after app foregrounds");
                        new HraV3PasswordCheckDialog().showPopUp(HraResultActivityV3.this);
                    } else{
                        Timber.d("Don't check Password after app foregrounds");
                    }

                    break;

                case OnHraCheckFailure:

                    Timber.d("HRA Check Failure");
                    // A failed check closes the results screen.
                    finish();

                    break;

            }

        } catch(Exception exception){
            Timber.d("Exception in Home.onMessageEvent: " + exception.getMessage());
        }



    }



}
