/*
 * Lets the user pick event sessions to register for or drop, then sends the changes. onCreate
 * unwraps the program passed as EXTRA_PROGRAM and fetches the unexploded session data, which fills
 * in the location and description. Event_Multiple programs build the list directly from that data,
 * while other types first fetch the exploded data, grouped by day and time slot. An EventBus event
 * redraws the adapter, and save turns each dirty session into a Register or Unregister action sent
 * in one request. The screen closes on success or when nothing changed.
 */
package com.cylarix.cylarix.view1.program.events;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.events.Day;
import com.cylarix.cylarix.network1.events.GetSessionExplodedBody;
import com.cylarix.cylarix.network1.events.GetSessionUnexplodedBody;
import com.cylarix.cylarix.network1.events.Session2;
import com.cylarix.cylarix.network1.events.TimeSlot;
import com.cylarix.cylarix.network1.registerEvent.RegisterEventBody;
import com.cylarix.cylarix.network1.registerEvent.SessionAction;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network1.v3Challenges.V3RegisteredSession;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class EventSignUpActivityV3 extends BaseCylarixActivity {

    @BindView(R.id.txtEventName)
    public TextView txtEventName;

    @BindView(R.id.txtLocationName)
    public TextView txtLocationName;

    @BindView(R.id.txtLocationAddress)
    public TextView txtLocationAddress;

    @BindView(R.id.linearLayoutDescription)
    public LinearLayout linearLayoutDescription;

    @BindView(R.id.webViewDescription)
    public WebView webViewDescription;

    @BindView(R.id.imgExpand)
    public ImageView imgExpand;

    /**
     * Program unwrapped from the intent; its type chooses the fetch path, the adapter constructor
     * and the save loop.
     */
    V3Program challenge;
    CylaRixService service;
    ArrayList<V3RegisteredSession> events;

    EventSessionJoinAdapterV3 adapter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnSave)
    Button btnSave;

    /**
     * Both bodies stay null until their calls succeed. initRecyclerView needs the unexploded body
     * in every case and the exploded body for non-multiple types.
     */
    GetSessionUnexplodedBody getSessionUnexplodedBody = null;
    GetSessionExplodedBody getSessionExplodedBody = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        service = FakeDaggerNetworking.getCylaRixService();

        setContentView(R.layout.view1_activity_event_signup);

        ButterKnife.bind(this);
        initBase();
        initBaseAppBar("", AppBarStyle.none);

        // Reads the Parceler-wrapped program under the key that EventHelperV3.showEventSignUp
        // writes; the bound views are filled from it next.
        challenge = Parcels.unwrap(getIntent().getParcelableExtra("EXTRA_PROGRAM"));

        txtEventName.setText(challenge.name);
        // The location fields start blank and are filled once the unexploded sessions arrive.
        txtLocationName.setText("");
        txtLocationAddress.setText("");
        imgExpand.setOnClickListener(v -> toggleDescription());

        // Both branches start with the unexploded fetch; its callback checks the type again to
        // decide what happens next.
        if (challenge.getTypeEnum() == V3Program.TypeEnum.Event_Multiple) {
            getSessionsUnexploded();
        } else {
            getSessionsUnexploded();
        }

        btnCancel.setOnClickListener(v -> finish());
        ButtonHelper.styleButton(btnCancel, ButtonHelper.ButtonType.GreyBackground, true);
        btnSave.setOnClickListener(v -> {
            save();
        });
        ButtonHelper.styleButton(btnSave, ButtonHelper.ButtonType.BlueBackground, true);
    }


    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        // Event_Multiple uses the flat session list. Other types use the day and time slot data
        // plus the one-session limit flag, which is read from the unexploded body, so this branch
        // runs only after both fetches have filled their fields.
        if(challenge.getTypeEnum()==V3Program.TypeEnum.Event_Multiple) {
            adapter = new EventSessionJoinAdapterV3(challenge, getSessionUnexplodedBody);
        } else {
            adapter = new EventSessionJoinAdapterV3(challenge, getSessionExplodedBody, getSessionUnexplodedBody.data.IsLimitToOneSessionRegistration);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Wraps the server's HTML fragment in a body tag with inline styling before it is loaded into
     * the WebView.
     */
    private String tweakDescription(String rawDescription) {
        String tweak = "<body style=\"color:black;background-color: ##757575\">";
        String closeTag = "</body>";
        return tweak + rawDescription + closeTag;
    }

    private void toggleDescription() {
        // Flipped first; because descriptionIsOpen starts true, the first tap hides the
        // description.
        descriptionIsOpen ^= true;
        if (descriptionIsOpen) {
            webViewDescription.setVisibility(View.VISIBLE);
            imgExpand.setImageResource(R.drawable.svg_expand_more_black);
        } else {
            webViewDescription.setVisibility(View.GONE);
            imgExpand.setImageResource(R.drawable.svg_expand_less_black);
        }
    }

    /**
     * Starts true, so the description counts as open until the first tap.
     */
    private boolean descriptionIsOpen = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasicEvent event) {
        // Any exception, such as the adapter still being null because sessions have not loaded, is
        // logged and dropped rather than thrown on the main thread.
        try {
            if (event.getEventType() == EventType.EVENT_TOGGLE_SESSIONS) {
                adapter.updateObjects();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Timber.d("EventBus error: " + e.getMessage());
        }
    }

    protected void getSessionsUnexploded() {
        // Health screening programs look up sessions by associatedEventId, and every other type
        // uses challengeId. The exploded fetch and save make the same choice.
        String eventId = challenge.getTypeEnum() == V3Program.TypeEnum.Challenge_HealthScreening ? challenge.associatedEventId : challenge.challengeId;

        Call<GetSessionUnexplodedBody> call = service.getSessionsUnexploded(eventId);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<GetSessionUnexplodedBody>(call) {
            @Override
            public void onResponse(Call<GetSessionUnexplodedBody> call, Response<GetSessionUnexplodedBody> response) {
                // A response without a body is passed to the base activity's error handling with
                // its HTTP code, and no list is built.
                if (response.body() == null) {
                    EventSignUpActivityV3.this.onErrorResponse(response.code());
                } else {
                    getSessionUnexplodedBody = response.body();
                    txtLocationName.setText(getSessionUnexplodedBody.data.locationName);
                    txtLocationAddress.setText(getSessionUnexplodedBody.data.locationAddressCityStateZip);
                    String descriptionOfEvent = tweakDescription(getSessionUnexplodedBody.data.description);
                    // The HTML is loaded as inline data, declared as text/html in UTF-8.
                    webViewDescription.loadDataWithBaseURL("", descriptionOfEvent, "text/html", "UTF-8", "");

                    // non-multiple events also need the exploded sessions before the list can be built
                    if (challenge.getTypeEnum() == V3Program.TypeEnum.Event_Multiple) {
                        initRecyclerView();
                    }
                    if (challenge.getTypeEnum() != V3Program.TypeEnum.Event_Multiple) {
                        getSessionsExploded();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetSessionUnexplodedBody> call, Throwable t) {
                // A network failure only shows a snackbar anchored to the toolbar, and the list is
                // not built.
                Snackbar.make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    protected void getSessionsExploded() {
        String eventId = challenge.getTypeEnum() == V3Program.TypeEnum.Challenge_HealthScreening ? challenge.associatedEventId : challenge.challengeId;

        Call<GetSessionExplodedBody> call = service.getSessionsExploded(eventId);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<GetSessionExplodedBody>(call) {
            @Override
            public void onResponse(Call<GetSessionExplodedBody> call, Response<GetSessionExplodedBody> response) {
                if (response.body() == null) {
                    EventSignUpActivityV3.this.onErrorResponse(response.code());
                } else {
                    // Stored before initRecyclerView runs, because that method reads it for
                    // non-multiple programs.
                    getSessionExplodedBody = response.body();
                    initRecyclerView();
                }
            }

            @Override
            public void onFailure(Call<GetSessionExplodedBody> call, Throwable t) {
                Snackbar.make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void save() {
        try {
            String eventId = challenge.getTypeEnum() == V3Program.TypeEnum.Challenge_HealthScreening ? challenge.associatedEventId : challenge.challengeId;

            // changed sessions become register/unregister actions
            ArrayList<SessionAction> sessionActions = new ArrayList<>();

            // Event_Multiple reads its sessions through the adapter's unexploded body. Other types
            // walk the exploded body's days, then time slots, then sessions.
            if (challenge.getTypeEnum() == V3Program.TypeEnum.Event_Multiple) {
                if (adapter.getSessionUnexplodedBody != null) {
                    for (Session2 session : adapter.getSessionUnexplodedBody.data.sessions) {
                        // Only dirty sessions produce an action. A dirty session now Selected
                        // yields Register, one now Available yields Unregister, and any other
                        // status yields nothing. For example, picking one new slot and dropping
                        // one old one sends two actions.
                        if (session.isDirty()) {
                            if (session.currentStatus == Session2.SessionStatus.Selected) {
                                sessionActions.add(new SessionAction(session.sessionIdStartDateTime, "Register"));
                            }
                            if (session.currentStatus == Session2.SessionStatus.Available) {
                                sessionActions.add(new SessionAction(session.sessionIdStartDateTime, "Unregister"));
                            }
                        }
                    }
                }
            } else {
                // If the exploded fetch never succeeded, no actions are collected, and save simply
                // closes the screen.
                if (getSessionExplodedBody != null) {
                    for (Day day : getSessionExplodedBody.data.days) {
                        for (TimeSlot timeSlot : day.timeSlots) {
                            for (Session2 session : timeSlot.sessions) {
                                if (session.isDirty()) {
                                    if (session.currentStatus == Session2.SessionStatus.Selected) {
                                        sessionActions.add(new SessionAction(session.sessionIdStartDateTime, "Register"));
                                    }
                                    if (session.currentStatus == Session2.SessionStatus.Available) {
                                        sessionActions.add(new SessionAction(session.sessionIdStartDateTime, "Unregister"));
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // No changes means no request is sent; the screen just closes.
            if (sessionActions.size() == 0) {
                finish();
            } else {
                RegisterEventBody registerEventBody = new RegisterEventBody(eventId, sessionActions);
                Call<Object> call = service.registerEvent(registerEventBody);

                RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // A reply with no body triggers both the base error handling and a
                        // snackbar, and the screen stays open. Only a non-null body closes it.
                        if (response.body() == null) {
                            EventSignUpActivityV3.this.onErrorResponse(response.code());
                            Snackbar.make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Snackbar.make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while collecting or sending the actions is only logged, and the screen
            // stays open.
            Timber.d("Error saving event sign up: " + e.getMessage());}
    }

}
