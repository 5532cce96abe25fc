/*
 * Fills the participant panel of the program detail screen for peer-to-peer and group programs,
 * and lets a captain remove people or open an invite dialog. initPeerToPeer is the entry point: it
 * looks up the views, picks a mode from the program type, decides whether the viewer is a captain,
 * then calls setup to build the rows. In group mode the group's users are converted into
 * InvitedUser objects, so both modes share one sorting and row-building path. Remove taps delete
 * the row at once and send a request through RetryUtil whose outcome is ignored.
 */
package com.cylarix.cylarix.view1.program

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.RetryUtil
import com.cylarix.cylarix.network1.CylaRixService
import com.cylarix.cylarix.network1.selfSelectGroups.SelfSelectRemoveRequest
import com.cylarix.cylarix.network1.v3Challenges.InvitedUser
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroupDetailUser
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.view1.program.peer.PeerToPeerInviteDialog
import com.cylarix.cylarix.view1.util.DensityUtils

import org.parceler.Parcels

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the program and the viewer's userId; the view fields stay null until fakeButterknife runs,
 * so initPeerToPeer must come before any other method.
 */
class GroupParticipantsHelper(
    val activity: ProgramDetailActivity,
    var program: V3Program,
    val userId: String,
    val service: CylaRixService
) {

    /**
     * Stays None unless initPeerToPeer picks a mode; findCaptain and getInvitedUsers branch on it.
     */
    var showParticpantsMode = ShowParticpantsMode.None
    /**
     * Only ever set to true, never back to false; it gates both the invite button and the per-row
     * remove icons.
     */
    var isCaptain = false

    /**
     * Every use goes through ?., so a view the layout lacks only skips that step rather than
     * throwing.
     */
    var btnInvite: FloatingActionButton? = null
    var linearLayoutPending: LinearLayout? = null
    var linearLayoutParticipants: LinearLayout? = null
    var txtParticipantCount: TextView? = null
    var linearLayoutInvitees: LinearLayout? = null
    var txtInviteeCount: TextView? = null
    var linearLayoutPeerToPeer: RelativeLayout? = null

    var txtPeerToPeerTile: TextView? = null
    var layoutGroupStats: LinearLayout? = null
    var txtMin: TextView? = null
    var txtMax: TextView? = null

    /**
     * The peer-to-peer check runs first, so a program reporting both types is handled as
     * peer-to-peer.
     */
    fun initPeerToPeer() {
        fakeButterknife()

        if (program.isPeerToPeer()) {
            showParticpantsMode = ShowParticpantsMode.PeerToPeer
            linearLayoutPeerToPeer?.visibility = View.VISIBLE
            layoutGroupStats?.visibility = View.GONE

            txtPeerToPeerTile?.text = txtPeerToPeerTile?.context?.getString(R.string.group_peer_participants)
            findCaptain()
            setup()
        } else if (program.isGroup()) {
            // Returning here leaves the mode at None and skips findCaptain and setup, so nothing
            // is listed.
            if (program.detail.currentGroup == null) {
                linearLayoutPeerToPeer?.visibility = View.GONE
                return
            }

            showParticpantsMode = ShowParticpantsMode.Group
            linearLayoutPeerToPeer?.visibility = View.VISIBLE
            layoutGroupStats?.visibility = View.VISIBLE

            // The min and max come from the group details; if details is null, null is passed as
            // the format argument.
            txtMin?.text = txtMin?.context?.getString(R.string.group_min_needed, program.detail.currentGroup?.details?.min)
            txtMax?.text = txtMax?.context?.getString(R.string.group_max_allowed, program.detail.currentGroup?.details?.max)

            when {
                program.detail.currentGroup != null -> txtPeerToPeerTile?.text = program.detail.currentGroup?.name
                else -> txtPeerToPeerTile?.text = ""
            }
            findCaptain()
            setup()
        } else {
            linearLayoutPeerToPeer?.visibility = View.GONE
        }
    }

    fun fakeButterknife() {
        linearLayoutPeerToPeer = activity.findViewById(R.id.linearLayoutPeerToPeer)
        btnInvite = activity.findViewById(R.id.btnInvite)
        linearLayoutPending = activity.findViewById(R.id.linearLayoutPending)
        linearLayoutParticipants = activity.findViewById(R.id.linearLayoutParticipants)
        txtParticipantCount = activity.findViewById(R.id.txtParticipantCount)
        linearLayoutInvitees = activity.findViewById(R.id.linearLayoutInvitees)
        txtInviteeCount = activity.findViewById(R.id.txtInviteeCount)
        txtPeerToPeerTile = activity.findViewById(R.id.txtPeerToPeerTile)
        layoutGroupStats = activity.findViewById(R.id.layoutGroupStats)
        txtMin = activity.findViewById(R.id.txtMin)
        txtMax = activity.findViewById(R.id.txtMax)
    }

    /**
     * In peer-to-peer mode the viewer is captain when an invited user has the Coordinator flag and
     * the viewer's id; in group mode the program must also allow managing participants.
     */
    fun findCaptain() {
        if (showParticpantsMode == ShowParticpantsMode.PeerToPeer) {
            for (user: InvitedUser in program.detail.InvitedUsers) {
                if (user.Coordinator && userId == user.UserId) {
                    isCaptain = true
                }
            }
        } else if (showParticpantsMode == ShowParticpantsMode.Group) {
            if (program.canManageParticipants() && program.detail.currentGroup != null && program.detail.currentGroup?.details != null && program.detail.currentGroup?.details?.users != null) {
                for (user: ProgramGroupDetailUser? in program.detail.currentGroup?.details?.users!!) {
                    if (user?.isCoordinator == true && user.userId.equals(userId)) {
                        isCaptain = true
                    }
                }
            }
        }
    }

    /**
     * The invite button only gets a listener for a captain on a program that has not Ended;
     * everyone else has it hidden.
     */
    fun setup() {
        if (isCaptain && program.getProgramDateStatus() != V3Program.ProgramDateStatusEnum.Ended) {
            btnInvite?.setOnClickListener { v -> launchInviteDialog() }
        } else {
            btnInvite?.visibility = View.GONE
        }

        var invitedUsers = getInvitedUsers()

        // Clearing both lists first means calling setup again rebuilds the rows instead of
        // appending duplicates.
        linearLayoutParticipants?.removeAllViews()
        linearLayoutInvitees?.removeAllViews()

        var invitees = 0
        if (invitedUsers != null && invitedUsers.size > 0) {

            // view ids for the name labels; the remove icons are placed to the right of them
            var userLayoutId = 7899
            // Sorting on !Coordinator puts coordinators first, since false sorts before true, then
            // by first and last name; for example, a coordinator named Zoe comes before a
            // non-coordinator named Adam.
            for (user in invitedUsers.sortedWith ( compareBy<InvitedUser>({!it.Coordinator}, {it.FirstName}, {it.LastName}))) {
                // Enrolled and Joined users go to the participant list and Invited users go to the
                // pending list; users with any other status are not shown. Each added row takes
                // the next id, such as 7899 and then 7900, so each remove icon refers to its own
                // row's label.
                if (user.status == InvitedUser.Status.Enrolled || user.status == InvitedUser.Status.Joined) {
                    addUser(user, linearLayoutParticipants, userLayoutId++)
                }

                if (user.status == InvitedUser.Status.Invited) {
                    addUser(user, linearLayoutInvitees, userLayoutId++)
                    invitees++
                }
            }
        }

        // The count is the server's totalUsers for groups, or only Enrolled users for
        // peer-to-peer, so it can differ from the number of rows listed.
        if (program.isGroup()) {
            txtParticipantCount?.text = txtInviteeCount?.context?.getString(R.string.group_participating, getParticipatingUsersCount())
        } else if (program.isPeerToPeer()) {
            txtParticipantCount?.text = txtInviteeCount?.context?.getString(R.string.group_participating, getPeerToPeerParticipatingUserCount())
        }

        // The pending section is hidden when nobody is waiting, and nothing here makes it visible
        // again.
        if (invitees == 0) {
            linearLayoutPending?.visibility = View.GONE
        } else {
            txtInviteeCount?.text = txtInviteeCount?.context?.getString(R.string.group_waiting_on_response, invitees)
        }
    }

    /**
     * In group mode, a missing group, details or user list gives an empty list; otherwise each
     * group user is copied into a new InvitedUser. Outside group mode, the program's InvitedUsers
     * is returned, or an empty list if it is null.
     */
    private fun getInvitedUsers(): ArrayList<InvitedUser> {
        if (showParticpantsMode == ShowParticpantsMode.Group) {
            var invitees = ArrayList<InvitedUser>()
            if (program.detail.currentGroup != null && program.detail.currentGroup?.details != null && program.detail.currentGroup?.details?.users != null) {
                for (user in program.detail.currentGroup?.details?.users!!) {
                    var invitedUser = InvitedUser()
                    invitedUser.FirstName = user?.firstName
                    invitedUser.LastName = user?.lastName
                    invitedUser.Coordinator = user!!.isCoordinator == true
                    invitedUser.UserId = user.userId
                    invitedUser.ChallengeUserStatus = user.groupStatus

                    invitees.add(invitedUser)
                }
            }
            return invitees
        }

        return program.detail.InvitedUsers ?: ArrayList()
    }

    /**
     * Returns the server-reported total when the current group has details, otherwise 0.
     */
    private fun getParticipatingUsersCount(): Int {
        if (program.detail.currentGroup != null && program.detail.currentGroup?.details != null) {
            return program.detail.currentGroup?.details!!.totalUsers
        }

        return 0
    }

    /**
     * Joined and Invited users are not counted here, only Enrolled ones.
     */
    private fun getPeerToPeerParticipatingUserCount(): Int {
        var count = 0
        val invitedUsers = program.detail.InvitedUsers
        if (invitedUsers != null && invitedUsers.size > 0) {
            // count users with status enrolled
            count = invitedUsers.filter { it.status == InvitedUser.Status.Enrolled }.size
        }

        return count
    }

    /**
     * Builds one row: a RelativeLayout holding the name label and, for a captain, a remove icon to
     * its right.
     */
    private fun addUser(user: InvitedUser, parentLinearLayout: LinearLayout?, userLayoutId: Int) {
        val userLayout = RelativeLayout(linearLayoutPeerToPeer?.context)
        val txt = TextView(linearLayoutPeerToPeer?.context)

        var name = ""
        var captain = ""
        if (user.Coordinator) {
            captain = " (Captain)"
        }

        // Kotlin string concatenation turns a null name part into the text "null"; a coordinator
        // named Ann Lee shows as "Ann Lee (Captain)".
        name += user.FirstName
        name += " "
        name += user.LastName
        name += captain

        txt.text = name
        // The size is given in points, not sp, so it does not follow the user's font scale
        // setting.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PT, 6f)
        txt.setPadding(DensityUtils.dpToPx(4), DensityUtils.dpToPx(0), DensityUtils.dpToPx(0), DensityUtils.dpToPx(0))
        var param = LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        param.setMargins(0, 0, 0, 0)
        txt.layoutParams = param
        txt.id = userLayoutId

        userLayout.addView(txt)

        // The remove icon appears only when the viewer is a captain, the row is not the viewer,
        // and the program has not Ended.
        if (isCaptain && !user.UserId.equals(userId) && program.getProgramDateStatus() != V3Program.ProgramDateStatusEnum.Ended) {
            val img = ImageView(linearLayoutPeerToPeer?.context)
            img.setImageResource(R.drawable.svg_red_x)
            // The size is 50 by 50 raw pixels, not dp; the -30 left margin pulls the icon back
            // over the label, whose 12dp right padding leaves room for it.
            var r2params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(50, 50)
            r2params.addRule(RelativeLayout.RIGHT_OF, userLayoutId)
            r2params.setMargins(-30, 0, 0, 0)
            txt.setPadding(DensityUtils.dpToPx(4), DensityUtils.dpToPx(0), DensityUtils.dpToPx(12), DensityUtils.dpToPx(0))
            img.layoutParams = r2params
            // The row is removed from the screen before the request is sent, and the counts shown
            // by setup are not recomputed.
            img.setOnClickListener { v ->
                parentLinearLayout?.removeView(userLayout)
                remove(user.UserId)
            }

            userLayout.addView(img)
        }

        parentLinearLayout?.addView(userLayout)
    }

    /**
     * Peer-to-peer removal sends a one-element id list, and group removal sends the current
     * group's id. Both callbacks are empty, so a failed request leaves the row gone from the
     * screen without any message.
     */
    fun remove(rejectedUserId: String) {
        if (program.isPeerToPeer()) {
            var rejectedUserList = ArrayList<String>()
            rejectedUserList.add(rejectedUserId)

            val call = service.peerToPeerRemove(program.ownerId, program.challengeId, rejectedUserList) as Call<Any>
            RetryUtil.enqueueWithRetry(call, object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                }
            })
        } else if (program.isGroup()) {
            val request = SelfSelectRemoveRequest(rejectedUserId, program.challengeId, program.ownerId, program.detail.currentGroup!!.id)
            val call = service.removeSelfSelectGroupUser(request) as Call<Any>
            RetryUtil.enqueueWithRetry(call, object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                }
            })

        }
    }

    /**
     * The program is wrapped with Parceler under the EXTRA_PROGRAM key for the dialog to read, and
     * shown with an empty fragment tag.
     */
    fun launchInviteDialog() {
        val dialog = PeerToPeerInviteDialog()
        val arguments = Bundle()
        arguments.putParcelable("EXTRA_PROGRAM", Parcels.wrap(program))
        dialog.arguments = arguments
        dialog.show(activity.supportFragmentManager, "")
    }
}
