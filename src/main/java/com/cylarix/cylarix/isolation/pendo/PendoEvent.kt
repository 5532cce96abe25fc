/*
 * Lists the analytics events the app can report, with one enum constant per event. Each constant
 * carries the string that PendoHelper.trackEvent passes to Pendo.track as the event name. Only
 * that string travels, with no extra properties. For most constants the string matches the
 * constant name letter for letter, but the two can differ, so the string, not the Kotlin name, is
 * what appears in reports. Renaming a constant leaves reports unchanged, while editing a string
 * starts a new event name.
 */
package com.cylarix.cylarix.isolation.pendo

/**
 * eventName is fixed per constant and kept apart from name so it can hold characters an identifier
 * cannot, as the dot in Outlook.com further down shows.
 */
enum class PendoEvent(val eventName : String) {
    /**
     * Constants are grouped by area rather than sorted. trackEvent reads only eventName, never the
     * ordinal, so a new event can go into any group without shifting anything it depends on.
     */
    Submit_Button_SelfReportChallenge("Submit_Button_SelfReportChallenge"),
    Pull_Down_To_Refresh_On_Homepage("Pull_Down_To_Refresh_On_Homepage"),
    Close_Quick_Track_Modal("Close_Quick_Track_Modal"),
    Close_Challenge_Detail("Close_Challenge_Detail"),
    /**
     * The Leave_ constants carry the area in the string, so leaving each area is reported under
     * its own name rather than one shared name.
     */
    Leave_Calendar("Leave_Calendar"),
    Leave_Summary_Report_Rewards("Leave_Summary_Report_Rewards"),
    Leave_Quick_Links("Leave_Quick_Links"),
    Leave_Announcements("Leave_Announcements"),
    Leave_Overflow_Menu("Leave_Overflow_Menu"),
    Leave_University("Leave_University"),
    Leave_Account("Leave_Account"),
    App_Open_From_Background_via_Push("App_Open_From_Background_via_Push"),
    /**
     * The Coaching_ constants are named by booking step: session type, coach, time, then
     * confirmation. Button events such as Next, Back_Arrow and X_to_close repeat per step, so the
     * step where the tap happened can be told apart.
     */
    Calendar_Book_Coaching_Button("Calendar_Book_Coaching_Button"),
    Coaching_Session_Type_Selection("Coaching_Session_Type_Selection"),
    Coaching_Session_Type_Next_Button("Coaching_Session_Type_Next_Button"),
    Coaching_Select_Coach_Selection(" Coaching_Select_Coach_Selection"),
    Coaching_Select_Coach_Next_Button("Coaching_Select_Coach_Next_Button"),
    Coaching_Select_Coach_Back_Arrow_Button("Coaching_Select_Coach_Back_Arrow_Button"),
    Coaching_Select_Time_Week_Back("Coaching_Select_Time_Week_Back"),
    Coaching_Select_Time_Week_Future("Coaching_Select_Time_Week_Future"),
    Coaching_Select_Time_Week_Date_Selected("Coaching_Select_Time_Week_Date_Selected"),
    Coaching_Select_Time_Time_Selected("Coaching_Select_Time_Time_Selected"),
    Coaching_Select_Time_Back_Arrow_Button("Coaching_Select_Time_Back_Arrow_Button"),
    Coaching_Select_Time_Next_Button("Coaching_Select_Time_Next_Button"),
    Coaching_Confirmed_Done_Button("Coaching_Confirmed_Done_Button"),
    /**
     * The name uses an underscore where the string has a dot, since a dot cannot appear in the
     * identifier; Upcoming_Sessions_Outlook_com_Button below does the same.
     */
    Coaching_Confirmed_Outlook_com_Button("Coaching_Confirmed_Outlook.com_Button"),
    Coaching_Confirmed_Google_Button("Coaching_Confirmed_Google_Button"),
    /**
     * There is one X_to_close event per coaching step instead of a single shared close event.
     */
    Coaching_Session_X_to_close("Coaching_Session_X_to_close"),
    Coaching_Select_Coach_X_to_close("Coaching_Select_Coach_X_to_close"),
    Coaching_Select_Time_X_to_close("Coaching_Select_Time_X_to_close"),
    Coaching_Confirmed_X_to_close("Coaching_Confirmed_X_to_close"),
    Challenge_Detail_Schedule_Session("Challenge_Detail_Schedule_Session"),
    Challenge_Detail_Manage_Upcoming("Challenge_Detail_Manage_Upcoming"),
    Upcoming_Sessions_Cancel_Session("Upcoming_Sessions_Cancel_Session"),
    Upcoming_Sessions_Outlook_com_Button("Upcoming_Sessions_Outlook.com_Button"),
    Upcoming_Sessions_Google_Button("Upcoming_Sessions_Google_Button"),
    /**
     * The Self_Report_Modal events give each control of that modal its own name: submit, checkbox,
     * attachment and comment box.
     */
    Submit_Button_Self_Report_Modal("Submit_Button_Self_Report_Modal"),
    Checkbox_Self_Report_Modal("Checkbox_Self_Report_Modal"),
    Attachment_Self_Report_Modal("Attachment_Self_Report_Modal"),
    Comment_Box_Self_Report_Modal("Comment_Box_Self_Report_Modal"),
    View_Submission_Self_Report_Challenge_Detail("View_Submission_Self_Report_Challenge_Detail"),
    GetStarted_Button_Challenge_Description_Modal("GetStarted_Button_Challenge_Description_Modal"),
    Close_Challenge_Description_Modal("Close_Challenge_Description_Modal"),
    /**
     * These are one event per tab, and every string ends in _Tab, so the tab events sort together
     * by name.
     */
    Home_Tab("Home_Tab"),
    University_Tab("University_Tab"),
    Summary_Tab("Summary_Tab"),
    Rewards_Tab("Rewards_Tab"),
    You_Tab("You_Tab"),
    Upcoming_Plan_Year_Button("Upcoming_Plan_Year_Button"),
    Current_Plan_Year_Button("Current_Plan_Year_Button"),
    Announcements_Button("Announcements_Button"),
    Past_Activities_Icon("Past_Activities_Icon"),
    Program_Information_Icon("Program_Information_Icon"),
    Progress_Bar("Progress_Bar"),
    Challenge_Tile("Challenge_Tile"),
    University_Filter("University_Filter"),
    University_Course("University_Course"),
    Rewards_Mall_Button("Rewards_Mall_Button"),
    Rewards_Info_Button("Rewards_Info_Button"),
    Settings_Button("Settings_Button"),
    Devices_Button("Devices_Button"),
    Calendar_Button("Calendar_Button"),
    Quick_Links_Button("Quick_Links_Button"),
    HRA_Button("HRA_Button"),
    Edit_Mission_Statement_Modal("Edit_Mission_Statement_Modal"),
    Update_Button_Edit_Mission_Statement_Modal("Update_Button_Edit_Mission_Statement_Modal"),
    Profile_Information_Row("Profile_Information_Row"),
    Communication_Preferences_Row("Communication_Preferences_Row"),
    Log_Out_Button("Log_Out_Button"),
    /**
     * Bookmark events are split by the screen the icon is on, so the same action yields three
     * different names.
     */
    Bookmark_Icon_Challenge_Detail("Bookmark_Icon_Challenge_Detail"),
    Bookmark_Icon_Home("Bookmark_Icon_Home"),
    Bookmark_Icon_Quick_Track("Bookmark_Icon_Quick_Track"),
    /**
     * From here, per-challenge actions carry the challenge type in the string, such as
     * _YesNoChallenge or _SelfReportChallenge, so the same action in two types is reported under
     * two names. Not every action exists for every type. For example, Reminders, Leaderboard and
     * PeertoPeer have a YesNo form but no SelfReport form.
     */
    Join_Button_YesNoChallenge("Join_Button_YesNoChallenge"),
    Join_Button_SelfReportChallenge("Join_Button_SelfReportChallenge"),
    Progress_Tab_YesNoChallenge("Progress_Tab_YesNoChallenge"),
    Progress_Tab_SelfReportChallenge("Progress_Tab_SelfReportChallenge"),
    Details_Tab_YesNoChallenge("Details_Tab_YesNoChallenge"),
    Details_Tab_SelfReportChallenge("Details_Tab_SelfReportChallenge"),
    Yes_Response_YesNoChallenge("Yes_Response_YesNoChallenge"),
    No_Response_YesNoChallenge("No_Response_YesNoChallenge"),
    View_Tracking_History_YesNoChallenge("View_Tracking_History_YesNoChallenge"),
    Leaderboard_YesNoChallenge("Leaderboard_YesNoChallenge"),
    Rewards_YesNoChallenge("Rewards_YesNoChallenge"),
    Rewards_SelfReportChallenge("Rewards_SelfReportChallenge"),
    PeertoPeer_YesNoChallenge("PeertoPeer_YesNoChallenge"),
    Message_Board_YesNoChallenge("Message_Board_YesNoChallenge"),
    Message_Board_SelfReportChallenge("Message_Board_SelfReportChallenge"),
    Downloads_YesNoChallenge("Downloads_YesNoChallenge"),
    Downloads_SelfReportChallenge("Downloads_SelfReportChallenge"),
    FAQ_YesNoChallenge("FAQ_YesNoChallenge"),
    FAQ_SelfReportChallenge("FAQ_SelfReportChallenge"),
    Reminders_YesNoChallenge("Reminders_YesNoChallenge"),
    Share_Button_YesNoChallenge("Share_Button_YesNoChallenge"),
    Share_Button_SelfReportChallenge("Share_Button_SelfReportChallenge"),
    Leave_Challenge_YesNoChallenge("Leave_Challenge_YesNoChallenge"),
    Leave_Challenge_SelfReportChallenge("Leave_Challenge_SelfReportChallenge"),
    /**
     * Message board and downloads strings stack three parts: the action, the panel, then the
     * challenge type.
     */
    Send_Button_Message_Board_YesNoChallenge("Send_Button_Message_Board_YesNoChallenge"),
    Send_Button_Message_Board_SelfReportChallenge("Send_Button_Message_Board_SelfReportChallenge"),
    Attachment_Button_Message_Board_YesNoChallenge("Attachment_Button_Message_Board_YesNoChallenge"),
    Attachment_Button_Message_Board_SelfReportChallenge("Attachment_Button_Message_Board_SelfReportChallenge"),
    Delete_Comment_Message_Board_YesNoChallenge("Delete_Comment_Message_Board_YesNoChallenge"),
    Delete_Comment_Message_Board_SelfReportChallenge("Delete_Comment_Message_Board_SelfReportChallenge"),
    Download_File_Downloads_YesNoChallenge("Download_File_Downloads_YesNoChallenge"),
    Download_File_Downloads_SelfReportChallenge("Download_File_Downloads_SelfReportChallenge"),
    /**
     * Each of the four kinds (Fitness, YesNo, Count and Weight) has a modal event here and a
     * matching Track_Button event just below.
     */
    Fitness_Quick_Track_Modal("Fitness_Quick_Track_Modal"),
    YesNo_Quick_Track_Modal("YesNo_Quick_Track_Modal"),
    Count_Quick_Track_Modal("Count_Quick_Track_Modal"),
    Weight_Quick_Track_Modal("Weight_Quick_Track_Modal"),
    Track_Button_Fitness_Quick_Track_Modal("Track_Button_Fitness_Quick_Track_Modal"),
    Track_Button_YesNo_Quick_Track_Modal("Track_Button_YesNo_Quick_Track_Modal"),
    Track_Button_Count_Quick_Track_Modal("Track_Button_Count_Quick_Track_Modal"),
    Track_Button_Weight_Quick_Track_Modal("Track_Button_Weight_Quick_Track_Modal"),
    SeeDetails_Quick_Track_Modal("SeeDetails_Quick_Track_Modal"),
    See_More_Description_JoinState_YesNoChallenge("See_More_Description_JoinState_YesNoChallenge"),
    /**
     * These end in AnyChallenge instead of a specific type, so each date arrow is a single name
     * across all challenge types.
     */
    Date_Arrow_Back_AnyChallenge("Date_Arrow_Back_AnyChallenge"),
    Date_Arrow_Forward_AnyChallenge("Date_Arrow_Forward_AnyChallenge"),
    /**
     * Confirm and Cancel are separate events, so the outcome of a leave prompt can be counted;
     * only the YesNo form exists.
     */
    Confirm_Leave_Challenge_YesNoChallenge("Confirm_Leave_Challenge_YesNoChallenge"),
    Cancel_Leave_Challenge_YesNoChallenge("Cancel_Leave_Challenge_YesNoChallenge"),
    /**
     * The BottomSheet events split the YesNo message-board attachment flow into separate steps.
     * The CancelorConfirm event records both buttons of the file-too-large dialog under one name,
     * so which button was pressed is not carried.
     */
    Attachment_Selection_BottomSheet_Message_Board_YesNoChallenge("Attachment_Selection_BottomSheet_Message_Board_YesNoChallenge"),
    Attach_Button_BottomSheet_Message_Board_YesNoChallenge("Attach_Button_BottomSheet_Message_Board_YesNoChallenge"),
    Camera_Button_BottomSheet_Message_Board_YesNoChallenge("Camera_Button_BottomSheet_Message_Board_YesNoChallenge"),
    Photo_Gallery_Button_BottomSheet_Message_Board_YesNoChallenge(" Photo_Gallery_Button_BottomSheet_Message_Board_YesNoChallenge"),
    Remove_Attachment_Button_BottomSheet_Message_Board_YesNoChallenge("Remove_Attachment_Button_BottomSheet_Message_Board_YesNoChallenge"),
    CancelorConfirm_Button_FileTooLarge_Dialog_BottomSheet_Message_Board_YesNoChallenge("CancelorConfirm_Button_FileTooLarge_Dialog_BottomSheet_Message_Board_YesNoChallenge"),
    Add_Peer_Participants_YesNoChallenge("Add_Peer_Participants_YesNoChallenge"),
    Remove_Peer_Participant_YesNoChallenge("Remove_Peer_Participant_YesNoChallenge"),
    Waiting_On_Response_Expand_Collapse_YesNoChallenge("Waiting_On_Response_Expand_Collapse_YesNoChallenge"),
    /**
     * The submit and back events for a course share the University_Course_ prefix with the
     * University_Course event above.
     */
    University_Course_Submit_Button("University_Course_Submit_Button"),
    University_Course_Back_Button("University_Course_Back_Button"),
    /**
     * Account deletion has two events, one for the row and one for Tap_Here, so each is counted
     * separately.
     */
    Delete_Account_Request_Row("Delete_Account_Request_Row"),
    Delete_Account_Request_Tap_Here("Delete_Account_Request_Tap_Here"),


