/*
 * Base activity for the app's logged-in screens: it keeps the native connection logged in, turns
 * connection and server errors into dialogs that return the user to the login screen, and gives
 * subclasses shared UI helpers. On each resume it may send a login JSON through GetString, passes
 * its handler to XReceivePackage, and re-registers a receiver for screen and system-dialog
 * broadcasts that closes the native thread and clears XData.loginret. Messages reaching MyHandler
 * are either handled here as error or notice dialogs or forwarded to the subclass hook onHandler.
 * State shared with the rest of the app lives in the XData and XLocalStorage singletons, mainly
 * loginret, relogin, error and wifi.
 */
package com.brasalix.myxhome.components.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.home.ndk.GetString;
import com.brasalix.myxhome.LoginActivity;
import com.brasalix.myxhome.components.AlarmReceiver;
import com.brasalix.myxhome.components.PowerReceiver;
import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XLocalStorage;
import com.brasalix.myxhome.components.XNotifyEntry;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XReceivePackage;
import com.brasalix.myxhome.components.XWarningTimer;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Subclasses override the empty hooks onHandler, onShowMessageResultOK and onReturnButtonClick,
 * and call the helpers such as initProgressBar, showMessage, exit and the delayed checks.
 */
public class XActionBarActivity extends Activity {

    /**
     * Created per instance and bound to the creating thread's looper; onResume passes it to
     * XReceivePackage and onDestroy clears its queue.
     */
    protected Handler handler_ = new MyHandler(this);
    /**
     * Holds the dialog most recently built by showMessage, MyHandler's error cases or the delayed
     * checks; button callbacks dismiss through this field.
     */
    protected AlertDialog dialog_ = null;
    /**
     * Null until initProgressBar runs, so showProgressBar, setProgressBarText and hideProgressBar
     * must only be called after it.
     */
    protected ProgressBar pbar_ = null;
    protected TextView pbar_txt_ = null;
    protected PowerReceiver pre_ = null;
    /**
     * When 1, onResume skips the automatic re-login and the error dialogs switch off auto-login in
     * XLocalStorage; when 0, both behave the other way.
     */
    protected int loginpage=0;
    /**
     * Sent to LoginActivity as the "login" extra by to_login.
     */
    protected String alogin="";
    /**
     * Time in milliseconds of the last back press that only showed the warning toast; exit
     * compares the next press against it.
     */
    private long hitfirstTime_ = 0;

    /**
     * Registered anew in every onResume and unregistering itself on screen-off or
     * close-system-dialogs, so it stays active only from a resume until one of those broadcasts.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // 接收到了锁屏的广播
                Log.d("error", "锁屏了");
                // The screen-off branch has no try block, unlike the branch below, so an exception
                // from the native close or the unregister reaches the caller.
                XData.instance().SCREEN_OFF = true;
                GetString.getInstance().nativeThreadclose();

                // Resetting loginret to 0 lets the next onResume pass its check and send a fresh
                // login.
                XData.instance().loginret = 0;

                XActionBarActivity.this.unregisterReceiver(myBroadcastReceiver);
            }

            // ACTION_CLOSE_SYSTEM_DIALOGS arrives for events such as the Home key; it closes the
            // native thread and resets loginret like screen-off, but leaves SCREEN_OFF unchanged.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                Log.d("error", "home");
                try {
                    GetString.getInstance().nativeThreadclose();
                    XData.instance().loginret = 0;
                    XActionBarActivity.this.unregisterReceiver(myBroadcastReceiver);
                } catch (Exception ee) {
                    Log.d("error", "########");
                }
            }

            // Screen-on only resets flags; the new login itself is sent from onResume.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.d("error", "解锁屏了");
                XData.instance().loginret = 0;
                XData.instance().SCREEN_OFF = false;

                if (loginpage == 0) {
                }
            }
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives XLocalStorage this activity before any subclass code reads stored values such as
        // name or pwd.
        XLocalStorage.instance().activity(this);
    }

    protected void onHandler(Message msg) {

    }

    /**
     * Stamps the notice with the current local time in the pattern below; the pattern ends in a
     * space, so the third argument always carries a trailing blank.
     */
    protected void notifyMessage(String title, String content) {
        //声明一个SimpleDateFormat对象
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
//获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        XNotifyEntry.instance().notify(title, content,str);
    }

