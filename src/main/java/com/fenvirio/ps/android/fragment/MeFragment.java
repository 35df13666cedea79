/*
 * Shows the "Me" page: login state, nickname, avatar, VIP day count, and entries that each open an
 * activity. Login state comes from the "usercode" preference together with
 * MyApplication.isLogined. freshUser applies it to the views on every resume and after logout. The
 * fragment is registered on EventBus from onCreate to onDestroy, so posted EventStrings refresh
 * the VIP day text. Logging out through the exit dialog clears the user fields in MyApplication
 * and the stored preferences.
 */
package com.fenvirio.ps.android.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.android.mycommons.myinterface.MyDialogInterface;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.CacheListActivity;
import com.fenvirio.ps.android.activity.ChangSkinActivity;
import com.fenvirio.ps.android.activity.CollectListActivity;
import com.fenvirio.ps.android.activity.FeedbackActivity;
import com.fenvirio.ps.android.activity.HistoryListActivity;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.activity.SettingActivity;
import com.fenvirio.ps.android.activity.dialog.ExitDialog;
import com.fenvirio.ps.android.activity.me.AboutActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.activity.me.OrderRecordActivity;
import com.fenvirio.ps.android.activity.me.UserActivity;
import com.fenvirio.ps.android.activity.me.VP1Activity;
import com.fenvirio.ps.android.bean.event.EventString;
import com.fenvirio.ps.android.view.CircleImageView;

import de.greenrobot.event.EventBus;

import com.android.mycommons.database.utils.SharedPreferencesUtils;

public class MeFragment extends BaseFragment {

    private View v;
    private View bt3;
    private View bt4;
    private View bt5;
    private View bt6;
    private View about;
    private View vp1;
    private View vp4;
    private View rel_0;

    private TextView txt_vp0;

    private TextView nikename;
    private TextView tx_islogin;
    private View rel_exit;
    private View mycoll;
    private View myhistroy;

    private CircleImageView user_img;

    private Context mContext;

    private AlertDialog dig;

    private ExitDialog exitDialog;

    /**
     * EventBus calls this on the main thread for each posted EventString. The null check covers
     * events that arrive before onCreateView has found the text view.
     */
    public void onEventMainThread(EventString eventString) {
        if (txt_vp0 != null) {
            txt_vp0.setText(MyApplication.vipTime + "天");
        }

    }

    /**
     * onCreate overwrites mContext with the activity, so the value passed here only lasts until
     * then.
     */
    public MeFragment(Context c) {
        if (c != null) mContext = c;
    }

    public MeFragment() {
    }

    /**
     * Chooses the logged-out or logged-in view state and loads the avatar. It must run after
     * onCreateView, because it uses the views found there without null checks.
     */
    private void freshUser() {
        String userCode = (String) SharedPreferencesUtils.getParam(getActivity(), "usercode",
                "defaultAcc01");
        // "defaultAcc01" is both the lookup default and the value written on logout. A stored
        // "defaultAcc01", an empty code, or isLogined=false all show the login prompt, "0天" and a
        // disabled exit button. For example, usercode "u123" with isLogined=true takes the else
        // branch.
        if (TextUtils.isEmpty(userCode) || userCode.contains("defaultAcc01")
                || !MyApplication.isLogined) {
            nikename.setText("点击登录");
            rel_exit.setBackgroundResource(R.drawable.login_unselect);
            rel_exit.setClickable(false);
            txt_vp0.setText("0天");
        } else {
            rel_exit.setBackgroundResource(R.drawable.login_select);
            rel_exit.setClickable(true);
            // The stored nickname is shown if present. Otherwise the user code is shown.
            String nickName = (String) SharedPreferencesUtils.getParam(mContext, "nickname", "");
            if (!TextUtils.isEmpty(nickName)) {
                nikename.setText(nickName);
            } else {
                nikename.setText(userCode);
            }
            Log.d("slt", "====onResult=====" + MyApplication.vipTime);
            txt_vp0.setText(MyApplication.vipTime + "天");
        }
        if (!TextUtils.isEmpty(MyApplication.headUrl)) {
            CommonsUtil.loadImage(MyApplication.headUrl, user_img, R.drawable.us);
        } else {
            CommonsUtil.loadImage("drawable://" + R.drawable.def_user, user_img, -1);
        }
    }

    /**
     * Reapplies the header colour and the user state on each resume, so changes made in other
     * activities (skin, login, VIP) show on return.
     */
    @Override
    public void onResume() {
        v.findViewById(R.id.head_view).setBackgroundColor(Color.parseColor(MyApplication.sColorV));
        freshUser();
        Log.d("slt", "====onResultxxxxxxxxxxx=====" + MyApplication.vipTime);
        super.onResume();
    }

