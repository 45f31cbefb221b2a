/*
 * Shows a feedback conversation list and lets the user send feedback either as typed text or as a
 * press-to-talk MP3 recording. Typed text goes through toupContent and recordings through
 * toUploadFile. A successful send, or a "yijianfankui" broadcast whose extra says YES, calls
 * getData, which reloads the whole history into fankuis and redraws MyAdaper. Recording is driven
 * by the touch listener: start opens the volume dialog and starts MP3Recorder and a timer thread,
 * and stop ends them. Recording state lives in static fields (RECODE_STATE, recodeTime,
 * voiceValue) that both the UI thread and the timer thread read. After release, a recording of at
 * least two whole seconds opens the tishi dialog, where the user can replay the local file and
 * then submit it.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.czt.mp3recorder.MP3Recorder;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.Yijianfankui;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Voice.MMediaPlayer;
import com.seltenix.utils.Xutils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Keeps the list, recording and replay state of one feedback screen; most recording state is
 * static, so it is shared by every instance of this activity.
 */
public class FeedBackActivity extends BaseActivity {
	protected static final int TO_UPLOAD_FILE = 1;

	protected static final int UPLOAD_FILE_DONE = 2;

	private ImageView yuyin;

	private EditText wenzi;

	/**
	 * True while the text box and send button are shown, false while the press-to-talk view is
	 * shown; only the yuyin click listener flips it.
	 */
	private boolean iswenzi = true;

	private TextView anzhushuohua;

	private ImageView fasong;

	private ListView yijianlist;

	/**
	 * The same list instance is handed to MyAdaper, so getData changes it in place and then only
	 * needs notifyDataSetChanged.
	 */
	private List<Yijianfankui> fankuis = new ArrayList<Yijianfankui>();

	private MyAdaper adapter;

	/**
	 * Static so that the static stopplay can release it; it holds the player used by the tishi
	 * replay button.
	 */
	private static MediaPlayer media;
	private MMediaPlayer player;

