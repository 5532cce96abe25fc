/*
 * Shows the detail for one health-assessment result, passed in the intent as a Parceler-wrapped
 * Result. The condition name becomes the title, the HTML overview goes into a WebView, and the
 * link data decides which of two action buttons appear. Join-challenge opens the available
 * programs for the personal section, filtered by the result's challenge tags. The university
 * button stores the curriculum id in UniversityHelper and returns to the bottom-navigation screen.
 */
package com.cylarix.cylarix.view1.hraV3.results;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.v3Hra.result.HraConditionTpe;
import com.cylarix.cylarix.network1.v3Hra.result.LinkData;
import com.cylarix.cylarix.network1.v3Hra.result.Result;
import com.cylarix.cylarix.repositories.programs.ProgramsPresenter;
import com.cylarix.cylarix.repositories.programs.StubSection;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view3.home.SelectedPlanYear;
import com.cylarix.cylarix.view3.home.available.AvailableProgramsActivity;
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity;
import com.cylarix.cylarix.view4.university.UniversityHelper;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;
import org.parceler.Parcels;

public class HraResultDetailActivityV3 extends BaseCylarixActivity {

    /**
     * Resolved on first use and read only by clickChallenge.
     */
    public Lazy<ProgramsPresenter> programsPresenter = KoinJavaComponent.<ProgramsPresenter>inject(ProgramsPresenter.class);


    /**
     * Intent key for the Parceler-wrapped Result that callers must supply.
     */
    public static final String EXTRA_CONDITION = "EXTRA_CONDITION";


    @BindView(R.id.txtDescription) TextView txtDescription;
    @BindView(R.id.relativeLayoutJoinChallenge) RelativeLayout relativeLayoutJoinChallenge;
    @BindView(R.id.txtJoinChallenge) TextView txtJoinChallenge;
    @BindView(R.id.imgAdd) ImageView imgAdd;
    @BindView(R.id.relativeLayoutUniversity) RelativeLayout relativeLayoutUniversity;
    @BindView(R.id.imgUniversity) ImageView imgUniversity;
    @BindView(R.id.txtUniversity) TextView txtUniversity;
    @BindView(R.id.linearLayoutUniversity) LinearLayout linearLayoutUniversity;
    @BindView(R.id.hraButtonDivider) ImageView hraButtonDivider;


    @BindView(R.id.webView) WebView webView;



    CylaRixService service;


    /**
     * Kept from onCreate so both click handlers can read the challenge tags and the curriculum id.
     */
    LinkData linkData;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        service = FakeDaggerNetworking.getCylaRixService();

        Result condition = null;

        String activityTitle = "";

        String conditionDetail = "";

        boolean showWebView = false;

        Intent intent = getIntent();

        // Whenever the extra is present, the overview is treated as HTML for the WebView.
        if(intent.hasExtra(EXTRA_CONDITION)){
            condition = (Result) Parcels.unwrap(intent.getParcelableExtra(EXTRA_CONDITION));
            activityTitle = condition.getConditionName();
            conditionDetail = condition.getOverview();
            showWebView = true;
        }

        // Maps the type string onto the enum; a string that matches no case keeps biometrics.
        HraConditionTpe conditionTpe = HraConditionTpe.biometrics;

        switch(condition.getConditionType()){

            case "Biometrics":
                conditionTpe = HraConditionTpe.biometrics;
                break;

            case "Dimensions":
                conditionTpe = HraConditionTpe.dimensions;
                break;

            case "Habits":
                conditionTpe = HraConditionTpe.habits;
                break;

            case "Conditions":
                conditionTpe = HraConditionTpe.conditions;
                break;

        }


        // The layout is set only after the intent is read, and binding, base setup and the app bar
        // follow in that order.
        setContentView(R.layout.view1_activity_hra_result_detail);
        ButterKnife.bind(HraResultDetailActivityV3.this);
        initBase();
        initBaseAppBar(activityTitle, AppBarStyle.showBackButton_LeftJustifyTitle);



        linkData = condition.getLinkData();

        // The challenge button needs both the flag and at least one tag. When it is hidden, the
        // divider goes and weightSum 0 lets the remaining child set the row's width.
        if(linkData.getHasChallenges() && !linkData.getChallengeTags().isEmpty()){
            relativeLayoutJoinChallenge.setVisibility(View.VISIBLE);
            relativeLayoutJoinChallenge.setOnClickListener(v -> clickChallenge());
        } else {
            relativeLayoutJoinChallenge.setVisibility(View.GONE);
            hraButtonDivider.setVisibility(View.GONE);
            linearLayoutUniversity.setWeightSum(0);
        }

        // The university button needs at least one available course and a non-empty curriculum id.
        if(linkData.getAvailableCoursesCount() > 0 && linkData.getCurriculumId() != null && !linkData.getCurriculumId().isEmpty()){
            relativeLayoutUniversity.setVisibility(View.VISIBLE);
            relativeLayoutUniversity.setOnClickListener(v -> clickUniversity());
        } else {
            relativeLayoutUniversity.setVisibility(View.GONE);
            hraButtonDivider.setVisibility(View.GONE);
            linearLayoutUniversity.setWeightSum(0);
        }

        // With neither button shown, the whole button row is hidden.
        if(relativeLayoutJoinChallenge.getVisibility() == View.GONE &&
            relativeLayoutUniversity.getVisibility() == View.GONE){
            linearLayoutUniversity.setVisibility(View.GONE);
        }



        if(showWebView){
            // The HTML is loaded with an empty base URL, and the plain-text view is hidden.
            webView.loadDataWithBaseURL("", conditionDetail, "text/html", "UTF-8", "");
            txtDescription.setVisibility(View.GONE);
        } else {
            txtDescription.setText(conditionDetail);
            webView.setVisibility(View.GONE);
        }

    }

    /**
     * CLEAR_TOP brings an existing bottom-navigation screen in the task to the front and closes
     * the screens above it, and finish removes this one too.
     */
    private void clickUniversity() {

        UniversityHelper.INSTANCE.setCurriculumId(linkData.getCurriculumId());

        Intent universityIntent = new Intent(HraResultDetailActivityV3.this, BottomNavActivity.class);
        universityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(universityIntent);
        finish();

    }

    /**
     * Does nothing when no personal section is available. Otherwise it opens the programs list for
     * the present plan year, passing the year as an enum ordinal, filtered by this result's
     * challenge tags.
     */
    private void clickChallenge() {

        StubSection selectedProgramSection = programsPresenter.getValue().getPersonalSection();

        if(selectedProgramSection != null){
            Intent availableIntent = new Intent(HraResultDetailActivityV3.this, AvailableProgramsActivity.class);
            availableIntent.putExtra(AvailableProgramsActivity.getEXTRA_AVAILABLE_SECTION(), selectedProgramSection);
            availableIntent.putExtra(AvailableProgramsActivity.getEXTRA_SELECTED_PLANYEAR(), SelectedPlanYear.Present.ordinal());
            availableIntent.putStringArrayListExtra(AvailableProgramsActivity.getEXTRA_HRA_CHALLENGE_TAGS(), linkData.getChallengeTags());
            startActivity(availableIntent);
        }

    }



}
