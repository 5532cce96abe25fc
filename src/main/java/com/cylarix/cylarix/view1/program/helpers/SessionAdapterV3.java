/*
 * Lists the event sessions the user is registered for, one row each with date, a start and end
 * time string, and location. dataMatches lets the caller compare a fresh list with the rows by
 * sessionIdStartDateTime, position by position. updateData then swaps the list in. updateData does
 * not notify the adapter, so the RecyclerView shows the new list only after the caller calls a
 * notify method.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network1.v3Challenges.V3RegisteredSession;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;

import java.util.ArrayList;
import java.util.Objects;

/** The event sessions the user is registered for: date, time and place, one row each. */
public class SessionAdapterV3 extends RecyclerView.Adapter<SessionAdapterV3.SessionViewHolder> {

    private final ProgramDetailActivity activity;
    private final V3Program program;
    private final CylaRixService service;
    /**
     * Never null, because the constructor and updateData both replace null with an empty list.
     */
    private ArrayList<V3RegisteredSession> sessions;

    public SessionAdapterV3(ProgramDetailActivity activity, V3Program program, CylaRixService service,
                            ArrayList<V3RegisteredSession> sessions) {
        this.activity = activity;
        this.program = program;
        this.service = service;
        this.sessions = sessions == null ? new ArrayList<>() : sessions;
    }

    /** Whether list holds the same sessions, in the same order, as the rows. */
    public boolean dataMatches(ArrayList<V3RegisteredSession> list) {
        // A null list never matches, even when no rows are shown, and the sizes have to be equal.
        if (list == null || list.size() != sessions.size()) return false;
        for (int i = 0; i < list.size(); i++) {
            // Objects.equals counts two null keys as equal. Only this key is compared, so a
            // session whose date, time or place changed under the same key still matches. Rows A,B
            // against a list B,A fail at index 0.
            if (!Objects.equals(list.get(i).sessionIdStartDateTime, sessions.get(i).sessionIdStartDateTime)) return false;
        }
        return true;
    }

    public void updateData(ArrayList<V3RegisteredSession> list) {
        // The list is kept as given, not copied, and nothing is redrawn until the adapter is
        // notified.
        this.sessions = list == null ? new ArrayList<>() : list;
    }

    @NonNull
    @Override
    public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_registered_session, parent, false);
        return new SessionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SessionViewHolder holder, int position) {
        V3RegisteredSession session = sessions.get(position);
        holder.txtSessionDate.setText(session.date);
        // The string resource receives the start time first and the end time second.
        holder.txtSessionTime.setText(activity.getString(R.string.program_detail_session_time, session.startTime, session.endTime));
        holder.txtSessionLocation.setText(session.locationName);
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    static class SessionViewHolder extends RecyclerView.ViewHolder {
        final TextView txtSessionDate;
        final TextView txtSessionTime;
        final TextView txtSessionLocation;

        SessionViewHolder(View view) {
            super(view);
            txtSessionDate = view.findViewById(R.id.txtSessionDate);
            txtSessionTime = view.findViewById(R.id.txtSessionTime);
            txtSessionLocation = view.findViewById(R.id.txtSessionLocation);
        }
    }
}
