/*
 * Drives the message board on a program detail screen. The constructor looks up its views and
 * registers with the event bus. Only when the program enables the board does it fetch messages,
 * build the text watcher and load the user's avatar. A successful fetch builds the adapter and
 * wires the send, emoji and attachment controls. Sending posts the typed text plus any picked
 * file, then fetches the board again. The pending attachment lives in uploadFile and fileName,
 * which onPhotoSelected sets and sendMessage reads.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.Manifest;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.emoji.widget.EmojiEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.messageBoard.GetMessageResponse;
import com.cylarix.cylarix.network1.messageBoard.Message;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.util2.DateUtil2;
import com.cylarix.cylarix.util2.DelayHelper;
import com.cylarix.cylarix.util4.FileHelperV4;
import com.cylarix.cylarix.view1.emoji.EmojiAdapter;
import com.cylarix.cylarix.view1.emoji.EmojiPickerDialog;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class MessageBoardMixinV3 implements EmojiAdapter.EmojiPickerListener {
    /**
     * Scroll offset in pixels beyond which the jump-to-top control is shown.
     */
    private static final int SHOW_BACK_TO_TOP_HEIGHT = 400;

    LinearLayout layoutMessages;
    LinearLayout layoutNoMessages;
    RecyclerView messageRecyclerView;
    ImageView imgRefresh;
    ImageView imgUserProfile;
    EmojiEditText txtMessage;
    ImageView btnSend;
    ImageButton imgEmoji;
    ImageButton imgAttachment;
    LinearLayout layoutAttachment;
    TextView txtFileName;
    ImageView imgCancelAttachment;
    TextView txtMessageCount;
    TextView txtLoadMore;
    LinearLayout linearLayoutJumpToTop;
    NestedScrollView messageScrollView;
    ConstraintLayout constraintLayout;
    ComposeView composeView;
    MessageAdapter messageAdapter;
    CylaRixService service;
    private ProgramDetailActivity activity;
    private V3Program program;
    private TextWatcher textWatcher;
    /**
     * Whether the attachment picker offers the camera. This class only ever sets it to false, so
     * once a denied permission turns the camera off it stays off for the life of this object.
     */
    Boolean cameraVisible = true;

    private String userId;

    /**
     * Cached maximum height for the message list; -1 means it has not been computed yet (see
     * getMessageListHeight).
     */
    int messageListHeight = -1;
    /**
     * Pixels reserved for the rest of the screen, subtracted from the display height when sizing
     * the message list.
     */
    int otherViewsHeight = 700;

    public MessageBoardMixinV3(V3Program program, String userId,
                               ProgramDetailActivity activity,
                               CylaRixService service) {
        this.activity = activity;
        this.program = program;
        this.service = service;
        this.userId = userId;

        layoutMessages = activity.findViewById(R.id.layoutMessages);
        layoutNoMessages = activity.findViewById(R.id.layoutNoMessages);
        messageRecyclerView = activity.findViewById(R.id.messageRecyclerView);
        imgRefresh = activity.findViewById(R.id.imgRefresh);
        imgUserProfile = activity.findViewById(R.id.imgUserProfile);
        txtMessage = activity.findViewById(R.id.editTxtMessage);
        btnSend = activity.findViewById(R.id.btnSend);
        imgEmoji = activity.findViewById(R.id.imgEmoji);
        imgAttachment = activity.findViewById(R.id.imgAttachment);
        layoutAttachment = activity.findViewById(R.id.layoutAttachment);
        txtFileName = activity.findViewById(R.id.txtFileName);
        imgCancelAttachment = activity.findViewById(R.id.imgCancelAttachment);
        txtMessageCount = activity.findViewById(R.id.txtMessageCount);
        txtLoadMore = activity.findViewById(R.id.txtLoadMore);
        linearLayoutJumpToTop = activity.findViewById(R.id.linearLayoutJumpToTop);
        messageScrollView = activity.findViewById(R.id.messageScrollView);
        constraintLayout = activity.findViewById(R.id.constraintLayout);
        composeView = activity.findViewById(R.id.composeView);

        // Registration lets camera-permission-denied events reach onMessageEvent.
        EventBus.getDefault().register(this);

        // With the board disabled, the whole section is hidden and no listeners or network calls
        // are set up, so messageAdapter stays null.
        if (!program.isMessageBoardEnabled()) {
            layoutMessages.setVisibility(View.GONE);
        } else {
            // The fetch is asynchronous, so initTextWatcher below creates textWatcher before the
            // success callback's initSendMessage attaches it to the field.
            getMessageBoard(service);
            initTextWatcher(service);
            imgEmoji.setEnabled(true);

            Call<String> imageUrlCall = service.getProfileImageUrl2();
            // Count and load-more stay hidden until updateMoreAndCount decides their state once
            // messages arrive.
            txtMessageCount.setVisibility(View.INVISIBLE);
            txtLoadMore.setVisibility(View.INVISIBLE);

            RetryUtil.enqueueWithRetry(imageUrlCall, new CallbackWithRetry<String>(imageUrlCall) {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.body() != null) {
                        String url = response.body();
                        try {
                            RequestOptions reqOptions = new RequestOptions();
                            reqOptions.circleCrop();

                            Glide.with(imgUserProfile)
                                    .load(url)
                                    .apply(reqOptions)
                                    .into(imgUserProfile);

                            // The color filter is cleared only when the URL lacks "user_avatar";
                            // otherwise the existing tint stays on the loaded image.
                            if (url.indexOf("user_avatar") == -1) {
                                imgUserProfile.clearColorFilter();
                            }
                        } catch (Exception e) {
                            Timber.d("Error displayUserOptions: " + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });

            txtLoadMore.setOnClickListener(v -> {
                loadMore();
            });

            setMessageListHeight();

            // Let the message field scroll on its own while it has focus
            txtMessage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While the field has focus, the parent is told not to intercept touches, so
                    // drags move the text instead of the page. A scroll action releases that hold
                    // and is consumed here. Returning false lets the EditText still handle the
                    // touch itself.
                    if (txtMessage.hasFocus()) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Delivered on the main thread because it opens picker UI. A permission-denied event switches
     * the camera off and reopens the attachment picker without it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BasicEvent basicEvent) {
        try {
            if (basicEvent.getEventType() == EventType.SelfReport_Camera_Permissions_Denied) {
                cameraVisible = false;
                showFileOptionsDialog();
            }
        } catch (Exception ex) {
            Timber.d("EventBus error: " + ex.getMessage());
        }
    }

    private void setMessageListHeight() {
        constraintLayout.setMaxHeight(getMessageListHeight());
    }

    /**
     * Computed once from the display height and then reused. For a 2000-pixel-high display the cap
     * is 2000 - 700 = 1300. The cast requires constraintLayout's context to be an Activity.
     */
    private int getMessageListHeight() {
        if (messageListHeight == -1) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) constraintLayout.getContext())
                    .getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(metrics);
            messageListHeight = metrics.heightPixels - otherViewsHeight;
        }
        return messageListHeight;
    }

    /**
     * Requires messageAdapter, which exists only after a successful fetch. The adapter reveals
     * more rows, the counter is refreshed, then DelayHelper scrolls the view.
     */
    protected void loadMore() {
        messageAdapter.loadMore();
        updateMoreAndCount();
        DelayHelper.INSTANCE.messageBoardSmoothScroll(messageScrollView);
    }

    protected void updateMoreAndCount() {
        // When every item is shown, both controls are hidden; an empty list also hides them, since
        // 0 >= 0. With 10 of 25 shown, the formatted count and load-more are visible.
        if (messageAdapter.currentMessageCount >= messageAdapter.items.size()) {
            txtMessageCount.setVisibility(View.GONE);
            txtLoadMore.setVisibility(View.GONE);
        } else {
            txtMessageCount.setVisibility(View.VISIBLE);
            txtLoadMore.setVisibility(View.VISIBLE);
            txtMessageCount.setText(txtMessageCount.getContext().getString(R.string.challenge_message_fragment_x_of_x_messages, messageAdapter.currentMessageCount, messageAdapter.items.size()));
        }
    }

    /**
     * Fetches the messages for program.challengeId with retry. On success it scrolls to the top
     * and rebuilds the list from scratch, which also serves as the refresh after a send. A null
     * body leaves the current list untouched.
     */
    protected void getMessageBoard(final CylaRixService service) {
        Call<GetMessageResponse> call = service.getMessages(program.challengeId);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<GetMessageResponse>(call) {
            @Override
            public void onResponse(Call<GetMessageResponse> call, Response<GetMessageResponse> response) {
                try {
                    if (activity == null) {
                        return;
                    }
                    scrollToTop();

                    if (response.body() != null) {
                        GetMessageResponse getMessageResponse = response.body();

                        initMessageRecyclerView(getMessageResponse.data, service);
                        initSendMessage();
                        layoutMessages.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    Timber.d("Get Message Board Error");
                }
            }

            @Override
            public void onFailure(Call<GetMessageResponse> call, Throwable throwable) {
                try {
                    if (activity == null) {
                        return;
                    }
                    // Any failure shows a generic error snackbar anchored to the activity toolbar.
                    Snackbar.make(activity.toolbar, activity.getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Timber.d("Get Message Board Error");
                }
            }
        });
    }

    /**
     * A new adapter replaces the old one on each fetch, so the load-more position starts over. The
     * refresh icon repeats the fetch with the same service.
     */
    private void initMessageRecyclerView(ArrayList<Message> messages, final CylaRixService service) {
        layoutNoMessages.setVisibility(View.GONE);
        messageRecyclerView.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The listener goes on the outer NestedScrollView rather than the list, because nested
        // scrolling is disabled below and the page scrolls as a whole.
        setUpScrollToTop(layoutManager);

        messageRecyclerView.setLayoutManager(layoutManager);

        messageAdapter = new MessageAdapter(messages, service, userId, activity);
        messageRecyclerView.setAdapter(messageAdapter);
        messageRecyclerView.setNestedScrollingEnabled(false);

        imgRefresh.setOnClickListener(v -> {
            getMessageBoard(service);
        });

        updateMoreAndCount();
    }

    private void setUpScrollToTop(LinearLayoutManager layoutManager) {
        messageScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldScrollX, int oldScrollY) {
                Timber.d("SetUpScrollToTop: scrollY " + y);
                Timber.d("layoutManager.findFirstVisibleItemPosition():  " + layoutManager.findFirstVisibleItemPosition());

                // Strictly greater than 400: y = 401 shows the control, while y = 400 hides it.
                if (y > SHOW_BACK_TO_TOP_HEIGHT) {
                    linearLayoutJumpToTop.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutJumpToTop.setVisibility(View.GONE);
                }
            }
        });

        linearLayoutJumpToTop.setOnClickListener(v -> {
            scrollToTop();
        });
    }

    private void scrollToTop() {
        // Smooth-scrolls back to the origin over 800 ms.
        messageScrollView.smoothScrollTo(0, 0, 800);
    }


    /**
     * Runs after every successful fetch. It hides the attachment bar and sets the send icon from
     * the current text.
     */
    private void initSendMessage() {
        txtMessage.addTextChangedListener(textWatcher);

        imgEmoji.setOnClickListener(v -> {
            EmojiPickerDialog emojiPickerDialog = new EmojiPickerDialog();
            emojiPickerDialog.show(activity.getSupportFragmentManager(), "");
            // The listener is assigned after show(); emojiPicked receives the choice.
            emojiPickerDialog.listener = this;
        });

        imgAttachment.setOnClickListener(v -> {
            showFileOptionsDialog();
        });

        layoutAttachment.setVisibility(View.GONE);

        // This check uses the untrimmed length, whereas the text watcher trims the text before
        // deciding.
        if (txtMessage.getText().toString().length() > 0) {
            showSendButton(true);
        } else {
            showSendButton(false);
        }
    }

    /**
     * Only swaps the icon; the click listener set elsewhere is left in place.
     */
    public void showSendButton(Boolean show) {
        if (show) {
            btnSend.setImageResource(R.drawable.svg_send_enabled);
        } else {
            btnSend.setImageResource(R.drawable.svg_send_disabled);
        }
    }

    @Override
    public void emojiPicked(String emoji) {
        // A selection of -1 is clamped to 0, and min/max handle a backwards selection. For
        // example, a selection running from 5 back to 2 is replaced as the range 2..5. With no
        // selection the emoji is inserted at the cursor.
        int start = Math.max(txtMessage.getSelectionStart(), 0);
        int end = Math.max(txtMessage.getSelectionEnd(), 0);
        txtMessage.getText().replace(Math.min(start, end), Math.max(start, end),
                emoji, 0, emoji.length());
    }


    /**
     * Whitespace-only text shows the disabled icon. Non-blank text binds the send click to
     * sendMessage and enables the icon. The binding is not removed when the text is cleared, so
     * sendMessage checks for empty text itself.
     */
    protected void initTextWatcher(final CylaRixService service) {
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (activity == null) {
                        return;
                    }

                    if (s.toString().trim().length() > 0) {
                        btnSend.setOnClickListener(v -> {
                            sendMessage(service);
                        });
                        showSendButton(true);
                    } else {
                        showSendButton(false);
                    }
                } catch (Exception ex) {
                    Timber.d("Get Message Board Error");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }


    private void sendMessage(CylaRixService service) {
        try {
            // Dims the icon first so the send looks in progress; an empty field returns before any
            // request.
            showSendButton(false);

            if (txtMessage.getText().toString().length() == 0) {
                return;
            }

            activity.hideSoftKeyboard(messageRecyclerView);

            Message message = new Message();
            message.sourceId = program.challengeId;

            LocalDateTime localDateTime = LocalDateTime.now();
            String formatted = DateUtil2.nonHraStandardDateTimeFormat.format(localDateTime);
            // Local time in the DateUtil2 format, with ".0" appended.
            message.date = formatted + ".0";

            message.text = txtMessage.getText().toString();

            // The file is included only when onPhotoSelected has set uploadFile. It is sent
            // base64-encoded together with its display name.
            if (uploadFile != null) {
                message.uploadImageName = fileName;
                message.image = FileHelperV4.INSTANCE.base64EncodeOther(uploadFile);
                Timber.d("64 Encoded image is :" + message.image.length() + " long");
            }

            Call<Object> call = service.sendMessage(message);
            RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    try {
                        if (activity == null) {
                            return;
                        }
                        if (response.body() == null) {
                            // A null body passes the HTTP status code to the activity's error
                            // handler, and the text and attachment are kept.
                            activity.onErrorResponse(response.code());
                        } else {
                            txtMessage.setText("");
                            uploadFile = null; // indicate we need to clear loaded file here
                            getMessageBoard(service); // reload messages
                        }
                    } catch (Exception ex) {
                        Timber.d("Get Message Board Error");
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {
                    Snackbar.make(activity.toolbar, activity.getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            Timber.d("Error submitting message: " + ex.getMessage());
        }
    }

    /**
     * Pending attachment, set by onPhotoSelected. It is cleared by the cancel icon or by a send
     * that returns a body.
     */
    File uploadFile = null;
    String fileName = null;

    /**
     * The camera is dropped when the rationale check reports a past denial. The Compose picker is
     * then shown in composeView with this object as its callback target.
     */
    private void showFileOptionsDialog() {

        if (ActivityCompat.shouldShowRequestPermissionRationale
                (activity, Manifest.permission.CAMERA)) {

            /* This method returns (TRUE) when:
             *
             *    - the user denied the permission in the past AND
             *    - has NOT yet ticked the "Never ask me again" check box.
             *
             *    it returns (FALSE) when:
             *
             *    - the user Grants a permission
             *    - The user denied the permission in the past AND
             *    - has ticked the "Never ask me again" check box.
             *
             *    NOTE: on first install, it returns false
             */
            cameraVisible = false;
        }

        MessageBoardMixinV3Kotlin.INSTANCE.showAttachmentPicker(composeView, this, cameraVisible);
    }

    /**
     * Takes the local copy's path as the file to upload and shows its display name. It binds send,
     * reveals the attachment bar and scrolls the activity's scroll view via DelayHelper. Cancel
     * clears uploadFile and hides the bar.
     */
    public void onPhotoSelected(CameraFilePickerResult result) {
        uploadFile = new File(result.getLocalCopyUri().getPath());
        fileName = result.getDisplayFileName();
        txtFileName.setText(result.getDisplayFileName());

        showSendButton(true);
        btnSend.setOnClickListener(v -> {
            sendMessage(service);
        });

        layoutAttachment.setVisibility(View.VISIBLE);

        DelayHelper.INSTANCE.messageBoardFullScroll(activity.scrollView);

        imgCancelAttachment.setOnClickListener(v -> {
            uploadFile = null;
            layoutAttachment.setVisibility(View.GONE);
        });
    }

    public void hideAttachmentPicker() {
        MessageBoardMixinV3Kotlin.INSTANCE.hideAttachmentPicker(composeView);
    }

}
