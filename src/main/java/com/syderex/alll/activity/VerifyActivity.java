/*
 * A slide-to-fit image check shown full-screen before LauncherActivity. init starts Umeng
 * analytics, loads an image chosen by ImageviewUtil into SlideImageView, and maps the SeekBar's
 * progress to the sliding piece's offset. On finger release, the touch listener measures the drag
 * time and asks slideImageView.isTrue(0.1). Success plays a sweep animation, resets AdActivity's
 * static ad fields and opens LauncherActivity. Failure redraws the puzzle and resets the bar.
 */
package com.syderex.alll.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.syderex.alll.R;
import com.syderex.alll.ad.AdActivity;
import com.syderex.alll.ad.AdConfig;
import com.syderex.alll.base.BaseActivity;
import com.syderex.alll.util.ImageviewUtil;
import com.syderex.alll.view.SlideImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class VerifyActivity extends BaseActivity {

    private static final int AD_TIME_OUT = 3500;


    /**
     * Duration in milliseconds of the success sweep in flashShowAnime.
     */
    private static final int flashTime = 800;


    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    @BindView(R.id.seekBar1)
    SeekBar seekBar;
    @BindView(R.id.slideimga)
    SlideImageView slideImageView;
    @BindView(R.id.resultText)
    TextView resultText;
    @BindView(R.id.flash_view)
    View flashView;
    @BindView(R.id.beian_numb)
    TextView beian_numb;
    //计时器
    private long timeStart = 0;
    /**
     * Drag duration in seconds, measured from onStartTrackingTouch to ACTION_UP and shown in the
     * success text.
     */
    private float timeUsed;
    private int loadCount = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_verify;
    }

    //全屏显示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so both window calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        initUmeng();

        slideImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), ImageviewUtil.getimage()));

        // With a maximum of 10000, progress * 0.0001 gives an offset from 0 to 1, for example 2500
        // becomes 0.25.
        seekBar.setMax(10000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                slideImageView.setMove(progress * 0.0001);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                timeStart = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        // For example, a drag lasting 1830 ms gives 1.83 seconds.
                        timeUsed = (System.currentTimeMillis() - timeStart) / 1000f;
                        if (slideImageView.isTrue(0.1)) {
                            flashShowAnime();
                            updateText("验证成功,耗时:" + timeUsed + "秒");
                            // The static ad fields are reset before LauncherActivity opens, so it
                            // starts with cleared ad state.
                            AdActivity.lastWatchVideo = 0L;
                            AdActivity.lastShowDialog = 0L;
                            AdActivity.onlyOneVideo = true;
                            startActivity(new Intent(activity, LauncherActivity.class));
                            finish();
                        } else {
                            // The bar follows the finger after this listener: reset once it has.
                            seekBar.post(() -> {
                                reInit();
                                updateText("验证失败");
                            });
                        }
                        break;
                }

                // Returning false leaves the event to the SeekBar, so dragging keeps working.
                return false;
            }
        });


    }

    /**
     * Posts the text change through runOnUiThread, so callers need not be on the main thread.
     */
    private void updateText(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultText.setText(text);
            }
        });
    }

    /**
     * Returns the puzzle to its start: new piece drawing, bar at 0, empty result text, sweep
     * hidden.
     */
    private void reInit() {
        slideImageView.setReDraw();
        seekBar.setProgress(0);
        resultText.setText("");
        flashView.setVisibility(View.INVISIBLE);
    }

    /**
     * Slides flashView horizontally from one own-width right to one own-width left over flashTime.
     * It is visible only while the animation runs.
     */
    private void flashShowAnime() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(flashTime);
        flashView.setVisibility(View.VISIBLE);
        flashView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flashView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    private void initUmeng() {
        // Registers analytics with AdConfig.UmengId and the channel string resource for a phone
        // device, with automatic page collection.
        UMConfigure.init(this, AdConfig.UmengId, this.getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources suppress the exit transition when this screen closes.
        overridePendingTransition(0, 0);
    }

}
