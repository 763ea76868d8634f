/*
 * Runs a points lottery over eight slots: each draw costs 100 points, picks a winning slot at
 * random and animates a highlight running round the slots. onViewClicked picks prizeIndex and
 * starts a SpinTimer. Each finished SpinTimer starts the next round until remainingSpins reaches
 * zero, slowing down in the last rounds, and the final round stops the highlight on the prize
 * slot. A delayed call to requestPrize then takes the cost, reports the prize to the server, and
 * updates both the shown balance and the shared user object.
 */
package com.ralvenex.befriend.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.user.ui.DutyActivity;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LotteryActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.point_10)
    AppCompatTextView point10;
    @BindView(R.id.point_100)
    AppCompatTextView point100;
    @BindView(R.id.point_1000)
    AppCompatTextView point1000;
    @BindView(R.id.point_0)
    AppCompatTextView point0;
    @BindView(R.id.point_50)
    AppCompatTextView point50;
    @BindView(R.id.point_500)
    AppCompatTextView point500;
    @BindView(R.id.point_1001)
    AppCompatTextView point1001;
    @BindView(R.id.point_00)
    AppCompatTextView point00;
    @BindView(R.id.point_start)
    AppCompatButton pointStart;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.user_money)
    AppCompatTextView userMoney;
    @BindView(R.id.img_duty)
    AppCompatImageView userDuty;
    /**
     * Local copy of the balance, written back to TTApplication.authBean's user after every settled
     * draw.
     */
    private int points;
    /**
     * The eight slots in the order the highlight visits them; a slot's index here is the
     * prizeIndex value that selects it.
     */
    private List<AppCompatTextView> pointViews = new LinkedList<>();

    /**
     * Length of one highlight step in milliseconds; a round lasts nine steps.
     */
    private int spinUnit = 100;
    /**
     * The highlight's position in the current round. Each new SpinTimer resets it to 0, and every
     * tick moves it on by one.
     */
    private int spinIndex = 0;
    /**
     * Rounds still to start after the current one. When it is 0, the running round is the last and
     * stops on prizeIndex.
     */
    private int remainingSpins = 5;
    SpinTimer spinTimer;

    private int prizeIndex =4;

    /**
     * Inclusive at both ends: for a=0 and b=7, nextInt(8) gives 0..7, so every slot in pointViews
     * can be drawn.
     */
    private int randomInRange(int a, int b) {
        Random rd = new Random();
        return rd.nextInt(b - a + 1) + a;
    }

    private void showPoints(int p) {
        userMoney.setText("我的积分：" + p + "  个");
    }

    /**
     * Called on leaving the screen so that no round keeps running or starts another one.
     */
    private void stopSpin() {
        if (spinTimer != null) {
            spinTimer.cancel();
            spinTimer = null;
        }
        pointViews = null;
    }

    private void requestPrize() {
        try {
            int prize = 0;
            // The cost is taken here, after the animation, although onViewClicked already showed
            // the balance as reduced.
            points -= 100;
            // Points won for the slot the wheel stopped on
            switch (prizeIndex) {
                case 0:
                    prize = 10;
                    break;
                case 1:
                    prize = 100;
                    break;
                case 3:
                    prize = 50;
                    break;
                case 4:
                    prize = 500;
                    break;
                case 5:
                    prize = 100;
                    break;
                case 7:
                    prize = 1000;

            }
            // The start button is enabled again before the server answers, because the animation
            // has already ended.
            pointStart.setClickable(true);
            pointStart.setEnabled(true);

            LoadingDialogHelper.show(LotteryActivity.this, "正在计算积分中...");
            final int finalPrize = prize;
            BefriendApi.addPoints(TTApplication.authBean.getEsid(), prize, new Callback<BaseRespone>() {
                @Override
                public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                    LoadingDialogHelper.dismiss();
                    try {
                        String message = "";
                        // A body with a non-zero result code adds the prize. Otherwise the
                        // 100-point cost is returned, so 300 points go to 200 and then back to
                        // 300.
                        if (response.body() != null && response.body().getResultCode() != 0) {
                            points += finalPrize;
                            message = finalPrize == 0 ? "本次未中奖，请再接再厉！" : "恭喜获得" + finalPrize + "积分！";
                        } else {
                            points += 100;
                            message = "获取数据失败！本次积分不会减少，" + response.body().getResultInfo();
                        }
                        showToast(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    showPoints(points);
                    TTApplication.authBean.getTtUser().setGoldCoin(points);
                }

                @Override
                public void onFailure(Call<BaseRespone> call, Throwable t) {
                    LoadingDialogHelper.dismiss();
                    showToast("连接服务器失败，本次抽奖积分不会减少");
                    points += 100;
                    showPoints(points);
                    TTApplication.authBean.getTtUser().setGoldCoin(points);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK return, whatever the request code, reloads the balance from the shared
            // user object.
            points = TTApplication.authBean.getTtUser().getGoldCoin();
            showPoints(points);
        }
    }

    @Override
    public void onBackPressed() {
        stopSpin();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        points = TTApplication.authBean.getTtUser().getGoldCoin();
        showPoints(points);
        tvTitle.setText("我的积分");
        pointViews.add(point10);
        pointViews.add(point1001);
        pointViews.add(point00);
        pointViews.add(point50);
        pointViews.add(point500);
        pointViews.add(point100);
        pointViews.add(point0);
        pointViews.add(point1000);
    }


    class SpinTimer extends CountDownTimer {
        public SpinTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Every round starts again at the first slot.
            spinIndex = 0;
        }

        @Override
        public void onFinish() {
            if (!LotteryActivity.this.isFinishing()) {
                TextView textView = pointViews.get(7);
                // While rounds remain, this clears the last slot, starts the next round and counts
                // it. Tracing from 5: the rounds ending at 5, 4 and 3 start new rounds at 100 ms
                // per step. At 2 and at 1 the step grows, first to 300 ms and then to 500 ms, so
                // the final round runs at 500 ms per step.
                if (remainingSpins != 0) {
                    textView.setBackgroundResource(R.mipmap.lotter_def);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    if (remainingSpins < 3) {
                        spinUnit += 200;
                    }
                    if (spinTimer != null) {
                        spinTimer = null;
                    }
                    spinTimer = new SpinTimer(9 * spinUnit, spinUnit);
                    spinTimer.start();
                    remainingSpins--;
                    if (remainingSpins == 0) {
                        // Wait for the last round to reach the prize slot before settling
                        long totalDur = 0;
                        // Delay before settling, counted in steps of the final round. For example,
                        // prizeIndex 4 gives 5 × 500 = 2500 ms and prizeIndex 7 gives 8 × 500 =
                        // 4000 ms, about when the highlight reaches that slot.
                        if (prizeIndex <= 2) {
                            totalDur = 2 * spinUnit;
                        } else if (2 < prizeIndex && prizeIndex <= 4) {
                            totalDur = 5 * spinUnit;
                        } else if (4 < prizeIndex && prizeIndex <= 6) {
                            totalDur = 6 * spinUnit;
                        } else if (prizeIndex == 7) {
                            totalDur = 8 * spinUnit;
                        } else {
                            totalDur = 9 * spinUnit;
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestPrize();
                            }
                        }, totalDur);

                    }
                }

                // After the final round, if its ticks carried spinIndex to 8, the last slot's look
                // is reset. prizeIndex never goes above 7, so the size check always holds here.
                if (remainingSpins == 0 && spinIndex == 8) {
                    if (prizeIndex != pointViews.size()) {
                        textView.setBackgroundResource(R.mipmap.lotter_def);
                        textView.setTextColor(getResources().getColor(R.color.bg_lotter));
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // In ordinary rounds, each tick resets the previous slot and lights the current one.
            // At spinIndex 8 only the reset happens.
            if (remainingSpins > 0) {
                if (spinIndex > 0) {
                    pointViews.get(spinIndex - 1).setBackgroundResource(R.mipmap.lotter_def);
                    pointViews.get(spinIndex - 1).setTextColor(getResources().getColor(R.color.bg_lotter));
                }
                if (spinIndex < 8) {
                    pointViews.get(spinIndex).setBackgroundResource(R.mipmap.lotter);
                    pointViews.get(spinIndex).setTextColor(getResources().getColor(R.color.white));
                }

            } else if (remainingSpins == 0 && spinIndex <= prizeIndex) {
                if (spinIndex > 0) {
                    pointViews.get(spinIndex - 1).setBackgroundResource(R.mipmap.lotter_def);
                    pointViews.get(spinIndex - 1).setTextColor(getResources().getColor(R.color.bg_lotter));
                }
                if (spinIndex < 8) {
                    pointViews.get(spinIndex).setBackgroundResource(R.mipmap.lotter);
                    pointViews.get(spinIndex).setTextColor(getResources().getColor(R.color.white));
                }
            }
            spinIndex++;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @OnClick({R.id.point_start})
    public void onViewClicked() {
        // Only the shown balance drops by 100 here; points changes in requestPrize. The button
        // stays disabled until then, so draws cannot overlap.
        if (points >= 100) {
            TTApplication.authBean.getTtUser().setGoldCoin(points);
            showPoints(points - 100);
            pointStart.setClickable(false);
            pointStart.setEnabled(false);
            // Each draw restarts with five rounds at 100 ms per step and a new random winning
            // slot.
            remainingSpins = 5;
            spinUnit = 100;
            prizeIndex = randomInRange(0, 7);
            if (spinTimer != null) {
                spinTimer.cancel();
            }
            spinTimer = new SpinTimer(9 * spinUnit, spinUnit);
            spinTimer.start();
        } else {
            showToast("您的积分不足，不能进行抽奖！");
        }
    }

    @OnClick(R.id.img_duty)
    public void toUserDuty() {
        // Request code 100 is not checked on return; onActivityResult reloads the balance on any
        // RESULT_OK.
        navigateForResult(DutyActivity.class, 100);
    }
}
