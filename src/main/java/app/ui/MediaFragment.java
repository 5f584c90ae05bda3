/*
 * Runs two screens picked by the "isMainScreen" argument. In chat mode, onCreate reads the intent
 * extras and registers the result launchers. createChatView builds the composer and loads the
 * first page, onResume registers the four broadcast receivers and fetches newer messages, and
 * onPause unregisters them. Each chat.get answer goes through onMessagesLoaded, which merges it
 * into messages for chatAdapter, and sends end in onMessageSent, which clears the composer. In
 * video mode, createVideoView sets up a vertical pager and callVideoApi fetches pages, finishing
 * in onLoadFinished and loadingComplete.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Response;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.feed2.StickerAdapter;
import app.feed2.ChatListAdapter;
import app.feed2.MediaAdapter;
import callbacks.ResponseHandler;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.ChatMessage;
import model.FeedItem;
import model.StickerItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The legacy View chat and video screens share this fragment. Hosted by ChatActivity it is the chat
 * with one user (message list, composer, stickers, photo attachments); hosted by MediaActivity
 * (argument "isMainScreen") it is the full-screen video pager, one PlayerController per page.
 */
public class MediaFragment extends Fragment {

    /**
     * Each action gets its own receiver in onResume, with modes 0 to 3 in this order.
     */
    public static final String ACTION_TYPING_START = "ir.tallarel.network.chat.TYPING_START";
    public static final String ACTION_TYPING_END = "ir.tallarel.network.chat.TYPING_END";
    public static final String ACTION_CHAT_UPDATE = "ir.tallarel.network.chat.UPDATE";
    public static final String ACTION_NEW_MESSAGE = "ir.tallarel.network.chat.NEW_MESSAGE";

    // ---- shared ----
    public boolean isMainScreen;
    /**
     * In video mode it is cleared by pull-to-refresh and by loadingComplete.
     */
    public boolean loadingMore = false;
    /**
     * Size of the last video page; onLoadFinished compares it with 20.
     */
    public int itemCount = 0;
    public Dialog dialog;

    // ---- chat ----
    public int chatId = 0;
    /**
     * The other user of a direct chat, taken from the intent.
     */
    public long profileId = 0;
    /**
     * Seeded from the intent, then overwritten by any answer that carries "chatFromUserId".
     */
    public long chatFromUserId = 0;
    public long chatToUserId = 0;
    /**
     * Paging cursor set just before each chat.get is queued: the first shown id for older pages,
     * the last shown id for newer ones.
     */
    public int msgId = 0;
    /**
     * Row the caller opened this chat from; it is sent back in the result intent after each
     * successful send.
     */
    public int position = 0;
    /**
     * When true at view creation, the composer is disabled; onMessagesLoaded may update it from
     * the server.
     */
    public boolean blocked = false;
    public boolean muted = false;
    public boolean typing = false;
    /**
     * Keeps onScroll from queuing a second older page; cleared on success and on error.
     */
    public boolean loadingPrevious = false;
    /**
     * Taken from "hasMore" of the first and older pages; while it is false, scrolling to the top
     * loads nothing.
     */
    public boolean hasPrevious = false;

    public String withUserUsername = "";
    public String withUserFullname = "";
    public String withUserPhotoUrl = "";
    public int withUserState = 0;
    public int withUserVerified = 0;

    /**
     * Composer state; onMessageSent and updateSticker reset parts of it.
     */
    public String messageText = "";
    public String messageImg = "";
    public String stickerImageUrl = "";
    public long stickerId = 0;
    public String imagePath = "";
    public Boolean imageAttached = Boolean.FALSE;
    /**
     * Set while a send is in flight; chatErrorListener shows the network toast only when it is
     * set.
     */
    public Boolean sending = Boolean.FALSE;

    /**
     * Ordered oldest first: older pages are inserted at index 0, and newer ones are appended.
     */
    public ArrayList<ChatMessage> messages = new ArrayList<>();
    public int messagesCount = 0;
    public ChatListAdapter chatAdapter;
    public ListView listView;
    public View typingIndicator;
    public EditText messageEditText;
    public ImageView sendButton, imageButton, emojiButton, previewImage, deleteImageButton;
    public LinearLayout previewLayout;
    public ProgressDialog progressDialog;
    public EmojiconsPopup emojiPopup;
    public BottomSheetDialog attachSheet;

