/*
 * Turns a sign-up response into RecyclerView rows. The user's picks are recorded on the Session2
 * objects themselves, in currentStatus, while status keeps the server's value. Both constructors
 * seed currentStatus and then build the rows. After that, toggle only changes statuses and posts
 * an event, and it never rebuilds rows or notifies the adapter. When both bodies are set, the
 * exploded one wins.
 */
package com.cylarix.cylarix.view1.program.events;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.events.Day;
import com.cylarix.cylarix.network1.events.GetSessionExplodedBody;
import com.cylarix.cylarix.network1.events.GetSessionUnexplodedBody;
import com.cylarix.cylarix.network1.events.Session2;
import com.cylarix.cylarix.network1.events.TimeSlot;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions of an event to sign up for: a flat list (unexploded, Event_Multiple) or the days of
 * the event with their sessions (exploded). Ticking a session marks it Selected, unticking marks
 * it Available (Session2.currentStatus); a full session can only be unticked. With
 * limitToOneSession, ticking one unticks the others. Each change posts EVENT_TOGGLE_SESSIONS, on
 * which the screen calls updateObjects and redraws.
 */
public class EventSessionJoinAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for day headers and session rows, chosen by the class of the row object.
     */
    private static final int TYPE_DAY = 0;
    private static final int TYPE_SESSION = 1;

    /**
     * Each constructor sets only one of the two bodies, and the other stays null.
     */
    public GetSessionUnexplodedBody getSessionUnexplodedBody;
    private GetSessionExplodedBody getSessionExplodedBody;
    private final V3Program program;
    /**
     * For an unexploded body this comes from IsLimitToOneSessionRegistration, and it is false when
     * the body or its data is null. For an exploded body the caller passes it in.
     */
    private final boolean limitToOneSession;
    /** Rows: a String for a day header, a Session2 for a session. */
    private final List<Object> rows = new ArrayList<>();

    public EventSessionJoinAdapterV3(V3Program program, GetSessionUnexplodedBody body) {
        this.program = program;
        this.getSessionUnexplodedBody = body;
        this.limitToOneSession = body != null && body.data != null && body.data.IsLimitToOneSessionRegistration;
        // Only sessions without a currentStatus are seeded, so a session that already carries a
        // pick keeps it.
        for (Session2 s : allSessions()) {
            if (s.currentStatus == null) s.currentStatus = s.status;
        }
        updateObjects();
    }

    public EventSessionJoinAdapterV3(V3Program program, GetSessionExplodedBody body, boolean limitToOneSession) {
        this.program = program;
        this.getSessionExplodedBody = body;
        this.limitToOneSession = limitToOneSession;
        for (Session2 s : allSessions()) {
            if (s.currentStatus == null) s.currentStatus = s.status;
        }
        updateObjects();
    }

    /**
     * Collects sessions in row order, flattening days, then time slots, then sessions. A null body
     * or null data gives an empty list.
     */
    private List<Session2> allSessions() {
        List<Session2> sessions = new ArrayList<>();
        if (getSessionExplodedBody != null && getSessionExplodedBody.data != null) {
            for (Day day : getSessionExplodedBody.data.days) {
                for (TimeSlot slot : day.timeSlots) {
                    sessions.addAll(slot.sessions);
                }
            }
        } else if (getSessionUnexplodedBody != null && getSessionUnexplodedBody.data != null) {
            sessions.addAll(getSessionUnexplodedBody.data.sessions);
        }
        return sessions;
    }

    /** Rebuilds the rows from the sessions. */
    public void updateObjects() {
        // Rows are rebuilt from scratch, and this method does not notify the adapter. Example: two
        // days with two sessions and one session give the rows day, session, session, day,
        // session, which is five rows.
        rows.clear();
        if (getSessionExplodedBody != null && getSessionExplodedBody.data != null) {
            for (Day day : getSessionExplodedBody.data.days) {
                // The date String is the day header, and it is what getItemViewType checks for.
                rows.add(day.date);
                for (TimeSlot slot : day.timeSlots) {
                    rows.addAll(slot.sessions);
                }
            }
        } else if (getSessionUnexplodedBody != null && getSessionUnexplodedBody.data != null) {
            rows.addAll(getSessionUnexplodedBody.data.sessions);
        }
    }

    private void toggle(Session2 session, boolean checked) {
        if (checked) {
            // Every other Selected session, on any day, goes back to Available before this one is
            // selected.
            if (limitToOneSession) {
                for (Session2 other : allSessions()) {
                    // Sessions are compared by reference, so a pick never unticks its own session.
                    if (other != session && other.currentStatus == Session2.SessionStatus.Selected) {
                        other.currentStatus = Session2.SessionStatus.Available;
                    }
                }
            }
            session.currentStatus = Session2.SessionStatus.Selected;
        } else {
            session.currentStatus = Session2.SessionStatus.Available;
        }
        // Posted on every tick and untick. Sessions cleared above look unchanged until the screen
        // reacts to this event.
        EventBus.getDefault().post(new BasicEvent(EventType.EVENT_TOGGLE_SESSIONS));
    }

    @Override
    public int getItemViewType(int position) {
        // Only day headers are Strings, so every other row is treated as a Session2.
        return rows.get(position) instanceof String ? TYPE_DAY : TYPE_SESSION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_DAY) {
            return new DayViewHolder(inflater.inflate(R.layout.view1_row_event_day, parent, false));
        }
        return new SessionViewHolder(inflater.inflate(R.layout.view1_row_event_session, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof DayViewHolder) {
            ((DayViewHolder) holder).txtDay.setText((String) row);
            return;
        }
        Session2 session = (Session2) row;
        SessionViewHolder h = (SessionViewHolder) holder;
        h.txtSessionTime.setText(h.itemView.getContext().getString(R.string.program_detail_session_time, session.startTime, session.endTime));
        h.txtSessionLocation.setText(session.locationName);
        h.txtSessionSeats.setText(h.itemView.getContext().getString(R.string.event_signup_seats_left, session.seatsRemaining));
        boolean selected = session.currentStatus == Session2.SessionStatus.Selected;
        // The old listener is removed before setChecked. Otherwise the listener on a recycled
        // holder would call toggle for its previous session during this bind.
        h.checkSession.setOnCheckedChangeListener(null);
        h.checkSession.setChecked(selected);
        // Uses the server's status, not currentStatus. Example: status Full with currentStatus
        // Available gives an unchecked, disabled box, while Full with Selected stays enabled so it
        // can be unticked.
        h.checkSession.setEnabled(selected || session.status != Session2.SessionStatus.Full);
        // The listener captures this row's session, so a change affects only that object.
        h.checkSession.setOnCheckedChangeListener((b, checked) -> toggle(session, checked));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDay;

        DayViewHolder(View view) {
            super(view);
            // Holders look up their views once, when they are created, and reuse them on every
            // bind.
            txtDay = view.findViewById(R.id.txtEventDay);
        }
    }

    static class SessionViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkSession;
        final TextView txtSessionTime;
        final TextView txtSessionLocation;
        final TextView txtSessionSeats;

        SessionViewHolder(View view) {
            super(view);
            checkSession = view.findViewById(R.id.checkSession);
            txtSessionTime = view.findViewById(R.id.txtSessionTime);
            txtSessionLocation = view.findViewById(R.id.txtSessionLocation);
            txtSessionSeats = view.findViewById(R.id.txtSessionSeats);
        }
    }
}
