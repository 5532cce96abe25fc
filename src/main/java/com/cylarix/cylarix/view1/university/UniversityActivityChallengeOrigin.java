/*
 * Shows a course list filtered by two menus, one for challenge and one for curriculum, each opened
 * as a single-choice dialog whose first entry means no filter. onCreate wires both menus but hides
 * them until the base class reports courses through onGetCoursesComplete. That method resolves a
 * starting challenge from the intent once, then refreshes both labels and the list. Choices live
 * in the shared currentChallenge and currentCurriculum fields, and each pick ends in a list
 * rebuild via initRecyclerView. An EventBus handler opens either a named course or the one after
 * it.
 */
package com.cylarix.cylarix.view1.university;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.university.Course;
import com.cylarix.cylarix.network1.university.CourseChallenge;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.RateDialog2;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Base activity for universities that want to display an initial menu option of challenges
 * in order to filter the curriculum list.
 */
public class UniversityActivityChallengeOrigin extends UniversityActivity {
    @BindView(R.id.layoutChallengeMenu1Challenges)
    LinearLayout layoutChallengeMenu1Challenges;
    @BindView(R.id.txtChallenge)
    TextView txtChallenge;
    @BindView(R.id.layoutChallengeMenu2Curriculum)
    LinearLayout layoutChallengeMenu2Curriculum;
    @BindView(R.id.txtCurriculum)
    TextView txtCurriculum;

    /**
     * Assigned in onCreate and returned by getService, so it is null until onCreate has run that
     * far.
     */
    CylaRixService service;

    @Override
    CylaRixService getService() {return service;}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = FakeDaggerNetworking.getCylaRixService();

        setContentView(R.layout.view1_activity_university_challenge);
        ButterKnife.bind(this);

        initBase();
        initBaseAppBar(getString(R.string.university_screen_title), BaseCylarixActivity.AppBarStyle.showBackButton_LeftJustifyTitle);

        txtChallenge.setText(getString(R.string.general_all));
        layoutChallengeMenu1Challenges.setOnClickListener(v -> displayMenu1Challenges());

        txtCurriculum.setText(getString(R.string.general_all));
        layoutChallengeMenu2Curriculum.setOnClickListener(v -> displayMenu2Curricula());

        // Both menus stay hidden until onGetCoursesComplete has data to fill them; their labels
        // start as the All text set above.
        layoutChallengeMenu1Challenges.setVisibility(View.GONE);
        layoutChallengeMenu2Curriculum.setVisibility(View.GONE);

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
        // The intent extra is applied only on the first completion while no challenge is chosen;
        // extraLoaded then blocks it, so later reloads keep whatever the user picked.
        if(currentChallenge == null && !extraLoaded) {
            String challengeName = intent.getStringExtra("EXTRA_UNIVERSITY_TARGET");
            currentChallenge = CourseChallenge.getChallenge(challengeName, challenges);
            extraLoaded = true;
        }

        updateDisplayForChallenge();
        // Passing false refreshes only the curriculum label; the list is rebuilt once, by
        // updateWithNewChallenge below.
        updateWithNewCurriculum(false);

