package com.cylarix.cylarix.view1.program.helpers;

import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper;
import com.cylarix.cylarix.view4.bookmarks.BookmarksRefreshHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The join button of an available program. A tap disables it and asks the server to join; once
 * joined, the screen reloads the program (it is then current, and a group challenge asks for a
 * group). A refused or failed join says so and gives the button back (EnableChallengeJoinButton).
 */
public class JoinChallengeHelper {

    private final ProgramDetailActivity activity;
    private final V3Program program;
    private final CylaRixService service;
    private final Button button;
    private final FragmentManager fragmentManager;
    private final String userId;

    public JoinChallengeHelper(ProgramDetailActivity activity, V3Program program, CylaRixService service,
                               Button button, FragmentManager fragmentManager, String userId) {
        this.activity = activity;
        this.program = program;
        this.service = service;
        this.button = button;
        this.fragmentManager = fragmentManager;
        this.userId = userId;
    }

    public void initJoin() {
        button.setEnabled(true);
        button.setOnClickListener(v -> join());
    }

    private void join() {
        button.setEnabled(false);
        Call<Object> call = service.joinChallenge(program.ownerId, program.challengeId);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    HomeRefreshHelper.INSTANCE.setIsDirty();
                    BookmarksRefreshHelper.INSTANCE.setRefreshNeeded(true);
                    activity.getProgram(program.challengeId, program.ownerId, true, false);
                } else {
                    failed();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                failed();
            }
        });
    }

    private void failed() {
        Snackbar.make(button, activity.getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(new BasicEvent(EventType.EnableChallengeJoinButton));
    }
}
