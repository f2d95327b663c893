/*
 * Loads the current user, then that user's message list, and then single messages on demand,
 * pushing each result into a MessageListContract.View. The user from the first step is kept in
 * userInfo, and loadMessageDetail reuses its id, so a detail request depends on an earlier
 * successful user load. Each callback first checks isViewActive and does nothing if the view is
 * gone. It then clears the loading indicator only if this call turned it on, before passing data
 * or an error to the view.
 */
package com.lanrenia.sdk.account;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.MessageInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.CachedMessageRepository;
import com.lanrenia.sdk.datasource.MessageDataSource;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

import java.util.List;

public class MessagePresenter implements MessageListContract.Presenter{

    private final UserRepository userRepository;
    private final CachedMessageRepository messageRepository;
    private final MessageListContract.View view;

    /**
     * Set only by a successful user load, and read by loadMessageDetail for the user id.
     */
    private UserInfo userInfo;

    public MessagePresenter(@NonNull UserRepository userRepository, @NonNull CachedMessageRepository repository, @NonNull MessageListContract.View view) {
        this.userRepository = userRepository;
        this.messageRepository = repository;
        this.view = view;
        // The presenter registers itself with the view here, so the view has its presenter as soon
        // as this constructor returns.
        this.view.setPresenter(this);
    }

    public void loadMessages() {
        // The default entry point loads the user and then the messages, with no forced refresh and
        // no loading indicator.
        loadUserMessages(false, false);
    }

    public void loadUserMessages(final boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoading(true);
        }

        if (forceUpdate) {
            // With forceUpdate, the user repository is marked stale before loading.
            userRepository.markStale();
        }

        userRepository.loadUser(new UserDataSource.LoadCallback(){

            @Override
            public void onDataLoaded(String desc, UserInfo info) {

                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoading(false);
                }

                userInfo = info;
                // The message list for this user is always requested without forcing and without a
                // spinner, whatever flags this call was given.
                loadMessagesForUser(false, false, userInfo.getUserID());

            }

            @Override
            public void onDataNotAvailable(int errCode, String desc) {

                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoading(false);
                }

            }

        });
    }

    /**
     * uid goes to the repository unchanged. forceUpdate marks the message repository stale before
     * the list is loaded.
     */
    public void loadMessagesForUser(boolean forceUpdate, final boolean showLoadingUI, String uid) {
        if (showLoadingUI) {
            view.setLoading(true);
        }

        if (forceUpdate) {
            messageRepository.markStale();
        }

        messageRepository.loadList(uid, new MessageDataSource.MessageListCallback(){

            @Override
            public void onSuccess(String desc, List<MessageInfo> list) {
                if (!view.isViewActive()){
                    return;
                }
                if (showLoadingUI){
                    view.setLoading(false);
                }

                // The list goes to the view as delivered, and the fragment either builds its
                // adapter or refreshes it with it.
                view.showMessages(list);
            }

            @Override
            public void onError(int errCode, String desc) {
                if (!view.isViewActive()){
                    return;
                }
                if (showLoadingUI){
                    view.setLoading(false);
                }

                // desc is shown as the error text, and the fragment shows no toast when it is
                // empty.
                view.showError(desc);
            }

        });

    }

    /**
     * id names the message to load. userInfo must already be set by a successful loadUserMessages,
     * because its user id is read directly here.
     */
    public void loadMessageDetail(boolean forceUpdate, final boolean showLoadingUI, String id) {
        if (showLoadingUI) {
            view.setLoading(true);
        }

        if (forceUpdate) {
            messageRepository.markStale();
        }

        messageRepository.load(userInfo.getUserID(), id, new MessageDataSource.MessageCallback() {

            @Override
            public void onSuccess(String desc, MessageInfo info) {
                if (!view.isViewActive()){
                    return;
                }
                if (showLoadingUI){
                    view.setLoading(false);
                }

                // Only the content and date of the loaded message reach the view.
                view.showDetail(info.getContent(), info.getDate());

            }

            @Override
            public void onError(int errCode, String desc) {
                if (!view.isViewActive()){
                    return;
                }
                if (showLoadingUI){
                    view.setLoading(false);
                }

                view.showError(desc);
            }

        });
    }
}