    public ArrayList<StickerItem> stickers = new ArrayList<>();
    public StickerAdapter stickersAdapter;

    /**
     * Registered in onCreate, before the fragment starts, which the Activity Result API requires;
     * in video mode all four stay null.
     */
    public ActivityResultLauncher<Intent> galleryLauncher;
    public ActivityResultLauncher<Intent> cameraLauncher;
    public ActivityResultLauncher<String> permissionLauncher;
    public ActivityResultLauncher<String[]> storagePermissionLauncher;

    /**
     * The receivers registered in onResume, kept so onPause can unregister exactly these.
     */
    public final ArrayList<MessageBroadcastReceiver> receivers = new ArrayList<>();

    // ---- video pager ----
    public ArrayList<FeedItem> items = new ArrayList<>();
    /**
     * createVideoView attaches it to the pager only when it is already set.
     */
    public MediaAdapter adapter;
    public ViewPager2 viewPager;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Together with the pager being on page 0, it decides whether pull-to-refresh stays enabled.
     */
    public boolean canRefresh = true;
    public boolean viewMore = false;
    /**
     * Video paging cursor; pull-to-refresh resets it to 0.
     */
    public int itemId = 0;
    public int sectionId = 0;
    /** Host of every page's player, and the data source factory the pages build their media from. */
    public MediaFragment playerHost = this;
    /**
     * Built in onCreate only in video mode.
     */
    public DataSource.Factory playerOptions;

    public MediaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps messages and items, so a rebuilt view reloads only when its
        // list is empty.
        setRetainInstance(true);

        Bundle args = getArguments();
        // Without arguments the fragment runs as the chat.
        isMainScreen = args != null && args.getBoolean("isMainScreen", false);

        if (isMainScreen) {
            // Video mode returns early, so no chat extras are read and no launchers are
            // registered.
            playerOptions = new DefaultDataSource.Factory(requireContext());
            return;
        }

        Intent intent = requireActivity().getIntent();
        // intExtra accepts an extra of any numeric type, and gives 0 otherwise.
        chatId = intExtra(intent, "chatId");
        position = intent.getIntExtra("position", 0);
        profileId = intent.getLongExtra("profileId", 0);
        withUserFullname = stringExtra(intent, "with_user_fullname");
        // A missing "with_user_fullname" falls back to "withProfile".
        if (withUserFullname.length() == 0) withUserFullname = stringExtra(intent, "withProfile");
        withUserUsername = stringExtra(intent, "with_user_username");
        withUserPhotoUrl = stringExtra(intent, "with_user_photo_url");
        withUserState = intExtra(intent, "with_user_state");
        withUserVerified = intExtra(intent, "with_user_verified");
        blocked = intent.getBooleanExtra("blocked", false);
        chatFromUserId = intent.getLongExtra("fromUserId", 0);
        chatToUserId = intent.getLongExtra("toUserId", 0);

        stickersAdapter = new StickerAdapter(getActivity(), stickers);

