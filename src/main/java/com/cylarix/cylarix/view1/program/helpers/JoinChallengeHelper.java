/*
 * Runs the join flow for a program: initJoin enables the button and hooks a tap to join. join
 * disables the button and sends the join request through RetryUtil. A successful answer marks the
 * home and bookmark lists for refresh, then reloads the program detail and hands the new program
 * to activity.helperUpdatedProgram. Any refused or failed request goes to failed, which shows a
 * snackbar and posts an event for the button's owner.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse;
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
 * joined, the screen redraws the reloaded program (it is then current, and a group challenge asks
 * for a group) and the button works again. A refused or failed join says so and gives the button
 * back (EnableChallengeJoinButton).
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
        // Enables the button on every call, because an earlier join may have left it disabled.
        button.setEnabled(true);
        button.setOnClickListener(v -> join());
    }

    private void join() {
        // Disabled before the request so a second tap cannot send a second join while the first is
        // pending.
        button.setEnabled(false);
        Call<Object> call = service.joinChallenge(program.ownerId, program.challengeId);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    // Both lists are flagged only after the server accepts the join, because the
                    // join changes the program's state there.
                    HomeRefreshHelper.INSTANCE.setIsDirty();
                    BookmarksRefreshHelper.INSTANCE.setRefreshNeeded(true);
                    reload();
                } else {
                    // A non-successful HTTP answer is handled the same way as a network failure.
                    failed();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                failed();
            }
        });
    }

    /** The button is given back and the joined program is drawn as a first display (its charts built). */
    private void reload() {
        // The argument order here is challengeId then ownerId, the reverse of joinChallenge above.
        Call<V3DetailResponse> call = service.getChallengeDetail(program.challengeId, program.ownerId);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<V3DetailResponse>(call) {
            @Override
            public void onResponse(Call<V3DetailResponse> call, Response<V3DetailResponse> response) {
                // Given back first, so the new action's helper may disable it again (a course not yet started).
                button.setEnabled(true);
                // With an empty body the screen stays as it was, with the button already enabled.
                if (response.body() != null) {
                    activity.helperUpdatedProgram(response.body().program);
                }
            }

            @Override
            public void onFailure(Call<V3DetailResponse> call, Throwable t) {
                // A failed reload goes through the same error path, even though the join itself
                // was accepted.
                failed();
            }
        });
    }

    private void failed() {
        // The snackbar is anchored to the button. This method never touches the button's enabled
        // state; it is given back only by whoever subscribes to the EnableChallengeJoinButton
        // event on the default EventBus.
        Snackbar.make(button, activity.getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(new BasicEvent(EventType.EnableChallengeJoinButton));
    }
}