    /**
     * Builds a full-screen overlay with addContentView, so it sits on top of the existing content
     * instead of replacing it.
     */
    protected void initProgressBar() {
        FrameLayout frame = new FrameLayout(this);
        FrameLayout.LayoutParams frame_layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 200-pixel top margin pushes the centred spinner and label below the top of the
        // screen.
        frame_layout.setMargins(0, 200, 0, 0);

        LinearLayout line = new LinearLayout(this);
        LinearLayout.LayoutParams line_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        line_layout.gravity = Gravity.CENTER;
        line.setOrientation(LinearLayout.VERTICAL);
        line.setGravity(Gravity.CENTER);

        pbar_ = new ProgressBar(this);
        pbar_txt_ = new TextView(this);
        pbar_txt_.setTextColor(Color.rgb(255, 255, 255));
        pbar_txt_.setText("正在装载中");
        pbar_txt_.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        line.addView(pbar_, 0);
        line.addView(pbar_txt_, 1);
        // Both views start hidden; only showProgressBar makes them visible.
        pbar_.setVisibility(View.GONE);
        pbar_txt_.setVisibility(View.GONE);
        frame.addView(line, line_layout);
        addContentView(frame, frame_layout);
    }

    /**
     * Sets the label colour again on every call, then shows both the spinner and the given text.
     */
    protected void showProgressBar(String message) {
        pbar_txt_.setTextColor(Color.rgb(255, 255, 255));
        pbar_.setVisibility(View.VISIBLE);
        pbar_txt_.setVisibility(View.VISIBLE);
        pbar_txt_.setText(message);
    }

    protected void setProgressBarText(String message) {
        pbar_txt_.setTextColor(Color.rgb(255, 255, 255));
        pbar_txt_.setText(message);
    }

    protected void hideProgressBar() {
        pbar_.setVisibility(View.GONE);
        pbar_txt_.setVisibility(View.GONE);
    }

