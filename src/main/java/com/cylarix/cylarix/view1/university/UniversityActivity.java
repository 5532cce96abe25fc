/*
 * Serves as the base screen for browsing courses. On each resume it fetches all courses and
 * challenges with retries, sorts the courses and calls the subclass hook onGetCoursesComplete. It
 * holds the shared filter state, either a curriculum name or a challenge, which the helpers read
 * to build the curricula list, rebuild the two-column grid, show challenge progress and choose the
 * next course. Subclasses supply the service and decide what happens once data arrives. openCourse
 * starts CourseActivity with the curriculum id, course id and next course id.
 */
package com.cylarix.cylarix.view1.university;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.isolation.pendo.PendoEvent;
import com.cylarix.cylarix.isolation.pendo.PendoHelper;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.university.Course;
import com.cylarix.cylarix.network1.university.CourseChallenge;
import com.cylarix.cylarix.network1.university.UniversityAll;
import com.cylarix.cylarix.view1.BaseCylarixActivity;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public abstract class UniversityActivity extends BaseCylarixActivity {

    /**
     * Must return a usable service by the time onResume runs, because getCourses calls it there.
     */
    abstract CylaRixService getService();
    abstract void onGetCoursesComplete();
    public static final String EXTRA_UNIVERSITY_TARGET = "EXTRA_UNIVERSITY_TARGET";
    public boolean extraLoaded = false;
    String currentCurriculum = null;
    CourseChallenge currentChallenge = null;
    /**
     * Replaced rather than updated on each successful fetch; adapters filter their own copy of it.
     */
    ArrayList<Course> courses = new ArrayList<>();
    ArrayList<String> curricula = new ArrayList<>();
    ArrayList<CourseChallenge> challenges = new ArrayList<>();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    CourseAdapter adapter;
    @BindView(R.id.relativeLayoutProgressBar)
    RelativeLayout relativeLayoutProgressBar;
    @BindView(R.id.relativeLayoutProgressText)
    RelativeLayout relativeLayoutProgressText;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.txtProgress)
    TextView txtProgress;
    @BindView(R.id.txtProgressPercent)
    TextView txtProgressPercent;

    @Override
    protected void onResume() {
        super.onResume();

        // Data is fetched again every time the screen returns to the foreground, not only on first
        // creation.
        getCourses();
    }

    protected void getCourses() {
        Call<UniversityAll> call = getService().getCoursesAll();
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<UniversityAll>(call) {
            @Override
            public void onResponse(Call<UniversityAll> call1, Response<UniversityAll> response) {
                // A null body, as Retrofit returns for a non-success status, leaves the previous
                // data in place and skips the hook.
                if (response.body() != null) {
                    courses = response.body().data.courses;
                    // Sorted by Course's own compareTo order, which sets both the grid order and
                    // which course the next-course searches find first.
                    Collections.sort(courses);

                    challenges = response.body().data.challenges;

                    onGetCoursesComplete();
                }
            }

            @Override
            public void onFailure(Call<UniversityAll> call1, Throwable t) {
            }
        });
    }

    protected void generateCurricula() {
        // Rebuilt from scratch, with names in first-seen course order and duplicates skipped, and
        // limited to the challenge's courses when a challenge is selected. Example: courses in
        // curricula A, B, A give [A, B].
        curricula.clear();

        if (currentChallenge == null) {
            for (Course course : courses) {
                if (!curricula.contains(course.curriculumName)) {
                    curricula.add(course.curriculumName);
                }
            }
        } else {
            for (Course course : courses) {
                if (currentChallenge.courseIds.contains(course.courseId)) {
                    if (!curricula.contains(course.curriculumName)) {
                        curricula.add(course.curriculumName);
                    }
                }
            }
        }
    }

    protected void openCourse(Course course) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CURRICULUM_ID", course.curriculumId);
        bundle.putString("EXTRA_COURSE_ID", course.courseId);
        // The next course id is added only when one exists, so CourseActivity must cope with
        // EXTRA_NEXT_COURSE_ID being absent.
        Course nextCourse = getNextCourse(course.courseId);
        if (nextCourse != null) {
            bundle.putString("EXTRA_NEXT_COURSE_ID", nextCourse.courseId);
        }
        Intent intent = new Intent(this, CourseActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected Course getNextCourse(String courseId) {
        if (currentChallenge == null) {
            return getNextCourseForCurriculum(courseId);
        } else {
            return getNextCourseForChallenge(courseId, currentChallenge);
        }
    }

    private Course getNextCourseForCurriculum(String courseId) {
        // Get course for this ID so we can get the curriculum for the course
        Course currentCourse = null;
        // The loop has no break, so if ids repeat, the last matching course wins.
        for (Course course : courses) {
            if (course.courseId.equals(courseId)) {
                currentCourse = course;
            }
        }
        if (currentCourse == null) {
            return null;
        }

        // Works on a copy so the reordering leaves the curricula field unchanged. Example:
        // curricula [A, B, C] and a course in B give [B, A, C]; if the name was not in the list it
        // is still put first.
        ArrayList<String> curriculaAdjusted = (ArrayList<String>)curricula.clone();
        curriculaAdjusted.remove(currentCourse.curriculumName);
        curriculaAdjusted.add(0, currentCourse.curriculumName);

        // Return the first incomplete course, starting with this course's curriculum
        for (String curriculumName : curriculaAdjusted) {
            for (Course course : courses) {
                if (course.curriculumName.equals(curriculumName)) {
                    if (!course.courseId.equals(courseId)) {
                        // Completion is judged against currentChallenge, which is null on this
                        // path.
                        if (!course.isComplete(currentChallenge)) {
                            return course;
                        }
                    }
                }
            }
        }

        return null;
    }

    private Course getNextCourseForChallenge(String courseId, CourseChallenge challenge) {
        // Return first incomplete course of the challenge (that is not the currently open course)
        if (challenge != null) {
            Timber.d("Searching for next course for challenge: " + challenge.name);
            for (Course course : courses) {
                // Courses are checked in the sorted list order, not in the order of the
                // challenge's own id list.
                if (challenge.courseIds.contains(course.courseId)) {
                    if (!course.courseId.equals(courseId)) {
                        // currentChallenge is the same object getNextCourse passed in as
                        // challenge.
                        if (!course.isComplete(currentChallenge)) {
                            return course;
                        }
                    }
                }
            }
        }
        Timber.d("  * Could not find any course");

        return null;
    }

    protected void initRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);

        // A new adapter is built on each call, so a changed filter gives a freshly filtered copy
        // of courses.
        adapter = new CourseAdapter(courses, currentCurriculum, currentChallenge, challenges);
        recyclerView.setAdapter(adapter);
    }

    protected void displayProgressBar() {
        if (currentChallenge == null) {
            relativeLayoutProgressText.setVisibility(View.GONE);
            relativeLayoutProgressBar.setVisibility(View.GONE);
        } else {
            relativeLayoutProgressText.setVisibility(View.VISIBLE);
            txtProgress.setText(currentChallenge.coursesCompleted + "/" + currentChallenge.courseCompletionTarget);

            int progress = 0;
            try {
                // Float division keeps the fraction: 3 completed of a target of 4 gives 75, and 5
                // of 4 gives 125, which is capped to 100. Any exception leaves progress at 0.
                progress = (int)((float)currentChallenge.coursesCompleted/currentChallenge.courseCompletionTarget * 100f);
                if (progress > 100) {
                    progress = 100;
                }
            } catch (Exception e) {}
            txtProgressPercent.setText(progress + "%");
            progressBar.setProgress(progress);

            relativeLayoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected String getCurriculumNameFromId(String curriculumId) {
        for (Course course : courses) {
            // Returns the name of the first course with that curriculum id, or null when none
            // matches.
            if (course.curriculumId.equals(curriculumId)) {
                return course.curriculumName;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The leave event is tracked whenever this activity instance is destroyed.
        PendoHelper.INSTANCE.trackEvent(PendoEvent.Leave_University);
    }
}