    /**
     * mContext is reset to the hosting activity here. Registering on EventBus must stay paired
     * with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views and listeners are set up only when v is first created. Later calls reuse the
        // cached view.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_me, container, false);
            rel_0 = v.findViewById(R.id.rel_0);
            nikename = (TextView) v.findViewById(R.id.nikename);
            txt_vp0 = (TextView) v.findViewById(R.id.txt_vp0);
            tx_islogin = (TextView) v.findViewById(R.id.tx_islogin);
            user_img = (CircleImageView) v.findViewById(R.id.user_img);
            rel_exit = v.findViewById(R.id.rel_exit);
            bt3 = v.findViewById(R.id.rel_3);
            bt4 = v.findViewById(R.id.rel_4);
            bt5 = v.findViewById(R.id.rel_5);
            about = v.findViewById(R.id.about);
            vp1 = v.findViewById(R.id.vp_0);
            vp4 = v.findViewById(R.id.vp_3);
            mycoll = v.findViewById(R.id.mycoll);
            myhistroy = v.findViewById(R.id.myhistroy);

            nikename.setOnClickListener(listener_onclick);
            user_img.setOnClickListener(listener_onclick);

            bt3.setOnClickListener(listener_onclick);
            bt4.setOnClickListener(listener_onclick);
            bt5.setOnClickListener(listener_onclick);
            about.setOnClickListener(listener_onclick);
            vp1.setOnClickListener(listener_onclick);
            vp4.setOnClickListener(listener_onclick);
            rel_0.setOnClickListener(listener_onclick);
            mycoll.setOnClickListener(listener_onclick);
            myhistroy.setOnClickListener(listener_onclick);
            v.findViewById(R.id.rel_2).setOnClickListener(listener_onclick);
            // The exit button is only clickable when freshUser found a logged-in user.
            rel_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog = new ExitDialog(getActivity(), "点击确认退出当前账号", "确认退出?",
                            new MyDialogInterface() {
                                @Override
                                public void DoThing(int doNum) {
                                    // doNum 1 confirms the logout. Any other value only closes the
                                    // dialog.
                                    if (doNum == 1) {
                                        MyApplication.headUrl = "";
                                        MyApplication.nickName = "";
                                        MyApplication.psId = "";
                                        MyApplication.phoneId = "";
                                        MyApplication.sexId = "";
                                        MyApplication.areaName = "";
                                        MyApplication.vipTime = "";

                                        MyApplication.isLogined = false;
                                        // Writing back the "defaultAcc01" value makes freshUser's
                                        // check take the logged-out branch. The skin choice is
                                        // reset to 0 as well.
                                        SharedPreferencesUtils.setParam(getActivity(), "usercode",
                                                "defaultAcc01");
                                        SharedPreferencesUtils.setParam(mContext, "nickname", "");
                                        SharedPreferencesUtils.setParam(mContext,
                                                "selectSkinResId", 0);
                                        // The visible page is refreshed right away, because no
                                        // resume happens while the dialog closes.
                                        freshUser();
                                        exitDialog.dismiss();
                                    } else {
                                        exitDialog.dismiss();
                                    }
                                }
                            });
                }
            });
        }
        // Sets an early label from the user code with an empty default. The onResume that follows
        // runs freshUser, which overwrites it with the full login check.
        String userCode = (String) SharedPreferencesUtils.getParam(getActivity(), "usercode", "");
        if (TextUtils.isEmpty(userCode) || userCode.contains("defaultAcc01")) {
            nikename.setText("点击登录");
        } else {
            nikename.setText(userCode);
        }

        // A View can have only one parent. The cached view is detached from its old container so
        // the framework can attach it again without an IllegalStateException.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;

    }

    /**
     * One listener handles every entry and chooses the target activity by view id.
     */
    private View.OnClickListener listener_onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_img:
                    // The avatar and nickname decide by the displayed label. Only the exact login
                    // prompt text, as set by freshUser, sends the user to login.
                    if (nikename.getText().equals("点击登录")) {
                        LoginActivity.startActivity(getActivity(), "登录");
                    } else {
                        UserActivity.startActivity(getActivity());
                    }
                    break;
                case R.id.nikename:
                    if (nikename.getText().equals("点击登录")) {
                        LoginActivity.startActivity(getActivity(), "登录");
                    } else {
                        UserActivity.startActivity(getActivity());
                    }
                    break;
                case R.id.mycoll:
                    // Collections, history and feedback (rel_5) require isLogined. Otherwise they
                    // open the login screen. The remaining entries open directly.
                    if (MyApplication.isLogined) {
                        CollectListActivity.startActivity(getActivity());
                    } else {
                        LoginActivity.startActivity(mContext, "登录");
                    }
                    break;
                case R.id.myhistroy:
                    if (MyApplication.isLogined) {
                        HistoryListActivity.startActivity(getActivity());
                    } else {
                        LoginActivity.startActivity(mContext, "登录");
                    }
                    break;
                case R.id.vp_0:
                    VP1Activity.startActivity(mContext);
                    break;
                case R.id.vp_3:
                    OrderRecordActivity.startActivity(mContext);
                    break;
                case R.id.rel_0:
                    OpenVipActivity.startActivity(mContext);
                    break;
                case R.id.rel_3:
                    SettingActivity.startActivity(mContext);
                    break;
                case R.id.rel_4:
                    ChangSkinActivity.startActivity(mContext);
                    break;
                case R.id.rel_5:
                    if (MyApplication.isLogined) {
                        FeedbackActivity.startActivity(mContext);
                    } else {
                        LoginActivity.startActivity(mContext, "登录");
                    }
                    break;
                case R.id.about:
                    AboutActivity.startActivity(mContext);
                    break;
                case R.id.rel_2:
                    CacheListActivity.startActivity(mContext);
                    break;
            }
        }
    };

    /**
     * Unregistering ends event delivery to this fragment before it is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only forwards to BaseFragment's empty handler, since this class sends no requests through
     * mCallBack.
     */
    @Override
    public <T> void urlRequestComplete(int taskId, T result) {
        super.urlRequestComplete(taskId, result);
    }
}