        updateWithNewChallenge();
    }

    /**
     *更新挑战性UI
     */
    private void updateDisplayForChallenge() {
        // Runs before the size checks so they read curricula as generateCurricula leaves it.
        generateCurricula();

        // Each menu is shown only when it has entries to offer, so an empty challenge list hides
        // the challenge menu.
        if(challenges.size() > 0) {
            layoutChallengeMenu1Challenges.setVisibility(View.VISIBLE);
        } else {
            layoutChallengeMenu1Challenges.setVisibility(View.GONE);
        }

        if(curricula.size() > 0) {
            layoutChallengeMenu2Curriculum.setVisibility(View.VISIBLE);
            if(currentChallenge == null) {
                txtChallenge.setText(getString(R.string.general_all));
            } else {
                txtChallenge.setText(currentChallenge.name);
            }
        } else {
            layoutChallengeMenu2Curriculum.setVisibility(View.GONE);
        }
    }

    /**
     *挑战单选框显示
     *
     */
    private void displayMenu1Challenges() {
        layoutChallengeMenu1Challenges.setVisibility(View.VISIBLE);

        int index = 1;
        int count = 0;
        // Slot 0 holds the All entry and slot i holds challenge i-1; with challenges [A, B] the
        // array is [All, A, B] and the loop copies 2 names.
        String[] selections = new String[challenges.size() + 1];
        selections[0] = getString(R.string.general_all);
        while (index <= challenges.size()) {
            selections[index++] = challenges.get(count++).name;
        }

        // Preselects the current challenge by name, taking the first match; a null challenge or no
        // match leaves All at 0 checked.
        index = 0;
        if(currentChallenge != null) {
            for (int i = 0; i < selections.length; i++) {
                if (selections[i].equals(currentChallenge.name)) {
                    index = i;
                    break;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.university_screen_select_challenge));
        builder.setSingleChoiceItems(selections, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the dialog position back through the offset: which 0 clears the filter, and
                // which 2 in the example picks challenges.get(1), which is B.
                if(which == 0) {
                    currentChallenge = null;
                } else {
                    currentChallenge = challenges.get(which - 1);
                }

                dialog.dismiss();

                updateWithNewChallenge();
            }
        });
        // Cancel closes the dialog and leaves both filters untouched.
        builder.setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 课程单选框显示，选择对应的课程显示对应的课程信息，
     * 若没有选择则显示全部课程信息。
     */
    private void displayMenu2Curricula() {
        layoutChallengeMenu2Curriculum.setVisibility(View.VISIBLE);

        // Works on a copy so inserting All at position 0 does not shift the shared curricula list;
        // with curricula [X, Y] the choices are [All, X, Y].
        ArrayList<String> tmpAl = new ArrayList<>(curricula);
        tmpAl.add(0, getString(R.string.general_all));
        final String[] selections = new String[tmpAl.size()];
        tmpAl.toArray(selections);

        int index = 0;
        if(currentCurriculum != null) {
            for (int i = 0; i < selections.length; i++) {
                if (selections[i].equals(currentCurriculum)) {
                    index = i;
                    break;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.university_screen_select_curriculum));
        builder.setSingleChoiceItems(selections, index, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    currentCurriculum = null;
                } else {
                    // Stores the chosen string itself, which is also the label
                    // updateWithNewCurriculum then shows.
                    currentCurriculum = selections[which];
                }

                dialog.dismiss();

                updateWithNewCurriculum(true);
            }
        });
        builder.setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 更新课程信息ui
     */
    private void updateWithNewCurriculum(boolean initRecylerView) {
        // initRecylerView is false when only the label must change, as after loading, and true
        // after a user pick so the list is redrawn for the new curriculum.
        layoutChallengeMenu2Curriculum.setVisibility(View.VISIBLE);

        if(currentCurriculum == null) {
            txtCurriculum.setText(getString(R.string.general_all));
        } else {
            txtCurriculum.setText(currentCurriculum);
        }

        if(initRecylerView) {
            initRecyclerView();
        }
    }

    /**
     * 更新challenge ui
     */
    private void updateWithNewChallenge() {
        // Regenerates curricula, shows the progress bar, updates the challenge label and rebuilds
        // the list; currentCurriculum is left as it was.
        generateCurricula();

        displayProgressBar();

        layoutChallengeMenu1Challenges.setVisibility(View.VISIBLE);

        if (currentChallenge == null) {
            txtChallenge.setText(getString(R.string.general_all));
        } else {
            txtChallenge.setText(currentChallenge.name);
        }

        initRecyclerView();
    }

    /**
     * Runs on the main thread. With openNext set, the course returned by getNextCourse for
     * courseId is opened if it is not null; otherwise the first course whose courseId equals the
     * event's is opened, and no match does nothing. Any exception is logged at debug level and
     * swallowed, so a failed open leaves the screen as it was.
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

}