    /**
     * requestCode is copied into a final local so the anonymous listener can hand it back to
     * onShowMessageResultOK.
     */
    protected void showMessage(String title, String content, boolean is_show_confirm, final int requestCode) {
        final int code = requestCode;
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        bd.setTitle(title);
        bd.setMessage(content);
        dialog_ = bd.create();
        // With a confirmation, the positive slot carries the cancel label and only dismisses,
        // while the negative slot carries the confirm label and is the only button that calls
        // onShowMessageResultOK.
        if (is_show_confirm) {
            bd.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog_.dismiss();
                }
            });
            bd.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onShowMessageResultOK(code);
                    dialog_.dismiss();
                }
            });
        } else {
            // Without a confirmation there is a single button, and onShowMessageResultOK is never
            // called.
            bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog_.dismiss();
                }
            });
        }

        bd.show();
    }

    protected void onShowMessageResultOK(int requestCode) {

    }

    /**
     * Returns false when a subclass has consumed the back key through onReturnButtonClick, and
     * otherwise returns whatever the platform's own onKeyUp returns.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When onReturnButtonClick returns false there is no break, so control falls into
                // default and the platform handles the key.
                if (onReturnButtonClick()) {
                    result = false;
                    break;
                }
                // 返回键未被处理时交给父类处理
            default:
                result = super.onKeyUp(keyCode, event);

        }

        return result;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Default hook; returning true from an override makes onKeyUp skip the platform's back
     * handling.
     */
    protected boolean onReturnButtonClick() {
        return false;
    }

    /**
     * Needs two presses no more than 2000 ms apart: with hitfirstTime_ = 0, a press at 10,000
     * gives 10,000 > 2000, so it only warns and records 10,000; a press at 11,500 gives 1,500,
     * which logs out. It always returns true.
     */
    protected boolean exit() {
        long hitsecondTime = System.currentTimeMillis();

        if ((hitsecondTime - hitfirstTime_) > 2000) {
            Toast.makeText(this, "再按一次退出登录", Toast.LENGTH_SHORT).show();

            // Only the warning path records its time, so a third quick press after a logout is
            // measured against the press before it.
            hitfirstTime_ = hitsecondTime;
        } else {
            Toast.makeText(this, "退出登录", Toast.LENGTH_SHORT).show();
            // Cached data and the alarm are cleared before LoginActivity starts, so the login
            // screen begins with empty managers.
            exit_to();
            to_login();
        }

        return true;
    }

    /**
     * Empties the scene, camera, area and device managers and removes the class manager's devices,
     * then cancels the AlarmReceiver alarm.
     */
    protected void exit_to() {

        XData.instance().scene_manager().removeAll();
        XData.instance().camera_manager().removeAll();
        XData.instance().area_manager().removeAll();
        XData.instance().device_manager().removeAll();
        XData.instance().class_manager().remove_all_device();

        // AlarmManager.cancel removes any alarm whose PendingIntent matches this one, so the
        // component and request code 0 here must be the same as when the alarm was set.
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }

    /**
     * Finishing after startActivity takes this screen off the back stack, so back from the login
     * screen does not return here.
     */
    protected void to_login() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.putExtra("login", alogin);
        startActivity(intent);
        finish();

    }

    /**
     * Starts a login only when the app's task is on top, loginpage is 0 and loginret is 0; setting
     * loginret to 1 stops later resumes from sending again until something resets it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Guards against sending a login when this app's task is not the top one.
        boolean startactive = isRunningForeground(XActionBarActivity.this);

        if ((startactive == true)&&(loginpage==0)&&(XData.instance().loginret==0)) {
            GetString.getInstance().nativeInitilize();
            GetString.getInstance().nativeThreadStart();
            JSONObject user = new JSONObject();
            try {
                // An empty scene manager means cached data is gone, for example after exit_to, so
                // the device, scene and area managers are initialised before the login is sent.
                if (XData.instance().scene_manager().size()==0) {
                    XData.instance().device_manager().init();
                    XData.instance().scene_manager().init();
                    XData.instance().area_manager().init();
                    String wifi_ip = "";
                    // In this branch the address is sent only when XData.wifi is 1, otherwise as
                    // an empty string; the other branch always reads it.
                    if (XData.instance().wifi == 1) {
                        wifi_ip = WiFi_IP(XActionBarActivity.this);
                    }
                    user.put("Type", "login");
                    user.put("Name", XLocalStorage.instance().name());
                    user.put("Pwd", XLocalStorage.instance().pwd());
                    user.put("OldName", "jiangsu");
                    user.put("Version", "233");
                    user.put("WIFI", XData.instance().wifi);
                    user.put("IP", wifi_ip);
                    XData.instance().loginret = 1;
                    // Arms relogin_check. If relogin is still 1 after 15 s, the failure dialog is
                    // shown and all cached data is cleared. Both are set before sending, since the
                    // reply can be handled on the reader thread before sendmessage returns.
                    XData.instance().relogin=1;
                    GetString.getInstance().sendmessage(user.toString());
                    relogin_check();


                }
                else
                {
                    // Here the WiFi address is read whatever XData.wifi holds.
                    String wifi_ip = WiFi_IP(XActionBarActivity.this);
                    user.put("Type", "login");
                    user.put("Name", XLocalStorage.instance().name());
                    user.put("Pwd", XLocalStorage.instance().pwd());
                    user.put("OldName", "jiangsu");
                    user.put("Version", "233");
                    user.put("WIFI", XData.instance().wifi);
                    user.put("IP", wifi_ip);
                    XData.instance().loginret = 1;
                    XData.instance().relogin=1;
                    GetString.getInstance().sendmessage(user.toString());
                    relogin_check();
                }

            } catch (Exception e) {return;

            }
            // Reached only when the login JSON was built and sent without an exception, because
            // the catch returns early.
            Toast.makeText(XActionBarActivity.this,"正在重连网络",Toast.LENGTH_LONG).show();
        }
        try {

            // Any exception while building or sending the login returns before this point, so the
            // notifier, receiver registration, handler handoff and error replay below are all
            // skipped for that resume.
            XNotifyEntry.instance().activity(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

            // Priority 1000 is the highest value the platform documents for ordered broadcasts.
            filter.setPriority(1000);
            // 注册广播
            registerReceiver(myBroadcastReceiver, filter);
        } catch (Exception e) {

        }
        // Hands this activity's handler to XReceivePackage each time the activity resumes.
        XReceivePackage.instance().handler(handler_);

        try {
            // XData.error stays 1 until an error dialog's confirm button clears it, so an activity
            // resumed before that shows the network-error dialog again through its own handler.
            if (XData.instance().error == 1) {
                Message msg = new Message();
                msg.what = XPackage.PACKAGE_TYPE_SYSTEM_SOCKET_IO_ERROR;
                handler_.sendMessage(msg);
            }

        } catch (Exception e) {
        }


    }

    /**
     * Takes the top activity of the first task from getRunningTasks(1) and returns true only when
     * its package name is non-empty and equals this app's package.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo cn = am.getRunningTasks(1).get(0);
        ComponentName componentInfo = cn.topActivity;
        String currentPackageName = componentInfo.getPackageName();

        return !TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName());
    }

    /**
     * Returns 1 if any network reported by getAllNetworkInfo has the type name "WIFI" and is
     * connected, and 0 when none does or when the manager or the list is null.
     */
    public static int isWiFiActive(Context inContext) {
        Context context = inContext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // The first match returns at once, so the order of the network list does not
                    // matter.
                    if (info[i].getTypeName().equals("WIFI")
                            && info[i].isConnected()) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Reads the address of the current WiFi connection and formats it with intToIp.
     */
    public String WiFi_IP(Context inContext) {
        Context context = inContext.getApplicationContext();
        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = intToIp(ipAddress);

        return ip;
    }

    private String intToIp(int i) {

        // Masking each shifted value with 0xFF keeps every octet in the range 0 to 255, even when
        // the sign bit is set: 0xC0000000 >> 24 is negative, but & 0xFF leaves 192.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages and callbacks on handler_ so none of them reach a destroyed
        // activity.
        handler_.removeCallbacksAndMessages(null);
        Log.d("error", "onDestroy");
        // The receiver may already have unregistered itself on screen-off or close-system-dialogs;
        // the platform throws IllegalArgumentException in that case, which the catch absorbs.
        try {
            // 注销广播
            unregisterReceiver(myBroadcastReceiver);


        } catch (Exception e) {

        }
    }


    /**
     * Static and holding the activity only through a WeakReference, so queued messages do not keep
     * a destroyed activity in memory.
     */
    private static class MyHandler extends Handler {

        final WeakReference<XActionBarActivity> mActivity;

        public MyHandler(XActionBarActivity activity) {
            mActivity = new WeakReference<XActionBarActivity>(activity);

        }

        /**
         * Ignores the message if the activity has been collected; otherwise it handles error and
         * notice types here and passes device-exception data and any unlisted type on to
         * onHandler.
         */
        @Override
        public void handleMessage(Message msg) {

            System.out.println(msg);

            if (mActivity.get() != null) {
                super.handleMessage(msg);

                switch (msg.what) {

                    // Bundle fields fall back to 0 when absent; with type 3, id 12 and sid 1 the
                    // notice reads 3_12_1, and it is raised only when dv_status is 1, while the
                    // message always reaches onHandler.
                    case XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_DEVICE_EXCEPTION_DATA: {
                        Bundle bundle = msg.getData();

                        int dev_type = bundle.getInt("dv_type", 0);
                        int dev_id = bundle.getInt("dv_id", 0);
                        int dev_sid = bundle.getInt("dv_sid", 0);
                        int dv_status = bundle.getInt("dv_status", 0);
                        if (dv_status == 1) {
                            mActivity.get().notifyMessage("设备异常通知", "异常设备编号:" + dev_type + "_" + dev_id + "_" + dev_sid);
                        }
                        mActivity.get().onHandler(msg);
                        break;
                    }

                    // Sets loginret to 0 and error to 1, turns off auto-login when loginpage is 1,
                    // clears cached data with exit_to and shows a dialog whose confirm button sets
                    // error back to 0 and opens LoginActivity; the six error cases below take the
                    // same steps with other text.
                    case XPackage.PACKAGE_TYPE_SYSTEM_DATA_FORMAT_ERROR: {
                        XData.instance().loginret = 0;
                        XData.instance().error=1;
                        AlertDialog.Builder bd = new AlertDialog.Builder(mActivity.get());
                        bd.setTitle("数据错误");
                        bd.setMessage("数据错误,系统将在点击2秒后重新登录");
                        bd.setCancelable(false);
                          if (mActivity.get().loginpage == 1) {
                              XLocalStorage.instance().on_auto(false);
                          }
                        mActivity.get().dialog_ = bd.create();
                          // The data is cleared as soon as the dialog is prepared, before the user
                          // presses anything.
                          mActivity.get().exit_to();
                        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Clearing error here, before to_login, stops a later onResume
                                // from replaying the socket-error dialog.
                                XData.instance().error=0;
                                mActivity.get().to_login();
                                mActivity.get().dialog_.dismiss();

                            }
                        });
                        // The builder is non-cancelable, so this listener runs only if the dialog
                        // is cancelled some other way; it opens the login screen without clearing
                        // error.
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mActivity.get().to_login();

                            }
                        });
                        bd.show();

                        break;
                    }

                    // Also posted by onResume when XData.error is still 1, so this dialog can
                    // appear in a newly resumed activity.
                    case XPackage.PACKAGE_TYPE_SYSTEM_SOCKET_IO_ERROR: {
                        XData.instance().loginret = 0;
                        XData.instance().error=1;
                        AlertDialog.Builder bd = new AlertDialog.Builder(mActivity.get());
                        bd.setTitle("系统提示");
                        bd.setMessage("网络断开，系统将在点击2秒后重新登录");
                        bd.setCancelable(false);
                          if (mActivity.get().loginpage == 1) {
                              XLocalStorage.instance().on_auto(false);
                          }
                        mActivity.get().dialog_ = bd.create();
                            mActivity.get().exit_to();
                        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                XData.instance().error=0;
                                mActivity.get().to_login();
                                mActivity.get().dialog_.dismiss();
                            }
                        });
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mActivity.get().to_login();

                            }
                        });
                        bd.show();

                        break;

                    }


                    case XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_GATEWAY_OFFLIEN: {
                        XData.instance().loginret = 0;
                        XData.instance().error=1;
                        AlertDialog.Builder bd = new AlertDialog.Builder(mActivity.get());
                        bd.setTitle("系统提示");
                        bd.setMessage("网关不在线，系统将在点击2秒后重新登录");
                        bd.setCancelable(false);
                          if (mActivity.get().loginpage == 1) {
                              XLocalStorage.instance().on_auto(false);
                          }
                        mActivity.get().dialog_ = bd.create();
                          mActivity.get().exit_to();
                        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                XData.instance().error=0;
                                mActivity.get().to_login();
                                mActivity.get().dialog_.dismiss();
                            }
                        });
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mActivity.get().to_login();

                            }
                        });
                        bd.show();

                        break;

                    }

                    // A relogin message is taken in and ignored; it is neither shown nor forwarded
                    // to onHandler.
                    case XPackage.PACKAGE_TYPE_RELOGIN:
                        break;

                    case XPackage.PACKAGE_TYPE_SYSTEM_login_ERROR: {

                        XData.instance().loginret = 0;
                        XData.instance().error=1;
                        AlertDialog.Builder bd = new AlertDialog.Builder(mActivity.get());
                        bd.setTitle("系统提示");
                        bd.setMessage("登录失败，请重新登录");
                        bd.setCancelable(false);
                          if (mActivity.get().loginpage == 1) {
                              XLocalStorage.instance().on_auto(false);
                          }
                        mActivity.get().dialog_ = bd.create();
                          mActivity.get().exit_to();
                        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                XData.instance().error=0;
                                mActivity.get().to_login();
                                mActivity.get().dialog_.dismiss();
                            }
                        });
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mActivity.get().to_login();

                            }
                        });
                        bd.show();


                        break;

                    }


                    case XPackage.PACKAGE_TYPE_SYSTEM_SOCKET_CONNECT_FAIL: {

                        XData.instance().loginret = 0;
                        XData.instance().error=1;
                        AlertDialog.Builder bd = new AlertDialog.Builder(mActivity.get());
                        bd.setTitle("系统提示");
                        bd.setMessage("服务器连接失败，请重新登录");

                          if (mActivity.get().loginpage == 1) {
                              XLocalStorage.instance().on_auto(false);
                          }

                        bd.setCancelable(false);
                        mActivity.get().dialog_ = bd.create();
                             mActivity.get().exit_to();

                        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                XData.instance().error=0;
                                mActivity.get().to_login();
                                mActivity.get().dialog_.dismiss();
                            }
                        });
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mActivity.get().to_login();

                            }
                        });
                        bd.show();


                        break;

                    }

                    case XPackage.PACKAGE_TYPE_MANAGER_ERROR: {

                        XData.instance().loginret = 0;
                        XData.instance().error=1;
                        AlertDialog.Builder bd = new AlertDialog.Builder(mActivity.get());
                        bd.setTitle("系统提示");
                        bd.setMessage("管理员已经登录，请等待重新登录");
                          if (mActivity.get().loginpage == 1) {
                              XLocalStorage.instance().on_auto(false);
                          }
                        bd.setCancelable(false);
                        mActivity.get().dialog_ = bd.create();
                           mActivity.get().exit_to();
                        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                XData.instance().error=0;
                                mActivity.get().to_login();
                                mActivity.get().dialog_.dismiss();

                            }
                        });
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mActivity.get().to_login();

                            }
                        });
                        bd.show();




                        break;
                    }

                    // Only a notice: no flags change and no data is cleared, and confirming
                    // finishes this activity.
                    case XPackage.PACKAGE_TYPE_DEL_CAMERA: {
                        AlertDialog.Builder bd = new AlertDialog.Builder(mActivity.get());
                        bd.setTitle("温馨提示");
                        bd.setMessage("已删除");
                        bd.setCancelable(false);
                        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mActivity.get().finish();
                            }
                        });

                        bd.create().show();

                        break;

                    }
                    // Same error path as above, so the user is sent back to login with empty
                    // managers.
                    case XPackage.PACKAGE_TYPE_CLEAR_CACHE: {

                        XData.instance().loginret = 0;
                        XData.instance().error=1;
                        AlertDialog.Builder bd = new AlertDialog.Builder(mActivity.get());
                        bd.setTitle("系统提示");
                        bd.setMessage("缓存清除完毕，请重新登录");
                        bd.setCancelable(false);
                          if (mActivity.get().loginpage == 1) {
                              XLocalStorage.instance().on_auto(false);
                          }
                        mActivity.get().dialog_ = bd.create();
                          mActivity.get().exit_to();
                        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                XData.instance().error=0;
                                mActivity.get().to_login();
                                mActivity.get().dialog_.dismiss();

                            }
                        });
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mActivity.get().to_login();

                            }
                        });
                        bd.show();



                        break;

                    }

                    // Any type without a case above goes to the subclass hook.
                    default:
                        mActivity.get().onHandler(msg);
                        break;
                }
            }
        }
    }


    /**
     * Checks once, 20 seconds after the call, whether loginret is still 0; if so it closes the
     * native thread, clears data with exit_to and shows the login-failure dialog.
     */
    protected void login_check() {
        // A Handler built without a looper uses the calling thread's looper, so the check must be
        // started from a thread that has one, such as the UI thread.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any change of loginret from 0 within the 20 seconds cancels the dialog, and
                    // the value is checked only once.
                    if (XData.instance().loginret == 0) {

                        GetString.getInstance().nativeThreadclose();

                        AlertDialog.Builder bd = new AlertDialog.Builder(XActionBarActivity.this);
                        bd.setTitle("系统提示");
                        bd.setMessage("登录失败，请重新登录");
                        bd.setCancelable(false);
                        dialog_ = bd.create();
                        exit_to();
                        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                XData.instance().error=0;
                                to_login();

                                dialog_.dismiss();
                            }
                        });
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                to_login();

                            }
                        });
                        bd.show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, 20000);
    }

    /**
     * Same pattern as login_check, but after 15 seconds and keyed on XData.relogin, which onResume
     * sets to 1 just before sending the login.
     */
    protected void relogin_check() {
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions thrown by the failure handling are swallowed silently here,
                    // unlike login_check, which prints the stack trace.
                    if (XData.instance().relogin == 1) {

                        GetString.getInstance().nativeThreadclose();

                        AlertDialog.Builder bd = new AlertDialog.Builder(XActionBarActivity.this);
                        bd.setTitle("系统提示");
                        bd.setMessage("登录失败，请重新登录");
                        bd.setCancelable(false);
                        dialog_ = bd.create();
                        exit_to();
                        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                XData.instance().error=0;
                                to_login();

                                dialog_.dismiss();
                            }
                        });
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                to_login();

                            }
                        });
                        bd.show();

                    }

                } catch (Exception e) {
                }

            }

        }, 15000);
    }


    /**
     * 40 seconds after the call, starts the warning heartbeat if XLocalStorage.alarm_on returns 0;
     * nothing happens for any other value.
     */
    protected void alarm_check() {
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    if (XLocalStorage.instance().alarm_on()==0) {

                        // GetString receives the base context before Warning_heartbeat runs; any
                        // exception from either call is swallowed.
                        GetString.getInstance().setContext(getBaseContext());
                        XWarningTimer.getInstance().Warning_heartbeat();


                    }
                } catch (Exception e) {
                }

            }

        }, 40000);
    }


}