    /**
     * The FitnessChallenge block repeats most of the YesNo per-challenge actions with its own
     * suffix, leaves out the Yes/No responses, and adds entry, edit and team events below.
     */
    Join_Button_FitnessChallenge("Join_Button_FitnessChallenge"),
    Progress_Tab_FitnessChallenge("Progress_Tab_FitnessChallenge"),
    Details_Tab_FitnessChallenge("Details_Tab_FitnessChallenge"),
    View_Tracking_History_FitnessChallenge("View_Tracking_History_FitnessChallenge"),
    Leaderboard_FitnessChallenge("Leaderboard_FitnessChallenge"),
    Rewards_FitnessChallenge("Rewards_FitnessChallenge"),
    PeertoPeer_FitnessChallenge("PeertoPeer_FitnessChallenge"),

    Message_Board_FitnessChallenge("Message_Board_FitnessChallenge"),
    Downloads_FitnessChallenge("Downloads_FitnessChallenge"),
    FAQ_FitnessChallenge("FAQ_FitnessChallenge"),
    Reminders_FitnessChallenge("Reminders_FitnessChallenge"),
    Share_Button_FitnessChallenge("Share_Button_FitnessChallenge"),
    Leave_Challenge_FitnessChallenge("Leave_Challenge_FitnessChallenge"),
    Send_Button_Message_Board_FitnessChallenge("Send_Button_Message_Board_FitnessChallenge"),
    /**
     * The space before the parenthesis here and on similar lines is outside the string, so it does
     * not change the event name.
     */
    Attachment_Button_Message_Board_FitnessChallenge ("Attachment_Button_Message_Board_FitnessChallenge"),
    Delete_Comment_Message_Board_FitnessChallenge("Delete_Comment_Message_Board_FitnessChallenge"),
    Download_File_Downloads_FitnessChallenge("Download_File_Downloads_FitnessChallenge"),
    NewEntry_FitnessChallenge("NewEntry_FitnessChallenge"),
    EditPencil_FitnessChallenge("EditPencil_FitnessChallenge"),
    /**
     * The AddEntry events name their step. Step 1 has the two fitness-type choices plus Next and
     * X, and step 2 has Track, X and Back.
     */
    PopularFitnessType_AddEntry_FitnessChallenge("PopularFitnessType_AddEntry_FitnessChallenge"),
    AnyFitnessType_AddEntry_FitnessChallenge ("AnyFitnessType_AddEntry_FitnessChallenge"),
    NextStep1_AddEntry_FitnessChallenge ("NextStep1_AddEntry_FitnessChallenge"),
    XStep1_AddEntry_FitnessChallenge ("XStep1_AddEntry_FitnessChallenge"),
    TrackStep2_AddEntry_FitnessChallenge ("TrackStep2_AddEntry_FitnessChallenge"),
    XStep2_AddEntry_FitnessChallenge("XStep2_AddEntry_FitnessChallenge"),
    BackStep2_AddEntry_FitnessChallenge ("BackStep2_AddEntry_FitnessChallenge"),
    /**
     * Editing an entry has its own Delete and Update events, separate from the AddEntry ones.
     */
    Delete_EditEntry_FitnessChallenge("Delete_EditEntry_FitnessChallenge"),
    Update_EditEntry_FitnessChallenge("Update_EditEntry_FitnessChallenge"),

