/*
 * Static helpers for leaving a program. initQuitButton shows the quit button only for a current
 * program that allows quitting, and on tap opens QuitChallengeDialog with wording chosen by
 * program type. quitChallenge sends the quit request with retry, posts quit events on success, and
 * marks home data dirty.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.view.View;
import android.widget.ImageButton;

import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper;
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class QuitHelperV3 {


    public static void initQuitButton(final V3Program program, ImageButton imgQuit, ProgramDetailActivity activity) {
        // The button is hidden for any status other than Current, and also when the program
        // prevents quitting.
        if (program.getStatus() != V3Program.StatusEnum.Current) {
            imgQuit.setVisibility(View.GONE);
            return;
        }

        if (program.isPreventUserQuit()) {
            imgQuit.setVisibility(View.GONE);
            return;
        }

        imgQuit.setVisibility(View.VISIBLE);
        imgQuit.setOnClickListener(v -> {
            QuitChallengeDialog quitChallengeDialog = new QuitChallengeDialog();

            // Any program that is not a challenge gets the event wording in the dialog.
            quitChallengeDialog.isEvent = !(program.isChallenge());

            quitChallengeDialog.show(activity.getSupportFragmentManager(), "");
        });
    }


    public static void quitChallenge(V3Program program, CylaRixService cylaRixService) {
        // The quit request identifies the program by its ownerId and challengeId.
        Call<Object> call = cylaRixService.quitProgram(program.ownerId, program.challengeId);

        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-success status posts nothing and leaves home data clean; a transport
                // failure does the same through the empty onFailure.
                if (!response.isSuccessful()) {
                    return;
                }

                // A null body counts as success just like a non-null one. A challenge posts a
                // generic quit event and a QuitChallengeEvent carrying its challenge and section
                // ids; any other program posts only EVENT_V3_EVENT_QUIT.
                if (response.body() == null) {
                    if (program.isChallenge()) {
                        EventBus.getDefault().post(new BasicEvent(EventType.EVENT_V3_CHALLENGE_QUIT));
                        EventBus.getDefault().post(new BottomNavActivity.QuitChallengeEvent(program.challengeId, program.sectionId));
                    } else {
                        EventBus.getDefault().post(new BasicEvent(EventType.EVENT_V3_EVENT_QUIT));
                    }
                } else {
                    if (program.isChallenge()) {
                        EventBus.getDefault().post(new BasicEvent(EventType.EVENT_V3_CHALLENGE_QUIT));
                        EventBus.getDefault().post(new BottomNavActivity.QuitChallengeEvent(program.challengeId, program.sectionId));
                    } else {
                        EventBus.getDefault().post(new BasicEvent(EventType.EVENT_V3_EVENT_QUIT));
                    }
                }

                // Marks home data dirty after any successful response.
                HomeRefreshHelper.INSTANCE.setIsDirty();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
            }
        });
    }
}
