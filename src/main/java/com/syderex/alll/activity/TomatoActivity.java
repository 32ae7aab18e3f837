/*
 * A countdown focus timer whose duration setting and start/give-up button both pass through a
 * video ad. Set (allowed only while no timer runs) reads a minute count into focusMinutes and
 * shows an ad. The cancel button marks checkPos as 1 and shows an ad. adCloseCallBack then starts
 * the clock, or asks whether to end the running one. Finished or abandoned sessions are saved as
 * ZzModel records with the focused seconds and the launch type. onStop always calls stopClick, so
 * leaving the screen ends a session without saving it.
 */
package com.syderex.alll.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.syderex.alll.R;
import com.syderex.alll.ad.AdActivity;
import com.syderex.alll.entity.ZzModel;
import com.syderex.alll.util.DateUtils;
import com.syderex.alll.util.TimeDownCount;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TomatoActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.tomatoView)
    TextView tomatoView;

    @BindView(R.id.cancel)
    Button btnCancel;

    @BindView(R.id.set)
    Button set;

    private boolean isTomato = false;

    /**
     * Non-null exactly from startClock until stopClick. The set button checks it to refuse a new
     * duration mid-session.
     */
    private Timer timer;

    private Handler handler;
    private TimerTask task;

    /**
     * -1 means no pending action, and 1 means the ad was opened by the start/give-up button.
     * adCloseCallBack resets it to -1 after every ad.
     */
    private int checkPos = -1;

    /**
     * Session length in minutes. It stays 30 until a number is confirmed in the set dialog.
     */
    private int focusMinutes = 30;
    private TimeDownCount timeDownCount;

    /**
     * Taken from the launch intent (default 0) and written into every saved record.
     */
    private int type = 0;

    private static final long PUNISHMENT_TIME = 16000L;

    /**
     * Passes type through the "type" extra that init reads.
     */
    public static void show(Context context, int type) {
        Intent intent = new Intent(context, TomatoActivity.class);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tomato;
    }

    @Override
    protected void init() {
        topBar.setTitle("番茄钟");
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();
        });
        type = getIntent().getIntExtra("type", 0);

        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer == null) {
                    showEditTextDialog();
                } else {
                    Toast.makeText(activity, "请先停止在计时的番茄钟", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags this ad as coming from the start/give-up button, so its close callback
                // acts. The set dialog's ad leaves checkPos at -1 and so never starts the clock.
                checkPos = 1;
                showVideoAd();

            }
        });


    }


    @Override
    protected void adCloseCallBack() {
        // Posting to a view runs the handling on the main thread, after the ad has closed.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                if (checkPos != -1) {
                    if (checkPos == 1) {
                        // The button text is the session state: startClock sets 放弃 and stopClick
                        // sets 开始.
                        if (btnCancel.getText().toString().equals("放弃")) {
                            new QMUIDialog.MessageDialogBuilder(activity)
                                    .setMessage("提示")
                                    .setTitle("结束关注吗?")
                                    .addAction("结束", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            Log.i("8989", "onClick: " + tomatoView.getText());
                                            List<String> list = Arrays.asList(tomatoView.getText().toString().split(":"));//剩余时间，格式 分:秒

                                            // Focused seconds are the total minus the remaining
                                            // minutes and seconds. For example, 30 minutes with
                                            // 12:45 left gives 1800 - 720 - 45 = 1035. Saving must
                                            // come before stopClick, which resets the display to
                                            // 00:00.
                                            save(focusMinutes * 60 - Integer.parseInt(list.get(0)) * 60 - Integer.parseInt(list.get(1)));
                                            stopClick();
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction("继续计时", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();

                        } else {
                            startClock();
                        }


                    }
                }
                // Cleared on every close, so a later ad from the set dialog does not reuse an old
                // flag.
                checkPos = -1;
            }
        });


    }

    /**
     * The null checks let onStop call this before any session has started. Afterwards timer is
     * null again, which unlocks the set button.
     */
    private void stopClick() {

        if (timeDownCount != null) {
            timeDownCount.cancel();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        tomatoView.setText("00:00");
        btnCancel.setText("开始");
    }

    /**
     * The countdown runs focusMinutes * 60 * 1000 ms with 1 s ticks, for example 25 minutes
     * becomes 1,500,000 ms. setClockShow hands the TextView to TimeDownCount, whose display
     * give-up parses as minutes:seconds.
     */
    private void startClock() {
        btnCancel.setText("放弃");

        timer = new Timer();

        timeDownCount = new TimeDownCount(focusMinutes * 60 * 1000, 1000L) {
            @Override
            public void onFinish() {
                new QMUIDialog.MessageDialogBuilder(activity)
                        .setMessage("提示")
                        .setTitle("恭喜您，专注成功")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addAction("确认", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                stopClick();
                                // A completed session records the full length, for example 30
                                // minutes as 1800 seconds.
                                save(focusMinutes * 60);
                            }
                        }).show();
            }
        };

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };

        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timeDownCount.setClockShow(tomatoView);
        timeDownCount.start();

        // Sends a what=1 message to handler every second, starting after 2 s. handleMessage only
        // calls super.
        timer.schedule(task, 2000, 1000);
    }


    /**
     * Input is limited to digits. Empty input shows a toast and closes the dialog. A number that
     * Integer.parseInt rejects, such as one beyond int range, shows a toast and returns before
     * dismiss, so the dialog stays open. A valid number shows N:00 and opens the ad, but the clock
     * waits for the start button.
     */
    private void showEditTextDialog() {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(activity);
        builder.setTitle("请设置时间")
                .setPlaceholder("输入时长(分钟)")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        if (text != null && text.length() > 0) {
                            try {
                                focusMinutes = Integer.parseInt(text.toString());

                                Log.d("TAG", "onClick: " + focusMinutes);

                                tomatoView.setText(focusMinutes + ":00");
                                showVideoAd();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();

                                Toast.makeText(activity, "请输入数字", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(activity, "请输入数字", Toast.LENGTH_SHORT).show();

                        }
                        dialog.dismiss();
                    }
                })

                .create().show();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopClick();
    }

    /**
     * Stores the current date string, the focused seconds and the launch type, then persists the
     * record through ZzModel.save().
     */
    public void save(int timeall) {
        ZzModel zzModel = new ZzModel();
        zzModel.setTime(DateUtils.getDateByStrings());
        zzModel.setTimeall(timeall);
        zzModel.setTimetype(type);
        zzModel.save();
        Log.i("8989time", "save: " + zzModel.getTimeall());
    }

}