	/**
	 * Lets onRequestPermissionsResult start recording only if the finger is still down when the
	 * permission answer arrives.
	 */
	private boolean talkPressed; // 是否正按住说话按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initView();

	}

	protected void initView() {
		super.initView();
		tv_title.setText("意见反馈");
		yuyin = (ImageView) findViewById(R.id.yuyin);
		wenzi = (EditText) findViewById(R.id.wenzi);
		anzhushuohua = (TextView) findViewById(R.id.anzhushuohua);
		fasong = (ImageView) findViewById(R.id.fasong);
		player = MMediaPlayer.getInstace();

		yijianlist = (ListView) findViewById(R.id.yijianlist);
		yijianlist.setDividerHeight(0);
		// Seeds the list with a local prompt entry; state 2 makes getItemViewType treat it as a
		// reply row.
		Yijianfankui yi=new Yijianfankui();
		yi.setI_feedback_state(2);
		yi.setNvc_reply_content("请提出您对示例APP的意见");
		fankuis.add(0, yi);
		adapter = new MyAdaper(fankuis, this);
		yijianlist.setAdapter(adapter);

		// Same path that start and tishi build from the storage root; toUploadFile reads the
		// recorded file through this field.
		FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		FileName = FileName + "/myvoice/voice.mp3";

		// Receives send results reported under this action; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter("yijianfankui");
		registerReceiver(broadcastReceiver, filter);

		anzhushuohua.setOnTouchListener(new OnTouchListener() {

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and MOVE leave this true; UP and CANCEL set it false.
				talkPressed = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Clears the whole seconds counted by the timer thread so that the length of
					// an earlier recording cannot pass the check on release.
					result = 0;
					// Both tests together hold only below API 23 (M), where runtime permission
					// checks are not needed, so recording starts at once; on 23 and above the
					// RECORD_AUDIO grant is checked first.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
						start();
					} else {
						int hasPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
						if (hasPermission != PackageManager.PERMISSION_GRANTED) {
							// Recording then waits for onRequestPermissionsResult.
							requestMultiplePermissions();
						} else {
							start();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					stop();
					// result holds the truncated whole seconds set by message 17, so 1.8 s gives 1
					// and shows the too-short toast, while 2.4 s gives 2 and opens tishi.
					if(result>1){
						System.out.println("recodeTime+"+result);
						tishi(FeedBackActivity.this);
					}else{
						CustomToast.showToast("说话时间太短！");
					}
				}
				// Returning true keeps this view receiving the rest of the gesture, including the
				// UP that stops recording.
				return true;
			}
		});
		yuyin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the text input with its send button and the press-to-talk view,
				// swapping the icon to match.
				if (iswenzi) {
					yuyin.setBackgroundResource(R.mipmap.jianpan);
					iswenzi = false;
					wenzi.setVisibility(View.GONE);
					fasong.setVisibility(View.GONE);
					anzhushuohua.setVisibility(View.VISIBLE);

				} else {
					yuyin.setBackgroundResource(R.mipmap.yijianfankui_yuyin);
					iswenzi = true;
					wenzi.setVisibility(View.VISIBLE);
					fasong.setVisibility(View.VISIBLE);
					anzhushuohua.setVisibility(View.GONE);
				}

			}
		});
		fasong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input made only of whitespace counts as empty and is not sent.
				if (TextUtils.isEmpty(wenzi.getText().toString().trim())) {
					CustomToast.showToast("请输入反馈内容");
				} else {
					toupContent();
				}

			}
		});
		getData();
	}

	 @TargetApi(Build.VERSION_CODES.M)
	 @Override
	 public void onRequestPermissionsResult(int requestCode,
	 @NonNull String[] permissions, @NonNull int[] grantResults) {
	 super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	 // Rechecks the grant itself rather than reading grantResults, and also requires the button to
	 // still be held.
	 if (talkPressed && checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
	 PackageManager.PERMISSION_GRANTED) {
	 start();
	 }
	 }

	 @TargetApi(Build.VERSION_CODES.M)
	 private void requestMultiplePermissions() {
		 // Storage write is requested too, since the recording is written under the external
		 // storage root; request code 1 is not examined in onRequestPermissionsResult.
		 requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO,
				 Manifest.permission.WRITE_EXTERNAL_STORAGE},1
		 );
	 }

	/**
	 * Requests page 1 with a page size of 9999 so that the whole history arrives in one call.
	 */
	private void getData() {
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("page", "1");
		map.put("pagesize", "9999");
		Xutils.getInstance().postToken(this, BaseConstants.HomeURL + "getFeedback", map,
				new Xutils.XCallBack() {

					@Override
					public void onResponse(boolean istrue, String msg,
							int errorCode, String tag, String result,
							String total) {

						if (istrue) {
							// Replaces the list rather than appending to it, then re-adds the
							// local prompt at index 0 because clear removed it.
							fankuis.clear();
							fankuis.addAll(parseData(result));
							Yijianfankui yi=new Yijianfankui();
							yi.setI_feedback_state(2);
							yi.setNvc_reply_content("请提出您对示例APP的意见");
							fankuis.add(0, yi);
							adapter.notifyDataSetChanged();
							// Scrolls to the last entry so that the newest item is visible.
							yijianlist.setSelection(fankuis.size() - 1);
						}

					}
				});
	}

	/**
	 * Sends the trimmed text with i_voice_length 0, which getItemViewType later maps to a text
	 * row; on success it clears the box and reloads the list.
	 */
	private void toupContent() {
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("sourcetype", "1");
		map.put("nvc_company_name", BaseApplication.nvc_company_name);
		map.put("nvc_feedback_content", wenzi.getText().toString().trim());
		map.put("i_voice_length", "0");
		Xutils.getInstance().postToken(this, BaseConstants.HomeURL + "feedBack_Release", map,
				new Xutils.XCallBack() {

					@Override
					public void onResponse(boolean istrue, String msg,
							int errorCode, String tag, String result,
							String total) {

						if (istrue) {
							CustomToast.showToast("发送成功");
							wenzi.setText("");
							getData();
						}

					}
				});
	}

	/**
	 * Parses the data string as a JSON array, serializes it again and maps each element to
	 * Yijianfankui.
	 */
	public static List<Yijianfankui> parseData(String result) {
		JSONArray array = JSONArray.parseArray(result);
		return JSON.parseArray(array.toJSONString(), Yijianfankui.class);
	}

	/**
	 * Picks one of three row layouts for each entry from its state and voice length, then binds
	 * it; it shares the activity's list.
	 */
	class MyAdaper extends BaseAdapter {
		private List<Yijianfankui> fankuis;
		private LayoutInflater flater;

		public MyAdaper(List<Yijianfankui> fankuis, Context context) {
			this.fankuis = fankuis;
			flater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return fankuis == null ? 0 : fankuis.size();
		}

		@Override
		public Object getItem(int position) {
			return fankuis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		final int TYPE_ziji_yuyin = 0;

		final int TYPE_ziji_wenzi = 1;

		final int TYPE_huifu = 2;

		/**
		 * State 1 with a positive voice length is a voice row and state 1 with length 0 is a text
		 * row; any other state, including the local prompt's 2, is a reply row.
		 */
		@Override
		public int getItemViewType(int position) {
			if (fankuis.get(position).getI_feedback_state() == 1) {
				if (fankuis.get(position).getI_voice_length() > 0) {
					return TYPE_ziji_yuyin;
				} else {
					return TYPE_ziji_wenzi;
				}

			} else {
				return TYPE_huifu;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must match the three type constants so that ListView only passes back a convertView
			// inflated for the same type.
			return 3;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			int type = getItemViewType(position);
			// Inflates only when there is no recycled view; a recycled view already has the layout
			// for this type.
			if (view == null) {
				if (type == TYPE_huifu) {
					view = flater.inflate(
							R.layout.yijianfankui_history_huifu_item, null);
				} else if (type == TYPE_ziji_wenzi) {
					view = flater.inflate(
							R.layout.yijianfankui_history_wenzi_item, null);
				} else {
					view = flater.inflate(
							R.layout.yijianfankui_history_yuyin_item, null);
					
				}
			}
			if (type == TYPE_huifu) {
				TextView content = (TextView) view.findViewById(R.id.content);
				content.setText(fankuis.get(position).getNvc_reply_content());
			} else if (type == TYPE_ziji_wenzi) {
				TextView content = (TextView) view.findViewById(R.id.content);
				TextView time = (TextView) view.findViewById(R.id.time);
				content.setText(fankuis.get(position)
						.getNvc_feedback_content());
				time.setText(fankuis.get(position).getDt_add_time());
			} else {
				final ImageView yuyin = (ImageView) view.findViewById(R.id.yuyin);
				TextView time = (TextView) view.findViewById(R.id.time);
				TextView yuyin_length = (TextView) view.findViewById(R.id.yuyin_length);
				final LinearLayout bg=(LinearLayout) view.findViewById(R.id.yu_bg);
				time.setText(fankuis.get(position).getDt_add_time());
				// Shows the length followed by a double-quote mark, so 12 becomes 12".
				yuyin_length.setText(fankuis.get(position).getI_voice_length()+"\"");
				// The bubble width grows with the voice length; see getPopWidth.
				bg.getLayoutParams().width=getPopWidth(fankuis.get(position).getI_voice_length());
				bg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Plays the server copy of this entry's audio by joining CommonURL and its
						// source path; position and the adapter are passed along to MMediaPlayer.
						MMediaPlayer.PlayListAudio(yuyin,position,player, BaseConstants.CommonURL+fankuis.get(position).getNvc_audio_src(), FeedBackActivity.this, adapter);
						
					}
				});
			}

			return view;
		}

	}

	/**
	 * Timer loop for its own thread. Its Handler is built while the activity field is initialized
	 * on the UI thread, so the messages it posts are handled on that thread.
	 */
	private Runnable ImageThread = new Runnable() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 达到最长录制时间，结束录音
				case 16:
					// The state is checked again because stop may already have ended the recording
					// before this message was handled.
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						mp3Recorder.stop();
						voiceValue = 0.0;
					}
					break;
				// 刷新录制时间和音量图标
				case 17:
					// Publishes whole elapsed seconds into the activity's result, which the
					// release check in onTouch reads.
					result = (int)recodeTime;
					setDialogImage();
					break;
				}
			}
		};

		@Override
		public void run() {
			// Each tick sleeps 200 ms and adds 0.2, so recodeTime is roughly the elapsed seconds;
			// at 60 s it reaches MAX_TIME and message 16 is posted, whose handling sets
			// RECODE_STATE to RECODE_ED and so ends this loop.
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					handler.sendEmptyMessage(16);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						// The state is rechecked after the sleep so that the volume is not read
						// from a recorder that stop ended during it.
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
	};

	private static float recodeTime; // 录音的时间

	private static double voiceValue; // 麦克风获取的音量值

	private static int RECORD_ING = 1; // 正在录音

	private static int RECODE_ED = 2; // 完成录音

	private static int RECODE_STATE; // 录音的状态

	/**
	 * A value of 0 disables the limit test in the timer loop.
	 */
	private static int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制

	private Dialog dialog; // 录制的小弹出框

	private Thread timeThread; // 线程

	private ImageView dialog_image; // 录制框内显示音量的图标

	private static String FileName; // 文件名

	private int result; // 录制的时间

	private MP3Recorder mp3Recorder;// 麦克风

	/**
	 * Does nothing while a recording is in progress; otherwise each call makes a new MP3Recorder
	 * on the same fixed path.
	 */
	public void start() {
		System.out.println("开始录音");
		if (RECODE_STATE != RECORD_ING) {
			File file = new File(Environment.getExternalStorageDirectory(),
					"myvoice/voice.mp3");
			// The directory and the empty file are created only when the directory is missing;
			// once it exists, the recorder gets the path as it is.
			if (!file.getParentFile().exists()) {
				try {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
			mp3Recorder = new MP3Recorder(file);
			// The state is set and the dialog shown before the recorder starts, so that the
			// failure branch below can undo both.
			RECODE_STATE = RECORD_ING;
			showVoiceDialog();
			try {
				mp3Recorder.start();
			} catch (IOException e) {
				e.printStackTrace();
				RECODE_STATE = RECODE_ED;
				dialog.dismiss();
				return;
			}
			// The timer thread starts only after the recorder started without an exception.
			myThread();
		}
	}

	/**
	 * A new full-screen, untitled dialog is made for each recording; dialog_image is the view that
	 * setDialogImage updates.
	 */
	private void showVoiceDialog() {
		dialog = new Dialog(this, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.talk_layout);
		dialog_image = (ImageView) dialog.findViewById(R.id.talk_log);

		dialog.show();
	}

	private void myThread() {
		timeThread = new Thread(ImageThread);
		timeThread.start();
	}

	void setDialogImage() {
		// Maps the recorder's volume onto seven icons, so 650 selects yin4. A value exactly on a
		// boundary such as 400, or one of 2000 or more, matches no branch and leaves the current
		// icon in place.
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

	/**
	 * Acts only while recording, so a call from onDestroy, or one made after message 16 has
	 * already stopped the recorder, does nothing.
	 */
	public void stop() {
		System.out.println("结束录音");
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			mp3Recorder.stop();

			voiceValue = 0.0;
		}

	}

	/**
	 * Static so that the completion and error paths in tishi can release the shared player;
	 * setting it to null makes later checks see no player.
	 */
	public static void stopplay() {
		System.out.println("tingzhi");
		if (media != null) {
			media.release();
			media = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in initView is unregistered, and any recording and replay are
		// ended before the activity goes away.
		unregisterReceiver(broadcastReceiver);
		stop();
		if (media != null) {
			media.release();
			media = null;
		}
		super.onDestroy();
	}

	/**
	 * Whole seconds of recodeTime are sent as the voice length, raised to 1 when below 1; 0.6 s is
	 * sent as 1 and 3.8 s as 3.
	 */
	private void toUploadFile() {
		int result = 0;
		result = (int)recodeTime;
		if(result < 1){
			result = result + 1;
		}
		// Builds the multipart request by hand with the user id, token and phone from
		// BaseApplication, and attaches the MP3 at FileName as the dw part.
		RequestParams params = new RequestParams(BaseConstants.HomeURL + "feedBack_Release");
		params.addBodyParameter("userid", BaseApplication.i_ui_identifier + "");
		params.addBodyParameter("token", BaseApplication.token);
		params.addBodyParameter("phone", BaseApplication.phone);
		params.addBodyParameter("filename", "android.mp3");
		params.addBodyParameter("sourcetype", "1");
		params.addBodyParameter("nvc_company_name", BaseApplication.nvc_company_name);
		params.addBodyParameter("i_voice_length", result + "");
		File file = new File(FileName);
		params.addBodyParameter("dw", file);
		params.setMultipart(true);
		Timber.d("参数打印：" + params.getUri());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String str) {
				Timber.d("结果打印：" + str);
				if (!TextUtils.isEmpty(str)) {
					boolean istrue = JSON.parseObject(str)
							.getBoolean("success");
					String msg = JSON.parseObject(str).getString("msg");
					int errorCode = JSON.parseObject(str).getIntValue("code");
					String tag = JSON.parseObject(str).getString("tag");
					String result = JSON.parseObject(str).getString("data");
					String total = JSON.parseObject(str).getString("otherData");
					if (istrue) {
						CustomToast.showToast("发送成功");
						getData();
					} else if (errorCode == 10105 || errorCode == 10106) {
						getToken();
					} else {
						CustomToast.showToast(msg);
					}
				}

			}

		});
	}

	/**
	 * Logs in with the stored user name, the MD5 of the stored password and the stored mobile
	 * number, saves the returned id, token and phone, then calls toUploadFile again with them.
	 */
	public void getToken() {
		RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
		params.addBodyParameter("UserName",
				BaseApplication.sp.getString("UserName", ""));
		params.addBodyParameter("PassWord",
				MD5.md5(BaseApplication.sp.getString("PassWord", "")));
		params.addBodyParameter("mobile_number",
				BaseApplication.sp.getString("Mobile", ""));
		Timber.d("打印：" + params.getUri());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String str) {
				boolean istrue = JSON.parseObject(str).getBoolean("success");
				String msg = JSON.parseObject(str).getString("msg");
				int errorCode = JSON.parseObject(str).getIntValue("code");
				String tag = JSON.parseObject(str).getString("tag");
				String result = JSON.parseObject(str).getString("data");
				if (istrue) {
					int i_ui_identifier = JSON.parseObject(result)
							.getIntValue("i_ui_identifier");
					String token = JSON.parseObject(result).getString("token");
					String phone = JSON.parseObject(result).getString("phone");
					BaseApplication.editor.putInt("i_ui_identifier",
							i_ui_identifier);
					BaseApplication.editor.putString("phone", phone);
					BaseApplication.editor.putString("token", token);
					// Preferences are written before the BaseApplication statics are updated;
					// toUploadFile reads the statics.
					BaseApplication.editor.commit();

					BaseApplication.i_ui_identifier = i_ui_identifier;
					BaseApplication.phone = phone;
					BaseApplication.token = token;
					toUploadFile();
				}
			}

		});
	}

	/**
	 * Static so that the completion listener and the next click agree on whether replay is active.
	 */
	private static boolean playState = false;

	/**
	 * Shows the confirm dialog after a recording; its positive button posts message 1 to handler,
	 * which calls toUploadFile, and its image button replays the local file.
	 */
	public void tishi(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.yijianfankuitishi, null);
		final ImageView chongting = (ImageView) v.findViewById(R.id.imageView1);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(1);
			}
		});
		AlertDialog create = builder.create();
		create.setView(v, 0, 0, 0, 0);
		create.show();

		chongting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chongting.setImageResource(R.mipmap.chongting2);
				// When idle, a new MediaPlayer is prepared synchronously on the local file and
				// started; on completion the player is released, playState is cleared, and the
				// button gets its icon back and becomes clickable again.
				if (playState == false) {

					media = new MediaPlayer();
					File file = new File(Environment
							.getExternalStorageDirectory(),
							"myvoice/voice.mp3");
					try {

						media.setDataSource(file.getAbsolutePath());
						media.prepare();
						media.start();
						playState = true;

						media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (playState) {
									playState = false;
								}
								System.out.println(2);
								Log.d("done", "完成播放");
								FeedBackActivity.stopplay();
								chongting
										.setImageResource(R.mipmap.chongting);
								chongting.setClickable(true);
							}
						});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						// Each failure path releases the player, restores the icon and returns
						// before setClickable(false), so the button stays clickable.
						FeedBackActivity.stopplay();
						chongting.setImageResource(R.mipmap.chongting);
						return;
					} catch (SecurityException e) {
						e.printStackTrace();
						FeedBackActivity.stopplay();
						chongting.setImageResource(R.mipmap.chongting);
						return;
					} catch (IllegalStateException e) {
						e.printStackTrace();
						FeedBackActivity.stopplay();
						chongting.setImageResource(R.mipmap.chongting);
						return;
					} catch (IOException e) {
						e.printStackTrace();
						FeedBackActivity.stopplay();
						chongting.setImageResource(R.mipmap.chongting);
						return;
					}
				} else {
					// While replay is active, a click stops the player if it is still playing, and
					// in both cases playState is cleared.
					if (media.isPlaying()) {
						media.stop();
						playState = false;
					} else {

						playState = false;
					}

				}
				// Reached after a successful start or after the stop branch, and disables the
				// button; only the completion listener enables it again.
				chongting.setClickable(false);
			}
		});
	}

	/**
	 * Runs toUploadFile on the UI thread when tishi's submit button posts message 1; other
	 * messages are passed to the superclass.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				toUploadFile();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Scales the bubble from 60 dp up toward half the screen width minus 10 dp, in equal steps per
	 * second. With a 1080 px screen where start is 180 and pad is 30, the step is (540 - 180 - 30)
	 * / 60 = 5 px after integer division, so 10 s gives 230 px and 60 s gives 480 px; the 510 px
	 * cap applies from 67 s up.
	 */
	private int getPopWidth(int second) {
		int screenPixelsWidth = DisplayUtils
				.getScreenWidthPixels(FeedBackActivity.this);

		int start = DisplayUtils.dp2px(FeedBackActivity.this, 60);

		int pad = DisplayUtils.dp2px(FeedBackActivity.this, 10);

		int popWidth = (screenPixelsWidth / 2 - start - pad) / 60 * second
				+ start;
		if (popWidth > screenPixelsWidth / 2 - pad) {
			popWidth = screenPixelsWidth / 2 - pad;
		}
		return popWidth;
	}
	
	 BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The sender puts the outcome in the YESorNO extra; only the exact string YES counts
			// as success and reloads the list.
			if (intent.getStringExtra("YESorNO").equals("YES")) {
				CustomToast.showToast("发送成功");
				getData();
			} else {
				CustomToast.showToast("发送失败");
			}

		}
	};
}