    /**
     * Team events cover joining and changing teams plus the JoinFlow and CreateTeamFlow buttons.
     * Createbutton appears in both flows under different strings, so the two flows stay distinct.
     */
    Team_FitnessChallenge("Team_FitnessChallenge"),
    JoinaTeam_FitnessChallenge("JoinaTeam_FitnessChallenge"),
    ChangeTeams_FitnessChallenge("ChangeTeams_FitnessChallenge"),
    JoinButton_JoinFlow_FitnessChallenge("JoinButton_JoinFlow_FitnessChallenge"),
    Createbutton_JoinFlow_FitnessChallenge ("Createbutton_JoinFlow_FitnessChallenge"),
    Createbutton_CreateTeamFlow_FitnessChallenge ("Createbutton_CreateTeamFlow_FitnessChallenge"),
    /**
     * The level button is split by screen, Home or Rewards, like the bookmark events.
     */
    LevelButton_Home ("LevelButton_Home"),
    LevelButton_Rewards ("LevelButton_Rewards"),
    /**
     * These Rewards rows and Leave_Program_Requirements name the screen in the string, like the
     * other per-screen events.
     */
    ProgramRequirements_Row_Rewards("ProgramRequirements_Row_Rewards"),

    BalanceHistory_Row_Rewards ("BalanceHistory_Row_Rewards"),
    Leave_Program_Requirements("Leave_Program_Requirements"),

