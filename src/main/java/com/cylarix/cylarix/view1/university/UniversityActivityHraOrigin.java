/*
 * Shows a course list filtered through one burger menu that opens BurgerOptionChooserDialog, where
 * the user picks all courses, one challenge or one curriculum. The dialog reports back through
 * clearFilters, setChallenge and setCurriculum, each of which leaves at most one filter set,
 * updates the menu label, shows progress and rebuilds the list. When the base class reports
 * courses through onGetCoursesComplete, an optional EXTRA_CURRICULUM_ID preselects a curriculum
 * and the menu is made visible. An EventBus handler opens a named course or the one after it.
 */
package com.cylarix.cylarix.view1.university;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.university.Course;
import com.cylarix.cylarix.network1.university.CourseChallenge;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.RateDialog2;
import com.cylarix.cylarix.view1.university.universityBurgerOptions.UniversityBurgerOptionAdapter;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

import timber.log.Timber;

/**
 * Base activity for universities that want to display an initial menu option of HRAs
 * in order to filter the curriculum list.
 *
 * Open this activity with the EXTRA_CURRICULUM_ID string extra set in order to display
 * a specific curriculum by default.
 */
public class UniversityActivityHraOrigin extends UniversityActivity implements UniversityBurgerOptionAdapter.UniversityBurgerDropDownListener {
    /**
     * Intent key whose value is a curriculum id, turned into a name by getCurriculumNameFromId in
     * onGetCoursesComplete.
     */
    public static final String EXTRA_CURRICULUM_ID = "EXTRA_CURRICULUM_ID";

    @BindView(R.id.layoutBurgerMenu)
    LinearLayout layoutBurgerMenu;
    @BindView(R.id.txtBurgerFilter)
    TextView txtBurgerFilter;
    @BindView(R.id.imgBurgerFilter)
    ImageView imgBurgerFilter;

    CylaRixService service;

    @Override
    CylaRixService getService() {return service;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = FakeDaggerNetworking.getCylaRixService();

        setContentView(R.layout.view1_activity_university_hra);
        ButterKnife.bind(this);

        initBase();
        initBaseAppBar(getString(R.string.university_screen_title), BaseCylarixActivity.AppBarStyle.showBackButton_LeftJustifyTitle);

        layoutBurgerMenu.setOnClickListener(v -> displayBurgerOptions());

        // Hidden until onGetCoursesComplete has course data for the dialog.
        layoutBurgerMenu.setVisibility(View.GONE);

        relativeLayoutProgressText.setVisibility(View.GONE);
        relativeLayoutProgressBar.setVisibility(View.GONE);


        RateDialog2.check(this, service);
    }

    /**
     * 获取网络数据请求完成后的数据显示。
     */
    @Override
    protected void onGetCoursesComplete() {
        Intent intent = getIntent();
        // The extra is checked on each completion, so every reload reapplies the curriculum it
        // names.
        if(intent.hasExtra(EXTRA_CURRICULUM_ID)) {
            String curriculumId = intent.getStringExtra(EXTRA_CURRICULUM_ID);
            String curriculumName = getCurriculumNameFromId(curriculumId);
            setCurriculum(curriculumName);
        }

        updateDisplay();

        initRecyclerView();
    }

    private void updateDisplay(){
        generateCurricula();
        layoutBurgerMenu.setVisibility(View.VISIBLE);
    }

    /**
     * 处理课程信息标头/过滤选项。
     */
    private void displayBurgerOptions(){
        final BurgerOptionChooserDialog d = new BurgerOptionChooserDialog();
        // Sorts the shared curricula list in place, so the dialog and any later use see the names
        // in order.
        Collections.sort(curricula);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(BurgerOptionChooserDialog.EXTRA_CURRICULA, curricula);
        // Challenges are wrapped with Parceler so they can be stored as a Parcelable in the
        // fragment arguments.
        bundle.putParcelable(BurgerOptionChooserDialog.EXTRA_CHALLENGES, Parcels.wrap(challenges));
        d.setArguments(bundle);
        // The dialog calls back into this activity through this listener field.
        d.listener = this;
        d.show(getSupportFragmentManager(), "");
    }

    @Override
    public void clearFilters() {
        txtBurgerFilter.setText(getString(R.string.university_burger_screen_all_courses));

        currentCurriculum = null;
        currentChallenge = null;
        displayProgressBar();
        initRecyclerView();
    }

    @Override
    public void setChallenge(CourseChallenge challenge) {
        txtBurgerFilter.setText(challenge.name);

        // Choosing a challenge drops any curriculum filter, just as setCurriculum drops the
        // challenge and clearFilters drops both.
        currentCurriculum = null;
        currentChallenge = challenge;
        displayProgressBar();
        initRecyclerView();
    }

    @Override
    public void setCurriculum(String curriculum) {
        txtBurgerFilter.setText(curriculum);
        currentCurriculum = curriculum;

        currentChallenge = null;
        displayProgressBar();
        initRecyclerView();
    }

    /**
     * Runs on the main thread. With openNext set, the course after courseId is opened if
     * getNextCourse finds one; otherwise the first course with a matching courseId is opened. Any
     * exception is logged at debug level and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenCourseEvent event) {
        try {
            if(event.openNext) {
                Course nextCourse = getNextCourse(event.courseId);
                if(nextCourse != null) {
                    openCourse(nextCourse);
                }
            } else {
                for(Course course : courses) {
                    if(course.courseId.equals(event.courseId)) {
                        openCourse(course);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Timber.d("handleEvent Error: " +  e.getMessage());
        }
    }

    private void updateBurgerFilterUI(){
        layoutBurgerMenu.setEnabled(false);
        layoutBurgerMenu.setClickable(false);
        txtBurgerFilter.setTextColor(Color.BLACK);
        imgBurgerFilter.setVisibility(View.GONE);
    }
}
