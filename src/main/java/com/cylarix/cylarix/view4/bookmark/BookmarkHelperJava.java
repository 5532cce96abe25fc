/*
 * Sends bookmark and unbookmark requests for a program through the retrying enqueue helper. Only
 * when the server answers with a success status does it post a BasicEvent on the default EventBus,
 * so listening screens can update. Both public methods go through send and differ only in the call
 * and the event type.
 */
package com.cylarix.cylarix.view4.bookmark;

import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Bookmarks a program or removes its bookmark (the classic program screen); the screen hears of
 * the change through Bookmark_Added / Bookmark_Removed once the server has it.
 */
public class BookmarkHelperJava {

    public static void addBookmark(V3Program program, CylaRixService service) {
        send(service.bookmarkChallenge(program.challengeId, program.ownerId), EventType.Bookmark_Added);
    }

    public static void removeBookmark(V3Program program, CylaRixService service) {
        send(service.unbookmarkChallenge(program.challengeId, program.ownerId), EventType.Bookmark_Removed);
    }

    private static void send(Call<Object> call, EventType done) {
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-success status posts nothing and logs nothing, so screens keep their old
                // bookmark state.
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new BasicEvent(done));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A transport failure is only logged at debug level; no event is posted.
                Timber.d("Bookmark change failed: " + t.getMessage());
            }
        });
    }
}