    /**
     * The CountChallenge block repeats the Fitness actions and team events with a _CountChallenge
     * suffix, without the NewEntry, EditPencil, AddEntry and EditEntry events.
     */
    Join_Button_CountChallenge("Join_Button_CountChallenge"),
    Progress_Tab_CountChallenge("Progress_Tab_CountChallenge"),
    Details_Tab_CountChallenge("Details_Tab_CountChallenge"),
    View_Tracking_History_CountChallenge("View_Tracking_History_CountChallenge"),
    Leaderboard_CountChallenge("Leaderboard_CountChallenge"),
    Rewards_CountChallenge("Rewards_CountChallenge"),
    PeertoPeer_CountChallenge("PeertoPeer_CountChallenge"),
    Message_Board_CountChallenge("Message_Board_CountChallenge"),
    Downloads_CountChallenge("Downloads_CountChallenge"),
    FAQ_CountChallenge("FAQ_CountChallenge"),
    Reminders_CountChallenge("Reminders_CountChallenge"),
    Share_Button_CountChallenge("Share_Button_CountChallenge"),
    Leave_Challenge_CountChallenge("Leave_Challenge_CountChallenge"),
    Send_Button_Message_Board_CountChallenge("Send_Button_Message_Board_CountChallenge"),
    Attachment_Button_Message_Board_CountChallenge("Attachment_Button_Message_Board_CountChallenge"),
    Delete_Comment_Message_Board_CountChallenge("Delete_Comment_Message_Board_CountChallenge"),
    Download_File_Downloads_CountChallenge("Download_File_Downloads_CountChallenge"),
    Team_CountChallenge ("Team_CountChallenge"),
    JoinaTeam_CountChallenge("JoinaTeam_CountChallenge"),
    ChangeTeams_CountChallenge ("ChangeTeams_CountChallenge"),

    JoinButton_JoinFlow_CountChallenge("JoinButton_JoinFlow_CountChallenge"),
    Createbutton_JoinFlow_CountChallenge("Createbutton_JoinFlow_CountChallenge"),
    /**
     * This is the last constant and has no trailing comma, so adding a constant after it means
     * adding a comma here. If a property or function is later added to the enum body, a semicolon
     * must follow the final constant.
     */
    Createbutton_CreateTeamFlow_CountChallenge("Createbutton_CreateTeamFlow_CountChallenge")




}
