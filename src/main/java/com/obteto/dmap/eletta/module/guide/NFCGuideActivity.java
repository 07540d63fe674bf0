/*
 * Plays a three-step looping animated guide for the NFC feature. The chosen navigation step picks
 * one of three dispatch methods, and each resets the views, then chains delayed Handler tasks and
 * animations that end by restarting the same step. mCurrentPosition is the shared state the
 * guarded callbacks compare against, so switching step or destroying the activity makes those
 * leftover callbacks do nothing. Each posted task is kept in a RunnableImp and each slide animator
 * in an AnimationImp, so clearRunnable and clearAnimation can stop them before a step restarts.
 * Steps one and two carry on through SmartMoveViewGroup's animation-complete callbacks, registered
 * in loadChildView.
 */
package com.obteto.dmap.eletta.module.guide;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.guide.guideView.SmartClockGuideView;
import com.obteto.dmap.eletta.module.guide.guideView.SmartMoveViewGroup;
import com.obteto.dmap.eletta.module.guide.guideView.SmartNavigationView;
import com.obteto.dmap.eletta.utils.AnimationUtil;

/**
 * Implements the animation listener so SmartMoveViewGroup can report when its move and click
 * animations finish.
 */
public class NFCGuideActivity extends GuideAbstractActivity implements SmartMoveViewGroup.AnimationListener
{
    /**
     * Step numbers as delivered to onNavigationPosition; the guards in the delayed tasks compare
     * them with mCurrentPosition.
     */
    private static final int FIRST_POSITION = 1;
    private static final int SECOND_POSITION = 2;
    private static final int THREE_POSITION = 3;
    private TextView mOverTipTv;//完成时的提示
    private TextView mBottomTv;
    private ViewGroup mLeftViewGroup;//左边view
    private View mDecorView;//整个布局
    private SmartMoveViewGroup mSmartMoveViewGroup;
    private SmartClockGuideView mLeftImageView;
    /**
     * One Handler shared by every delayed task, so clearRunnable can remove them all from it.
     */
    private Handler mHandler = new Handler();
    private ViewGroup mLeftLayout;

    /**
     * Step now shown; it starts at the first step to match the dispatchFirst call in onCreate, and
     * is set to Integer.MAX_VALUE on destroy so no step guard matches.
     */
    private int mCurrentPosition = NFCGuideActivity.FIRST_POSITION;

