/*
 * Base for chat fragments that inflates a subclass layout once and then reuses the same view tree.
 * On first inflation it registers the fragment as a chat message listener with the EMClient chat
 * manager, and it removes that listener in onDestroy. Subclasses supply the layout and the hooks,
 * which run in the order initViews, setListeners, initSavedState, loadData. The message callbacks
 * and onClick do nothing unless a subclass overrides them.
 */
package com.ralvenex.befriend.user.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralvenex.befriend.view.ToastHelper;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, EMMessageListener {
    private ToastHelper toastHelper;
    public Context context;
    private View rootView;

    public BaseFragment() {
        new LinkedList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener was added once, with the view that this fragment keeps until now.
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper is rebuilt on every call with the current activity, so showMessage uses the
        // latest host even when the view is reused.
        this.toastHelper = new ToastHelper(getActivity());
        // The hooks run only on the first inflation of each instance, so subclass setup and the
        // listener registration happen exactly once; later calls skip them.
        if(rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            EMClient.getInstance().chatManager().addMessageListener(this);
            initViews(rootView);
            setListeners();
            initSavedState(savedInstanceState);
            loadData();
        } else {
            // A cached view may still be attached to the container from an earlier onCreateView.
            // Detaching it first lets the framework add it again instead of failing because the
            // child already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent!=null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    protected abstract void initViews(View rootView);

    @Override
    public void onClick(View v) {

    }

    protected abstract void setListeners();

    protected abstract int getLayoutId();

    protected abstract void initSavedState(Bundle savedInstanceState);

    protected abstract void loadData();

    /**
     * Works only after onCreateView has run, because toastHelper is null until then.
     */
    void showMessage(String message) {
        toastHelper.showToast(message);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before onCreateView, so subclass hooks can use it; it holds the host Activity, not
        // the application context.
        context = getActivity();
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
    public void onMessageDelivered(List<EMMessage> message) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }

}
