/*
 * Implements the course screen whose filter is picked from a burger menu. onCreate gets the
 * service, binds the views and hides the menu and progress views until the first fetch returns.
 * After that, onGetCoursesComplete rebuilds the curricula, shows the menu and fills the grid. The
 * menu opens BurgerOptionChooserDialog with the sorted curricula and the challenges, and each of
 * its three callbacks sets at most one filter, then refreshes the label, progress and grid.
 * OpenCourseEvent posts arrive on the main thread and are resolved to a course, or to the next
 * course, which is then opened.
 */
package com.cylarix.cylarix.view1.university;

import android.os.Bundle;
import android.view.View;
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

public class UniversityActivityBurgerOrigin extends UniversityActivity implements UniversityBurgerOptionAdapter.UniversityBurgerDropDownListener {

    @Override
    CylaRixService getService() {
        return service;
    }
    CylaRixService service;
    @BindView(R.id.layoutBurgerMenu)
    LinearLayout layoutBurgerMenu;
    @BindView(R.id.txtBurgerFilter)
    TextView txtBurgerFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here, before getCourses first calls getService from onResume, which runs after
        // onCreate.
        service = FakeDaggerNetworking.getCylaRixService();

        setContentView(R.layout.view1_activity_university_burger);
        ButterKnife.bind(this);
        initBase();

        initBaseAppBar(this.getString(R.string.university_screen_title), BaseCylarixActivity.AppBarStyle.showBackButton_LeftJustifyTitle);

        layoutBurgerMenu.setOnClickListener(view -> {
            displayBurgerOptions();
        });

        // Kept hidden until data arrives, so the menu never opens with an empty curricula list.
        layoutBurgerMenu.setVisibility(View.GONE);
        relativeLayoutProgressText.setVisibility(View.GONE);
        relativeLayoutProgressBar.setVisibility(View.GONE);

        RateDialog2.check(this, service);
    }

    @Override
    protected void onGetCoursesComplete() {
        // Runs after every fetch, so the curricula and the grid are rebuilt from fresh data while
        // the current filter stays in place.
        updateDisplay();
        initRecyclerView();
    }

    private void updateDisplay() {
        generateCurricula();
        layoutBurgerMenu.setVisibility(View.VISIBLE);
    }

    private void displayBurgerOptions() {
        BurgerOptionChooserDialog dialog = new BurgerOptionChooserDialog();
        // Sorting the shared curricula field in place also changes the order in which
        // getNextCourseForCurriculum searches the other curricula.
        Collections.sort(curricula);  // Organizes options alphabetically
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(BurgerOptionChooserDialog.EXTRA_CURRICULA, curricula);
        // Challenges are wrapped with Parcels so the dialog can unwrap the list from its
        // arguments.
        bundle.putParcelable(BurgerOptionChooserDialog.EXTRA_CHALLENGES, Parcels.wrap(challenges));
        dialog.setArguments(bundle);
        dialog.listener = this;
        dialog.show(this.getSupportFragmentManager(), "");

    }

    @Override
    public void clearFilters() {
        txtBurgerFilter.setText(this.getString(R.string.university_burger_screen_all_courses));
        currentCurriculum = null;
        // Each callback sets both filter fields, so at most one filter is active at a time.
        currentChallenge = null;

        displayProgressBar();
        initRecyclerView();
    }

    @Override
    public void setChallenge(CourseChallenge challenge) {
        txtBurgerFilter.setText(challenge.name);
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
     * Delivered on the main thread because openCourse starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenCourseEvent event) {
        try {
            // openNext asks for the course after event.courseId, as getNextCourse chooses it; if
            // none is found, nothing opens.
            if (event.openNext) {
                // Open next course
                Course course = getNextCourse(event.courseId);
                if (course != null) {
                    openCourse(course);
                    return;
                }
            } else {
                // Looks the course up by id in the fetched list; an id that is not in it is
                // ignored.
                for (Course course : courses) {
                    if (course.courseId.equals(event.courseId)) {
                        openCourse(course);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while resolving or opening the course is only logged.
            Timber.d("handleEvent Error: " + e.getMessage());
        }
    }
}