    /**
     * Holders for slide animators; steps two and three create theirs lazily and reuse it on every
     * loop.
     */
    private AnimationImp mAnimationImp1 = new AnimationImp();
    private AnimationImp mAnimationImp2 = new AnimationImp();
    private AnimationImp mAnimationImp3 = new AnimationImp();
    /**
     * One holder per step for the Runnables that step posts, so each step's pending tasks can be
     * removed before it restarts or on destroy.
     */
    private RunnableImp mRunnableImp1 = new RunnableImp();
    private RunnableImp mRunnableImp2 = new RunnableImp();
    private RunnableImp mRunnableImp3 = new RunnableImp();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starts the first step at once; it uses the view fields bound in loadChildView, so those
        // must be set by now.
        dispatchFirst();
    }

    @Override
    protected void initTitle(TextView titleTv)
    {
        titleTv.setText(getString(R.string.play_nfc));
    }

    @Override
    protected void initNavigationTitle(SmartNavigationView smartNavigationView)
    {
        // Supplies the navigation view with the array of step tips for this guide.
        smartNavigationView.setmTextTip(getResources().getStringArray(R.array.play_nfc_guide));
    }

    @Override
    protected void loadChildView(ViewGroup parentLayout)
    {
        // With attachToRoot true the returned view is parentLayout itself, and the lookups below
        // find the new children under it.
        mDecorView = LayoutInflater.from(this).inflate(R.layout.play_guide_nfc, parentLayout, true);
        mLeftViewGroup = (ViewGroup) mDecorView.findViewById(R.id.play_guide_show_left_layout);
        mSmartMoveViewGroup = (SmartMoveViewGroup) mDecorView.findViewById(R.id.play_guide_show_right_move_viewGroup);
        // These lookups go through the activity rather than mDecorView; mLeftLayout uses the same
        // id as mLeftViewGroup, so both fields point at the same layout when that id is unique.
        mOverTipTv = (TextView) findViewById(R.id.play_guide_detail_bottom_tv);
        mLeftImageView = (SmartClockGuideView) findViewById(R.id.play_guide_show_left_img);
        mLeftLayout = (ViewGroup) findViewById(R.id.play_guide_show_left_layout);
        mBottomTv = (TextView) findViewById(R.id.play_guide_show_right_bottom);
        // Registers this activity so moveAnimationComplete and clickAnimationComplete get called,
        // which drives the loops of steps one and two.
        mSmartMoveViewGroup.setAnimationListener(this);
    }

    private void setViewParams(int w, int h)
    {
        // Assumes the move group sits in a RelativeLayout; the cast throws ClassCastException
        // otherwise.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSmartMoveViewGroup.getLayoutParams();
        params.width = w;
        params.height = h;
        mSmartMoveViewGroup.setLayoutParams(params);
    }

    @Override
    protected void onNavigationPosition(int position)
    {
        // Stored before dispatching so the new step's guards match and the old step's pending
        // guarded tasks become no-ops; an unknown position only updates this value.
        mCurrentPosition = position;
        switch (position) {
            case FIRST_POSITION:
                dispatchFirst();
                break;
            case SECOND_POSITION:
                dispatchSecond();
                break;
            case THREE_POSITION:
                dispatchThird();
                break;
            default:
                break;
        }
    }

    /**
     * Resets to step one: the left watch area is hidden and the move group takes the full parent
     * size.
     */
    private void initFirstView()
    {
        // Stops everything from the earlier step first so no stale callback changes the views
        // being set up.
        clearAnimation();
        clearRunnable();
        clearAllViewsStatus();
        mLeftViewGroup.setVisibility(View.GONE);
        setViewParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSmartMoveViewGroup.setDialogImageResource(R.drawable.img_app_dialog);//默认用的dialog1
        mSmartMoveViewGroup.setImageResource(R.drawable.img_app_card);
        // The setters chain; the hand shows and the dialog stays hidden until the move animation
        // runs. mOverTipTv is not cleared here, so the finished tip from the last loop stays until
        // the delayed task in dispatchFirst blanks it.
        mSmartMoveViewGroup.setHandVisibility(View.VISIBLE).setDialogVisibility(View.INVISIBLE).setDialogImageResource(R.drawable.img_app_dialog);
        mSmartMoveViewGroup.setText("");
        mBottomTv.setText(getString(R.string.play_guide_yours_app));
    }

    /**
     * Sets up step two: watch on the left, app card on the right, move group shrunk to its content
     * size.
     */
    private void initSecondView()
    {
        clearAllViewsStatus();
        clearRunnable();
        clearAnimation();
        // Cancels the move group's translate animation from step one, chained with hiding the
        // dialog and hand.
        mSmartMoveViewGroup.cancelTransAnimation().setDialogVisibility(View.INVISIBLE).setHandVisibility(View.INVISIBLE);
        // Sets the left layout's shift to 1 pixel, undoing the slide applied in an earlier loop.
        mLeftLayout.setTranslationX(1);
        mLeftViewGroup.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.drawable.icon_watch_face);
        mSmartMoveViewGroup.setImageResource(R.drawable.img_app_card);
        setViewParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mOverTipTv.setText("");
        mSmartMoveViewGroup.setText("");
        mBottomTv.setText(getString(R.string.play_guide_yours_app));
    }

    /**
     * Sets up step three: phone image with its prompt on the right, watch face on the left. It
     * leaves the left group's visibility and the move group's size as the previous step set them.
     */
    private void initThirdView()
    {
        clearAnimation();
        clearRunnable();
        clearAllViewsStatus();
        mLeftImageView.setImageResource(R.drawable.icon_watch_face);
        mLeftLayout.setTranslationX(1);
        mOverTipTv.setText("");
        mSmartMoveViewGroup.cancelTransAnimation().setDialogVisibility(View.INVISIBLE).setHandVisibility(View.INVISIBLE);
        mSmartMoveViewGroup.setImageResource(R.drawable.img_app_iphone6);
        mSmartMoveViewGroup.setText(getString(R.string.play_guide_nfc_sure_open));
        mBottomTv.setText(getString(R.string.play_support_nfc_phone));
    }

    /**
     * Shared reset for all three init methods: refreshes the hand view and puts the left clock
     * view back to type 4, the type the steps restore with the front images.
     */
    private void clearAllViewsStatus()
    {
        mSmartMoveViewGroup.setHandViewRefresh();
        mLeftImageView.setClockType(4);
    }

    private void clearAnimation()
    {
        mAnimationImp1.cancelAll();
        mAnimationImp2.cancelAll();
        mAnimationImp3.cancelAll();
    }

    private void clearRunnable()
    {
        mRunnableImp1.clear(mHandler);
        mRunnableImp2.clear(mHandler);
        mRunnableImp3.clear(mHandler);
    }

    /**
     * Step one: after 1.5 s the move group runs its translate animation; moveAnimationComplete
     * then waits 1 s, shows the finished tip and calls this again, so the step loops.
     */
    private void dispatchFirst()
    {
        initFirstView();
        // The Runnable is stored as it is posted so clearRunnable can remove it.
        mHandler.postDelayed(mRunnableImp1.delayedTask1 = new Runnable()
        {
            @Override
            public void run()
            {
                // Skips the animation if the user moved to another step during the 1.5 s wait.
                if (NFCGuideActivity.FIRST_POSITION == mCurrentPosition) {
                    mSmartMoveViewGroup.setHandViewRefresh();
                    mSmartMoveViewGroup.setDialogVisibility(View.INVISIBLE);
                    mOverTipTv.setText("");
                    mSmartMoveViewGroup.startTransMoveAnimation();
                }
            }
        }, 1500L);
    }

    /**
     * Step two timeline: wait 1 s, slide the watch left over 1 s, wait 1 s and show side views,
     * 1.5 s later restore the front views, 1 s later show the second dialog, 1 s later run the
     * click animation; clickAnimationComplete then shows a success tip and restarts this step.
     */
    private void dispatchSecond()
    {
        initSecondView();
        mHandler.postDelayed(mRunnableImp2.delayedTask1 = new Runnable()
        {
            @Override
            public void run()
            {
                if (NFCGuideActivity.SECOND_POSITION == mCurrentPosition) {
                    //此处开始左右偏移
                    int leftParentX = mLeftLayout.getWidth();
                    int leftChild = mLeftImageView.getWidth();
                    // Half the free width around the image inside the left layout; for example a
                    // 300 wide layout and a 100 wide image give 100.
                    int leftOffX = (leftParentX - leftChild) / 2;//左边外层居中的偏移量

                    int rightOffX = mSmartMoveViewGroup.getRightOffX();//向右偏移量

                    // Built only on the first run, so the offset measured now is reused on every
                    // later loop even if sizes change, and the end listener is added once.
                    // Example: leftOffX 100, rightOffX 40 and image width 100 give a shift of
                    // -(100 + 40 + 50) = -190 over 1000 ms.
                    if (mAnimationImp2.animator1 == null) {
                        mAnimationImp2.animator1 = AnimationUtil.transByOff(mLeftLayout, -(leftOffX + rightOffX +
                                mLeftImageView.getWidth() / 2), 1000L);
                    mAnimationImp2.animator1.addListener(new EndAnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Checked again because the user may have left the step while the
                            // slide ran.
                            if (SECOND_POSITION == mCurrentPosition) {
                                mHandler.postDelayed(mRunnableImp2.delayedTask2 = new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (SECOND_POSITION == mCurrentPosition) {
                                            // Type 5 goes with the side images; type 4 below goes
                                            // back with the front images.
                                            mLeftImageView.setClockType(5);
                                            mLeftImageView.setImageResource(R.drawable.img_watch_side);
                                            mSmartMoveViewGroup.setImageResource(R.drawable.img_iphone6_side);
                                            mHandler.postDelayed(mRunnableImp2.delayedTask3 = new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    if (SECOND_POSITION == mCurrentPosition) {
                                                        mLeftImageView.setClockType(4);
                                                        mLeftImageView.setImageResource(R.drawable.icon_watch_face);
                                                        mSmartMoveViewGroup.setImageResource(R.drawable.img_app_card);
                                                        mHandler.postDelayed(mRunnableImp2.delayedTask4 = new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                // Switches to the second dialog image before showing
                                                                // it; initFirstView sets the first one again.
                                                                mSmartMoveViewGroup.setDialogImageResource(R.drawable.img_app_dialog2);
                                                                mSmartMoveViewGroup.setDialogVisibility(View.VISIBLE);
                                                                mHandler.postDelayed(mRunnableImp2.delayedTask5 = new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        // Its completion reaches clickAnimationComplete,
                                                                        // which carries this step's loop on.
                                                                        mSmartMoveViewGroup.startClickAnimation();
                                                                    }
                                                                }, 1000L);
                                                            }
                                                        }, 1000L);
                                                    }
                                                }
                                            }, 1500L);
                                        }
                                    }
                                }, 1000L);
                            }
                        }
                    });
                    }
                    // Started on every loop; the same animator and its single listener run again
                    // each time.
                    mAnimationImp2.animator1.start();
                }
            }
        }, 1000L);
    }

    /**
     * Step three timeline: wait 1 s, slide the watch left over 1 s, wait 1 s and show side views
     * with the prompt cleared, 1.5 s later restore front views with the load message, undo the
     * slide and show the finished tip, then 2 s later restart. It loops by itself, without a
     * SmartMoveViewGroup callback.
     */
    private void dispatchThird()
    {
        initThirdView();
        mHandler.postDelayed(mRunnableImp3.delayedTask1 = new Runnable()
        {
            @Override
            public void run()
            {
                if (THREE_POSITION == mCurrentPosition) {
                    //此处开始左右偏移
                    int leftParentX = mLeftLayout.getWidth();
                    int leftChild = mLeftImageView.getWidth();
                    int leftOffX = (leftParentX - leftChild) / 2;//左边外层居中的偏移量

                    int rightOffX = mSmartMoveViewGroup.getRightOffX();//向右偏移量

                    // Built once with the offset measured on the first run, as in step two, so the
                    // listener chain is attached only once.
                    if (mAnimationImp3.animator1 == null) {
                        mAnimationImp3.animator1 = AnimationUtil.transByOff(mLeftLayout, -(leftOffX + rightOffX +
                                mLeftImageView.getWidth() / 2), 1000L);
                    mAnimationImp3.animator1.addListener(new EndAnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            if (THREE_POSITION == mCurrentPosition) {
                                // Stored in delayedTask4 although it runs first; the slot only
                                // matters so clearRunnable can remove it.
                                mHandler.postDelayed(mRunnableImp3.delayedTask4 = new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        mSmartMoveViewGroup.setText("");
                                        mLeftImageView.setClockType(5);
                                        mLeftImageView.setImageResource(R.drawable.img_watch_side);
                                        mSmartMoveViewGroup.setImageResource(R.drawable.img_iphone6_side);
                                        mHandler.postDelayed(mRunnableImp3.delayedTask2 = new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                if (THREE_POSITION == mCurrentPosition) {
                                                    mLeftImageView.setImageResource(R.drawable.icon_watch_face);
                                                    mSmartMoveViewGroup.setImageResource(R.drawable.img_app_iphone6);
                                                    mLeftImageView.setClockType(4);
                                                    mSmartMoveViewGroup.setText(getString(R.string.play_guide_nfc_message_load));
                                                    // Puts the left layout back to the 1 pixel shift the
                                                    // init methods set, ready for the next loop.
                                                    mLeftLayout.setTranslationX(1);
                                                    mOverTipTv.setText(getString(R.string.play_guide_nfc_over));
                                                    mHandler.postDelayed(mRunnableImp3.delayedTask3 = new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            if (THREE_POSITION == mCurrentPosition) {
                                                                // Restarts step three, which first clears all
                                                                // animations and tasks through initThirdView.
                                                                dispatchThird();
                                                            }
                                                        }
                                                    }, 2000L);
                                                }
                                            }
                                        }, 1500L);
                                    }
                                }, 1000L);
                            }
                        }
                    });
                    }
                    mAnimationImp3.animator1.start();
                }
            }
        }, 1000L);
    }

    /**
     * Nothing happens on this callback in this guide.
     */
    @Override
    public void saveAnimationComplete()
    {

    }

    @Override
    public void moveAnimationComplete()
    {
        // Only step one loops on the move animation; at other steps this callback is ignored.
        if (FIRST_POSITION == mCurrentPosition) {
            mHandler.postDelayed(mRunnableImp1.delayedTask2 = new Runnable()
            {
                @Override
                public void run()
                {
                    mOverTipTv.setText(getString(R.string.play_guide_nfc_message_over));
                    // Loops step one; the tip set above stays until the 1.5 s task in
                    // dispatchFirst clears it.
                    dispatchFirst();
                }
            }, 1000L);
        }
    }

    @Override
    public void clickAnimationComplete()
    {
        if (SECOND_POSITION == mCurrentPosition) {
            mHandler.postDelayed(mRunnableImp2.delayedTask6 = new Runnable()
            {
                @Override
                public void run()
                {
                    if (SECOND_POSITION == mCurrentPosition) {
                        // The success tip shows for 1.5 s before step two restarts and
                        // initSecondView clears it.
                        mOverTipTv.setText(getString(R.string.play_guide_nfc_save_succ));
                        mHandler.postDelayed(mRunnableImp2.delayedTask7 = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (SECOND_POSITION == mCurrentPosition) {
                                    dispatchSecond();
                                }
                            }
                        }, 1500L);
                    }
                }

            }, 1000L);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops pending tasks and animators, then sets a position no step uses so any guarded
        // callback still arriving skips its work.
        super.onDestroy();
        clearRunnable();
        clearAnimation();
        mCurrentPosition = Integer.MAX_VALUE;
    }
}