        // The picked content Uri is copied to a temp file first; a failed copy yields null, which
        // attachImage ignores.
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                attachImage(copyToTemp(result.getData().getData()));
            }
        });
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // The camera result carries no data, so the handler takes the fixed path image.jpg
                // in the temp dir.
                attachImage(new File(App.getInstance().tempDir, "image.jpg").getPath());
            }
        });
        // MediaPermissionCallback mode 0 answers the single-permission request, and mode 1 the
        // storage request made through requestStoragePermission.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MediaPermissionCallback(this, 0));
        storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new MediaPermissionCallback(this, 1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return isMainScreen ? createVideoView(inflater, container) : createChatView(inflater, container);
    }

    // =====================================================================================
    // Chat
    // =====================================================================================

    private View createChatView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        // Not cancelable by the user; it covers the first load and sends until hideProgressDialog
        // runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        listView = view.findViewById(R.id.listView);
        typingIndicator = view.findViewById(R.id.typing_indicator);
        messageEditText = view.findViewById(R.id.message_edit_text);
        sendButton = view.findViewById(R.id.send_button);
        imageButton = view.findViewById(R.id.image_button);
        emojiButton = view.findViewById(R.id.emoji_button);
        previewLayout = view.findViewById(R.id.preview_layout);
        previewImage = view.findViewById(R.id.preview_image);
        deleteImageButton = view.findViewById(R.id.delete_image_button);

        chatAdapter = new ChatListAdapter(getActivity(), messages);
        listView.setAdapter(chatAdapter);
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the top loads the older page.
                if (firstVisibleItem == 0 && totalItemCount > 0 && hasPrevious && !loadingPrevious) {
                    loadPrevious();
                }
            }
        });

        // A retained fragment keeps typing and imageAttached, so the rebuilt view shows the same
        // indicator and preview.
        typingIndicator.setVisibility(typing ? View.VISIBLE : View.GONE);
        previewLayout.setVisibility(imageAttached ? View.VISIBLE : View.GONE);

        // ComposerClickListener2 modes 0 to 3 are send, remove image, attach and emoji.
        sendButton.setOnClickListener(new ComposerClickListener2(this, 0));
        deleteImageButton.setOnClickListener(new ComposerClickListener2(this, 1));
        imageButton.setOnClickListener(new ComposerClickListener2(this, 2));
        emojiButton.setOnClickListener(new ComposerClickListener2(this, 3));

        emojiPopup = new EmojiconsPopup(view, getActivity());
        emojiPopup.setSizeForSoftKeyboard();
        emojiPopup.setOnDismissListener(() -> emojiButton.setBackgroundResource(R.drawable.ic_emoji));
        emojiPopup.setOnEmojiconClickedListener(emojicon -> {
            // A selection of -1 (no cursor) is clamped to 0, and min and max handle a reversed
            // selection, e.g. 5 and 2 replace characters 2 to 5 with the emoji.
            int start = Math.max(messageEditText.getSelectionStart(), 0);
            int end = Math.max(messageEditText.getSelectionEnd(), 0);
            messageEditText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        });
        // Backspace is sent as a key-down DEL event, so the field deletes just as it does for the
        // keyboard.
        emojiPopup.setOnEmojiconBackspaceClickedListener(v -> messageEditText.dispatchKeyEvent(
                new android.view.KeyEvent(0, 0, 0, android.view.KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, android.view.KeyEvent.KEYCODE_ENDCALL)));

        // Only input, send and attach are disabled; the emoji button stays on.
        if (blocked) {
            messageEditText.setEnabled(false);
            messageEditText.setHint(R.string.label_chat_blocked);
            sendButton.setEnabled(false);
            imageButton.setEnabled(false);
        }

        // A view rebuilt over existing messages does not fetch the first page again.
        if (messages.isEmpty()) {
            loadChat();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMainScreen) {
            return;
        }
        // Receivers are re-registered on every resume and dropped on every pause.
        registerReceiver(ACTION_TYPING_START, 0);
        registerReceiver(ACTION_TYPING_END, 1);
        registerReceiver(ACTION_CHAT_UPDATE, 2);
        registerReceiver(ACTION_NEW_MESSAGE, 3);
        // Marks this chat as the open one while the screen is visible; onPause sets it back to 0.
        App.getInstance().openChatId = chatId;
        // Messages that came while the screen was in the background.
        if (!messages.isEmpty()) {
            // Fetches what arrived while the screen was paused; with no messages yet, the first
            // load in createChatView covers it.
            loadNext();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isMainScreen) {
            return;
        }
        // Each receiver registered since onResume is unregistered, then the list is cleared so the
        // next onResume starts empty.
        for (MessageBroadcastReceiver receiver : receivers) {
            requireActivity().unregisterReceiver(receiver);
        }
        receivers.clear();
        App.getInstance().openChatId = 0;
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgressDialog();
    }

    private void registerReceiver(String action, int mode) {
        MessageBroadcastReceiver receiver = new MessageBroadcastReceiver(this, mode);
        // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from within the app.
        ContextCompat.registerReceiver(requireActivity(), receiver, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
        receivers.add(receiver);
    }

    private String chatUrl(String method) {
        return "https://social.example/api/v2/method/" + method;
    }

    /**
     * Shared error path of all chat requests. It clears loadingPrevious so scrolling to the top
     * can retry, and shows the toast only when a send failed.
     */
    private final Response.ErrorListener chatErrorListener = error -> {
        Log.e("ChatFragment", String.valueOf(error));
        loadingPrevious = false;
        if (sending) {
            sending = Boolean.FALSE;
            hideProgressDialog();
            if (isAdded() && getActivity() != null) {
                Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        }
        if (isAdded()) {
            hideProgressDialog();
        }
    };

    /** First page: the newest messages of the chat (or of the direct chat with profileId). */
    public void loadChat() {
        // Offline, only a toast shows and the list stays empty, so the next view creation tries
        // again.
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        App.getInstance().addToRequestQueue(new MessageRequest(this, chatUrl("chat.get"),
                response -> onMessagesLoaded((JSONObject) response, 0), chatErrorListener, 4));
    }

    /** Older messages, before the first one shown. */
    public void loadPrevious() {
        // An older page needs a shown message as its cursor.
        if (messages.isEmpty()) {
            return;
        }
        loadingPrevious = true;
        msgId = messages.get(0).id;
        App.getInstance().addToRequestQueue(new MessageRequest(this, chatUrl("chat.get"),
                response -> onMessagesLoaded((JSONObject) response, 1), chatErrorListener, 1));
    }

    /** Newer messages: the newest page, of which those after the last one shown are appended. */
    public void loadNext() {
        if (messages.isEmpty()) {
            return;
        }
        // The newest shown id is the cursor that onMessagesLoaded also uses to drop repeats.
        msgId = messages.get(messages.size() - 1).id;
        App.getInstance().addToRequestQueue(new MessageRequest(this, chatUrl("chat.get"),
                response -> onMessagesLoaded((JSONObject) response, 2), chatErrorListener, 4));
    }

    /**
     * page 0 replaces the list, 1 puts older messages on top, 2 appends newer ones. The header
     * fields keep the chat id and the two participants the server answers with.
     */
    public void onMessagesLoaded(JSONObject response, int page) {
        // Cleared before the attached check, so a detached fragment is not left stuck in loading.
        loadingPrevious = false;
        if (!isAdded() || getActivity() == null) {
            Log.e("ERROR", "ChatFragment Not Added to Activity");
            return;
        }
        hideProgressDialog();
        try {
            // An error answer changes nothing; the shown list stays as it was.
            if (response.getBoolean("error")) {
                return;
            }
            // A missing or 0 "chatId" keeps the current one; a new direct chat gets its id from
            // its first answer.
            if (response.optInt("chatId", 0) != 0) {
                chatId = response.getInt("chatId");
            }
            if (response.has("chatFromUserId")) {
                chatFromUserId = response.getLong("chatFromUserId");
                chatToUserId = response.getLong("chatToUserId");
            }
            // A missing "muted" means not muted, while a missing "blocked" keeps the current
            // value.
            muted = response.optInt("muted", 0) != 0;
            if (response.has("blocked")) {
                blocked = response.optBoolean("blocked", blocked);
            }
            JSONArray list = response.optJSONArray("messages");
            ArrayList<ChatMessage> loaded = new ArrayList<>();
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    loaded.add(parseMessage(list.getJSONObject(i)));
                }
            }
            if (page == 0) {
                messages.clear();
                messages.addAll(loaded);
                hasPrevious = response.optInt("hasMore", 0) != 0;
            } else if (page == 1) {
                messages.addAll(0, loaded);
                hasPrevious = response.optInt("hasMore", 0) != 0;
            } else {
                // Page 2 drops every loaded id up to the last shown one, e.g. last shown 57 and a
                // page of 50 to 60 appends only 58 to 60; going backward keeps removals from
                // shifting unvisited indexes.
                int lastId = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).id;
                for (int i = loaded.size() - 1; i >= 0; i--) {
                    if (loaded.get(i).id <= lastId) loaded.remove(i);
                }
                messages.addAll(loaded);
            }
            messagesCount = messages.size();
            chatAdapter.notifyDataSetChanged();
            if (page == 1) {
                // After prepending, row loaded.size() is the former first message, so the view
                // stays put; e.g. 15 older messages select row 15.
                listView.setSelection(loaded.size());
            } else if (!loaded.isEmpty() || page == 0) {
                scrollToBottom();
            }
            // The chat is marked read only when new messages arrived, never for older pages.
            if (page != 1 && !loaded.isEmpty()) {
                updateChatState();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The opt getters turn missing fields into 0 or an empty string rather than throwing.
     */
    public static ChatMessage parseMessage(JSONObject object) {
        ChatMessage message = new ChatMessage();
        message.id = object.optInt("id");
        message.fromUserId = object.optLong("fromUserId");
        message.fromUserState = object.optInt("fromUserState");
        message.fromUserVerify = object.optInt("fromUserVerify");
        message.fromUserUsername = object.optString("fromUserUsername");
        message.fromUserFullname = object.optString("fromUserFullname");
        message.fromUserPhotoUrl = object.optString("fromUserPhotoUrl");
        message.message = object.optString("message");
        message.imgUrl = object.optString("imgUrl");
        message.stickerId = object.optLong("stickerId");
        message.stickerImgUrl = object.optString("stickerImgUrl");
        message.createAt = object.optInt("createAt");
        message.date = object.optString("date");
        message.timeAgo = object.optString("timeAgo");
        message.seenAt = object.optInt("seenAt");
        return message;
    }

    /** Sends the composed text, photo or sticker (MessageRequest operation 3). */
    public void sendMessage() {
        // The answer goes to onMessageSent, and failures go to chatErrorListener.
        App.getInstance().addToRequestQueue(new MessageRequest(this, chatUrl("msg.new"),
                response -> onMessageSent((JSONObject) response), chatErrorListener, 3));
    }

    public void onMessageSent(JSONObject response) {
        // Cleared first, even when the fragment is detached, so no send stays marked as running.
        sending = Boolean.FALSE;
        if (!isAdded() || getActivity() == null) {
            Log.e("ERROR", "ChatFragment Not Added to Activity");
            return;
        }
        hideProgressDialog();
        try {
            if (response.getBoolean("error")) {
                // The server's error description is shown when present, otherwise the generic
                // network message.
                String text = response.optString("error_description", "");
                Toast.makeText(getActivity(), text.length() > 0 ? text : getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                return;
            }
            if (response.optInt("chatId", 0) != 0) {
                chatId = response.getInt("chatId");
            }
            if (response.has("chatFromUserId")) {
                chatFromUserId = response.getLong("chatFromUserId");
                chatToUserId = response.getLong("chatToUserId");
            }
            JSONObject sent = response.optJSONObject("message");
            if (sent != null) {
                // The server's copy of the message is appended; without it the list is unchanged,
                // but the composer is still cleared.
                messages.add(parseMessage(sent));
                messagesCount = messages.size();
                chatAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
            // The composer starts empty again.
            messageText = "";
            messageImg = "";
            stickerImageUrl = "";
            stickerId = 0;
            imagePath = "";
            imageAttached = Boolean.FALSE;
            messageEditText.setText("");
            previewLayout.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setBackgroundResource(R.drawable.ic_plus);
            // The result tells the caller which row and which chat changed.
            requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("position", position).putExtra("chatId", chatId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Called once msg.uploadImg answered with the image's URL: sends it as the message photo. */
    public void onImageUploaded(String imgUrl) {
        messageImg = imgUrl;
        sendMessage();
    }

    /** The sticker picked in the sticker dialog is sent at once. */
    public void updateSticker() {
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        messageText = "";
        messageImg = "";
        sending = Boolean.TRUE;
        sendMessage();
    }

    /** Marks the chat read up to the last message (MessageRequest operation 0). */
    public void updateChatState() {
        // With no chat id yet there is nothing to mark read.
        if (chatId == 0) {
            return;
        }
        App.getInstance().addToRequestQueue(new MessageRequest(this, chatUrl("chat.update"),
                response -> Log.d("ChatFragment", "chat.update"), chatErrorListener, 0));
    }

    /** Tells the server this screen's state of the chat (ParamsRequest2 kind 0, value as notifyId). */
    public void sendStatus(int notifyId) {
        // No chat id yet means nothing is sent.
        if (chatId == 0) {
            return;
        }
        App.getInstance().addToRequestQueue(new ParamsRequest2(this, chatUrl("chat.notify"),
                response -> Log.d("ChatFragment", "status " + notifyId), chatErrorListener, notifyId, 0));
    }

    public void scrollToBottom() {
        // Posted so the selection runs after the list has laid out the changed rows.
        listView.post(() -> listView.setSelection(chatAdapter.getCount() - 1));
    }

    public void showProgressDialog() {
        // Both checks keep the dialog from being shown twice or dismissed when it is not showing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The attach button: the sheet with stickers, gallery and camera. */
    public void showImageChooser() {
        showImageSourceDialog();
    }

    public void showImageSourceDialog() {
        // A detached fragment shows no sheet.
        if (getActivity() == null) {
            return;
        }
        attachSheet = new BottomSheetDialog(requireActivity());
        View sheet = getLayoutInflater().inflate(R.layout.sheet_chat_attach, null);
        // ComposerClickListener2 modes 5 to 7 are stickers, gallery and camera.
        sheet.findViewById(R.id.stickers_button).setOnClickListener(new ComposerClickListener2(this, 5));
        sheet.findViewById(R.id.gallery_button).setOnClickListener(new ComposerClickListener2(this, 6));
        sheet.findViewById(R.id.camera_button).setOnClickListener(new ComposerClickListener2(this, 7));
        attachSheet.setContentView(sheet);
        attachSheet.show();
    }

    /** Asks for the permission that reads images: READ_MEDIA_IMAGES from Android 13, else storage. */
    public static void requestStoragePermission(MediaFragment fragment) {
        // TIRAMISU is API level 33.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Goes through the multiple-permission launcher, so the answer reaches
        // MediaPermissionCallback mode 1.
        fragment.storagePermissionLauncher.launch(new String[]{permission});
    }

    /** Gives a dialog the full width of the screen. */
    public static void resizeDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Full screen width, with the height wrapping the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void attachImage(String path) {
        // A failed copy or a detached fragment attaches nothing.
        if (path == null || !isAdded()) {
            return;
        }
        imagePath = path;
        imageAttached = Boolean.TRUE;
        // The preview shows the file and the attach button hides until onMessageSent clears the
        // attachment.
        previewImage.setImageURI(Uri.fromFile(new File(path)));
        previewLayout.setVisibility(View.VISIBLE);
        imageButton.setVisibility(View.GONE);
    }

    /** A picked document is copied to the temp dir so the upload can read it as a file. */
    private String copyToTemp(Uri uri) {
        // The fixed name msg.jpg means each pick overwrites the previous copy.
        File out = new File(App.getInstance().tempDir, "msg.jpg");
        try (InputStream in = requireActivity().getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream can return null, and then nothing is copied.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getPath();
        } catch (Exception e) {
            // Any read or write failure is logged and yields null, which attachImage ignores.
            Log.e("ChatFragment", e.toString());
            return null;
        }
    }

    private static int intExtra(Intent intent, String key) {
        // Bundle.get returns the raw value, so a boxed number of any type is accepted; a missing
        // or non-numeric value gives 0.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static String stringExtra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        // Returns an empty string for a missing extra, so callers can call length() on the result.
        return value == null ? "" : value;
    }

    // =====================================================================================
    // Video pager
    // =====================================================================================

    private View createVideoView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        viewPager = view.findViewById(R.id.view_pager);
        // Vertical paging shows one video per screen, moved by swiping up or down.
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        viewPager.registerOnPageChangeCallback(new VideoPagerCallback(this));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh resets the cursor and the paging flag so the request starts from the
            // first page.
            itemId = 0;
            loadingMore = false;
            callVideoApi();
        });
        // A retained adapter is attached again when the view is rebuilt.
        if (adapter != null) {
            viewPager.setAdapter(adapter);
        }
        if (items.isEmpty()) {
            swipeRefreshLayout.setRefreshing(true);
            callVideoApi();
        }
        return view;
    }

    /** The next page of videos after itemId (ParamsRequest kind 13); NewPostListener takes the answer. */
    public void callVideoApi() {
        // Success goes to NewPostListener, and errors go to ResponseHandler mode 13.
        ParamsRequest request = new ParamsRequest(this, "https://social.example/api/v2/method/stream.get",
                new NewPostListener(this), new ResponseHandler(this, 13), 13);
        App.getInstance().addToRequestQueue(request);
    }

    /** End of a page load: a full page means there may be more. */
    public void onLoadFinished() {
        // A page of 20 or more may have a successor, e.g. 20 gives true and 12 gives false.
        viewMore = itemCount >= 20;
        loadingComplete();
    }

    public void loadingComplete() {
        loadingMore = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            // Pull-to-refresh stays enabled only on the first page, e.g. on page 3 it is disabled,
            // so vertical swipes there move the pager.
            swipeRefreshLayout.setEnabled(canRefresh && (viewPager == null || viewPager.getCurrentItem() == 0));
        }
        // The adapter may not be set yet, so the notify is skipped until it is.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
