/*
 * Holds the customer-service screen, where the user types a message, can hold a button to record
 * an MP3 voice note, and posts both to the server. A touch down on the record button starts the
 * recorder, shows a level dialog and starts a timing thread. That thread reads the volume every
 * 200 ms and posts messages to a handler, which updates the shown length and level image, and
 * stops the recording at the time limit. Releasing the finger stops recording and shows the
 * playback bar when the clip is long enough. Publishing posts the text, plus the file when the bar
 * is visible, and retries once after a silent re-login if the server reports a token error.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.czt.mp3recorder.MP3Recorder;
import com.seltenix.R;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Voice.MMediaPlayer;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The text box and the voice bar carry the draft between recording, playback, undo and publish;
 * the recording state sits in static fields, which every instance shares.
 */
public class CustomerServicesFragment extends Fragment implements View.OnClickListener{
    //状态栏
    private View mStatusBarView;
    private TextView mTvFabu;//发布
    private EditText mEtContent;//文字内容
    private TextView mTvLuyin;//录制语音
    private LinearLayout mLlKefu;//客服
    private ImageView mImg;//播放图片
    private RelativeLayout mRlBofang;//播放背景
    private TextView mTvLength;//声音长度
    private TextView mTvChexiao;//撤销
    private RelativeLayout mRlYuyin;//语音整体

    private View view;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private MMediaPlayer player;
    /**
     * Points at the single fixed recording path; each new recording overwrites it, and playback
     * and upload both read it.
     */
    private File file;

    /**
     * Whole seconds of the current recording, truncated from recodeTime by the handler; a value of
     * 1 or less counts as too short.
     */
    private int result;//声音时长
    //新的录音
    private MP3Recorder mp3Recorder;
    /**
     * Limit in seconds; the timing thread compares the float recodeTime against it.
     */
    private static final int MAX_TIME = 60;    // 录制最长时间
    private Dialog dialog;//录音弹框
    private static final int RECORD_ING = 1;    // 正在录音
    private static final int RECODE_ED = 2;     // 完成录音
    /**
     * Static and shared by every instance: 0 before any recording, RECORD_ING while the recorder
     * runs, RECODE_ED after it stops.
     */
    private static int RECODE_STATE = 0;        // 录音的状态

    /**
     * Last volume read from the recorder; only setDialogImage reads it, and it is reset to 0 after
     * each stop.
     */
    private static double voiceValue = 0.0;
    /**
     * Seconds elapsed, advanced by 0.2 on each 200 ms tick of the timing thread.
     */
    private static float recodeTime = 0.0f;     // 录音的时长

    /**
     * Each recording gets a fresh thread, which ends on its own once RECODE_STATE leaves
     * RECORD_ING.
     */
    private Thread timeThread;

    private ImageView dialog_image;

    // 获取状态栏高度的方法
    public int getStatusBarHeight() {
        // Stays 0 when the platform defines no such dimension.
        int statusBarHeight = 0;
        Resources resources = getResources();
        // Looks up the system "status_bar_height" dimension by name; a result of 0 means it was
        // not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    public CustomerServicesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CustomerServicesFragment.
     */
    public static CustomerServicesFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments Bundle, so onCreate can read them back when the
        // fragment is rebuilt.
        CustomerServicesFragment fragment = new CustomerServicesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_customer_services, container, false);

        // Wires the views and listeners before the view is returned, so the touch and click
        // handlers are live from the first frame.
        initView(view);

