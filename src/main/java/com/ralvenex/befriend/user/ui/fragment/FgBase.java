/*
 * Base fragment that inflates its layout once, reuses it on later view creation, drives subclass
 * setup through fixed hooks, and listens for chat SDK messages. On the first onCreateView it
 * inflates getLayoutId and registers itself with the EMClient chat manager. It then calls
 * bindViews, setListeners, initData and afterInit in that order, so subclasses can rely on views
 * being bound before listeners and data are set up. The message and click callbacks are empty
 * defaults for subclasses to override.
 */
package com.ralvenex.befriend.user.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvenex.befriend.helper.MessageHelper;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.LinkedList;
import java.util.List;

/**
 * fragment基类
 */

public abstract class FgBase extends Fragment implements View.OnClickListener,EMMessageListener{


    protected abstract int getLayoutId();
    protected abstract void setListeners();
    protected abstract void afterInit();
    protected abstract void bindViews(View view);
    protected abstract void initData(Bundle savedInstanceState);

    private View rootView;
    public Context context;
    private MessageHelper messageHelper;

    public List<Dialog> dialogs = new LinkedList<Dialog>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Created on every onCreateView, so showToast works only after the view has been created
        // at least once.
        messageHelper=new MessageHelper(getActivity());
        // The cached rootView outlives view destruction, so listener registration and the setup
        // hooks run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            EMClient.getInstance().chatManager().addMessageListener(this);
            bindViews(rootView);
            setListeners();
            initData(savedInstanceState);
            afterInit();
        } else {
            // A reused root may still be attached to the previous container, and Android refuses
            // to add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onCreateView, so the setup hooks can use context.
        context=getActivity();
    }


    void showToast(String msg){
        messageHelper.show(msg);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onMessageReceived(List<EMMessage> messages) {

    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }

    @Override
    public void onClick(View v) {

    }
}