        return view;
    }

    private void initView(View view) {
        //状态栏
        mStatusBarView = (View) view.findViewById(R.id.statusBarView);


        mTvFabu = (TextView) view.findViewById(R.id.tv_fabu);
        mTvFabu.setOnClickListener(this);
        mEtContent = (EditText) view.findViewById(R.id.et_content);
        mTvLuyin = (TextView) view.findViewById(R.id.tv_luyin);
        mLlKefu= (LinearLayout) view.findViewById(R.id.ll_kefu);
        mLlKefu.setOnClickListener(this);
        mImg = (ImageView) view.findViewById(R.id.img);
        mRlBofang = (RelativeLayout) view.findViewById(R.id.rl_bofang);
        mRlBofang.setOnClickListener(this);
        mTvLength= (TextView) view.findViewById(R.id.tv_length);
        mTvChexiao = (TextView) view.findViewById(R.id.tv_chexiao);
        mTvChexiao.setOnClickListener(this);
        mRlYuyin = (RelativeLayout) view.findViewById(R.id.rl_yuyin);
        player = MMediaPlayer.getInstace();

        //录音
        mTvLuyin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hold to record: down starts, up or cancel stops.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // While a recorded clip is still shown, a new press is ignored until the clip
                    // is undone or published.
                    if (mRlYuyin.getVisibility() == View.VISIBLE){

                    }else {
                        start();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // 手指弹起后，录音结束
                    stop();
                    // result only changes when the handler gets a timer tick. For example, a hold
                    // of about 1.4 s leaves result at 1, so the toast shows and the bar stays
                    // hidden.
                    if (result > 1) {
                        mTvLength.setText(result+"''");
                        mRlYuyin.setVisibility(View.VISIBLE);
                        mTvLuyin.setBackgroundResource(R.drawable.c_record);
                    }else{
                        Toast.makeText(getActivity(),"说话时间太短！",Toast.LENGTH_SHORT).show();
                    }

                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    stop();
                }
                // Returning true consumes the gesture, so the UP and CANCEL events for the same
                // touch are delivered here.
                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fabu://发布
                ReleaseRequirements();

                break;
            case R.id.ll_kefu:
                // Opens the dialer with this number; see call.
                call("0000-0000000");
                break;
            case R.id.rl_bofang:
                //播放
                Timber.d("打印："+file.getPath());
                // A new player is made on each tap; the completion listener releases it after
                // playback, and the catch releases it if setup fails.
                MediaPlayer mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                // prepare() is synchronous, so loading the file happens on the UI thread before
                // start().
                try {
                    mPlayer.setDataSource(file.getPath());//音频文件路径
                    mPlayer.prepare();//准备
                    mPlayer.start();//播放
                } catch (IOException e) {
                    e.printStackTrace();
                    mPlayer.release();
                }

                break;
            case R.id.tv_chexiao:
                // Undo only hides the bar and restores the red button; the file stays on disk and
                // is overwritten by the next recording.
                mRlYuyin.setVisibility(View.GONE);
                    mTvLuyin.setBackgroundResource(R.drawable.c_red);
                break;
        }
    }


    public void ReleaseRequirements() {
        // Posts through xUtils; the callbacks run on the main thread, so they can touch views
        // directly.
        RequestParams params = new RequestParams(BaseConstants.HomeURL + "ReleaseRequirements");
        // Logged-out users are sent as userid 0 with an empty token and phone.
        if(BaseApplication.isLogin){
            params.addBodyParameter("userid", BaseApplication.i_ui_identifier+"");
            params.addBodyParameter("token", BaseApplication.token);
            params.addBodyParameter("phone", BaseApplication.phone);
        }else{
            params.addBodyParameter("userid", 0+"");
            params.addBodyParameter("token", "");
            params.addBodyParameter("phone", "");
        }
        params.addBodyParameter("nvc_contact_content", mEtContent.getText().toString().trim());
        params.addBodyParameter("sourcetype", 1+"");
        params.addBodyParameter("i_type", 6+"");

        // The visible voice bar is the only signal that a clip should be sent; the request becomes
        // multipart only in that case.
        if(mRlYuyin.getVisibility() == View.VISIBLE) {
            params.addBodyParameter("file", file);
            params.addBodyParameter("filename", "dw.mp3");
            params.setMultipart(true);
        }

        Timber.d("参数打印："+params.getUri());

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Timber.d("结果打印：" + s);
                // An empty body is ignored without any toast; only a transport error shows the
                // failure toast.
                if (!TextUtils.isEmpty(s)) {
                    boolean success = JSON.parseObject(s).getBoolean("success");
                    String msg = JSON.parseObject(s).getString("msg");
                    int code = JSON.parseObject(s).getIntValue("code");
                    String tag = JSON.parseObject(s).getString("tag");
                    String data = JSON.parseObject(s).getString("data");
                    String otherData = JSON.parseObject(s).getString("otherData");
                    // On success the form is reset exactly as undo does, and the text box is also
                    // cleared.
                    if (success) {
                        CustomToast.showToast("发送成功");
                        mRlYuyin.setVisibility(View.GONE);
                        mTvLuyin.setBackgroundResource(R.drawable.c_red);
                        mEtContent.setText("");
                    } else {
                        // These two codes start a re-login. getToken resubmits on its own, so no
                        // error is shown here.
                        if(code==10105||code==10106){
                            getToken();
                        }else{
                            CustomToast.showToast(msg);
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CustomToast.showToast("发送失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Logs in again with the credentials saved in BaseApplication.sp, stores the new identity,
     * then calls ReleaseRequirements once more with the current text and clip.
     */
    public void getToken(){
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName",""));
        // The saved password is sent as its MD5 hash.
        params.addBodyParameter("PassWord",MD5.md5(BaseApplication.sp.getString("PassWord","")));
        params.addBodyParameter("mobile_number",BaseApplication.sp.getString("Mobile",""));

        Timber.d("打印：" + params.getUri());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                boolean success = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");

                Timber.d("打印：" + success);

                // On failure nothing is shown and the pending message is not resent.
                if (success) {
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    //保存用户信息
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    BaseApplication.editor.commit();
                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;

                    // The new identity is written to preferences and to the static fields first,
                    // so the retried request picks up the fresh token.
                    ReleaseRequirements();

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void call(String cellphone) {
        // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + cellphone));
        // NEW_TASK lets the dialer open as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    //录音

    public void start() {
        // Ignores a second start while a recording is running.
        if (RECODE_STATE != RECORD_ING) {
            file = new File(Environment.getExternalStorageDirectory(), "myvoice/voice.mp3");
            // The file is only created when its folder is missing; otherwise MP3Recorder writes
            // over the existing file.
            if (!file.getParentFile().exists()) {
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A new recorder is made for each recording and kept in the field, so stop() and the
            // timer thread use this instance.
            mp3Recorder = new MP3Recorder(file);
            // The state is set before the thread starts; the thread's loop exits as soon as it
            // sees any other value.
            RECODE_STATE = RECORD_ING;
            result = 0;
            // 显示对话框
            showVoiceDialog();
            // If start fails, the state is set to RECODE_ED and the dialog is closed, and the
            // early return skips the timing thread, so result stays 0.
            try {
                mp3Recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                RECODE_STATE = RECODE_ED;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }
            // 开始录音计时线程
            myThread();
        }

    }

    public void stop() {
        // Only the first stop of a recording does work. Later calls from UP after CANCEL, or after
        // the time limit, do nothing.
        if (RECODE_STATE == RECORD_ING) {
            RECODE_STATE = RECODE_ED;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The state is flipped before stopping the recorder, so the timer thread stops reading
            // the volume and exits.
            mp3Recorder.stop();
            voiceValue = 0.0;
        }
    }

    // 显示Dialog
    private void showVoiceDialog() {
        // A new dialog per recording, kept in the field so stop paths can dismiss it.
        dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen flags let the dialog cover the status bar while recording.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.talk_layout);
        dialog_image = (ImageView) dialog.findViewById(R.id.talk_log);
        dialog.show();
    }

    // 录音时显示Dialog上的图片
    void setDialogImage() {
        // Maps the volume into seven level images. For example, a volume of 450 falls in the 400
        // to 600 band and shows yin3.
        if (voiceValue < 200.0) {
            dialog_image.setImageResource(R.mipmap.yin1);
        } else if (voiceValue > 200.0 && voiceValue < 400) {
            dialog_image.setImageResource(R.mipmap.yin2);
        } else if (voiceValue > 400.0 && voiceValue < 600) {
            dialog_image.setImageResource(R.mipmap.yin3);
        } else if (voiceValue > 600.0 && voiceValue < 800) {
            dialog_image.setImageResource(R.mipmap.yin4);
        } else if (voiceValue > 800.0 && voiceValue < 1100) {
            dialog_image.setImageResource(R.mipmap.yin5);
        } else if (voiceValue > 1100.0 && voiceValue < 1500) {
            dialog_image.setImageResource(R.mipmap.yin6);
        } else if (voiceValue > 1500.0 && voiceValue < 2000) {
            dialog_image.setImageResource(R.mipmap.yin7);
        }
    }

    // 录音计时线程
    private void myThread() {
        // Runs ImageThread on a background thread, because it sleeps between ticks.
        timeThread = new Thread(ImageThread);
        timeThread.start();
    }

    // 用于显示Dialog上的时间和录音的状态
    private Runnable ImageThread = new Runnable() {
        @Override
        public void run() {
            // The time is reset at the start of each recording, so each clip is measured from
            // zero.
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING) {
                // Once the limit is reached, the loop sends message 16 without sleeping until the
                // handler sets RECODE_ED, which ends the loop.
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                    handler.sendEmptyMessage(16);
                } else {

                    try {
                        // Each tick is 200 ms, so 60 s of recording takes about 300 ticks.
                        Thread.sleep(200);
                        recodeTime += 0.2;
                        // The state is checked again after the sleep, so the volume is not read
                        // from a recorder that was stopped during the sleep.
                        if (RECODE_STATE == RECORD_ING) {
                            voiceValue = mp3Recorder.getVolume();
                            handler.sendEmptyMessage(17);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }

        }

        // Built with the no-argument constructor when the fragment is constructed, so it runs on
        // that thread's looper. Its messages update views that the background thread must not
        // touch.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Time limit reached: the same steps as stop(), guarded in the same way, so it
                    // cannot clash with a finger release.
                    case 16:
                        if (RECODE_STATE == RECORD_ING) {
                            RECODE_STATE = RECODE_ED;
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            mp3Recorder.stop();
                            voiceValue = 0.0;

                        }
                        break;
                    // Regular tick: publishes the elapsed seconds and refreshes the level image.
                    case 17:
                        // The cast truncates, so 2.8 s of recording gives a result of 2.
                        result = (int) recodeTime;
                        setDialogImage();
                        break;
                }
            }
        };
    };
}
