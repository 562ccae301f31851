/*
 * Shows short in-game messages in three ways. The first is a full-width dialog bar, built once per
 * instance in the constructor and dismissed 3000 ms after each show. The second is a welcome
 * overlay added to the current activity's decor view, which fades in and out. The third is a
 * static system Toast path with a one-second throttle. showMessage picks the overlay when
 * AppConfig.toastStyle is "5" and the dialog bar otherwise. The bar's switch link and the
 * overlay's switch image both send JoySdk.MSG_LOGOUT and then close their own view, and the text
 * views get their font from ViewUtil.applyFont.
 */
package com.DraleVik.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.DraleVik.config.AppConfig;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.common.JoyApplication;

import java.lang.reflect.Field;

import lombok.SneakyThrows;

public class ToastUtil {
    /**
     * Built in the constructor and stays null if construction threw; the show and dismiss paths
     * check it for null before use.
     */
    private Dialog dialog = null;
    private View contentView;
    private TextView messageView;
    private Toast toast;
    /**
     * Shared by every showToast call on the throttled path, together with hintView, and created
     * lazily on the first such call using that call's activity.
     */
    private  static Toast hintToast;
    private  static TextView hintView;
    /**
     * Set only by the "5"-style branch of showMessage, right before it is handed to showWelcome.
     */
    private Activity activity;
     /**
      * Inflates the layout with the application context but attaches the dialog to JoySdk's
      * currentActivity, since a Dialog needs an activity window. Any exception is logged, and the
      * fields not yet assigned stay null.
      */
     public ToastUtil(Context context) {
        try {
         boolean isPortrait = JoyApplication.isPortraitOrientation();
         Context appContext = context.getApplicationContext();
         this.contentView = LayoutInflater.from(appContext).inflate(ResourceHelper.getLayoutResourceId(appContext, "joy_toast_view"), null, false);
          this.messageView = this.contentView.findViewById(ResourceHelper.getIdResourceId(appContext, "l_toast_text"));
          this.contentView.setClickable(true);
          TextView switchAccountView = this.contentView.findViewById(ResourceHelper.getIdResourceId(appContext, "l_toast_switch"));
          switchAccountView.setClickable(true);

          // Tapping the switch link sends a logout message to JoySdk and closes the bar at once,
          // without waiting for the timed dismiss.
          switchAccountView.setOnClickListener(new View.OnClickListener(){
              @Override
              public void onClick(View v) {
                  Log.i("==============" , "onClick: 点击了切换账号");
                  JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGOUT, "logout");
                  if (dialog != null) {
                      dialog.dismiss();
                  }
              }
          });

          ViewUtil.applyFont(this.messageView);
          ViewUtil.applyFont(switchAccountView);
          // The JoyGame_Toast style supplies the window look; the gravity and size set below
          // override it.
          this.dialog = new Dialog(JoySdk.getInstance().currentActivity, ResourceHelper.getStyleResourceId(appContext, "JoyGame_Toast"));
          this.dialog.setContentView(this.contentView);
          // In portrait the bar sits at the top; otherwise the style's gravity
          // applies.
          if (isPortrait) {
              this.dialog.getWindow().setGravity(Gravity.TOP);
          }

          // Width is the full screen width in pixels, and height is 120 dp converted with the
          // system metrics, for example 240 px at density 2.0.
          WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
          params.width = Resources.getSystem().getDisplayMetrics().widthPixels;
          params.height = (int)this.dpToPx(120.0F);
          this.dialog.getWindow().setAttributes(params);
      }catch (Exception e){
          Log.i("toast错误", "ToastUtil: "+e.getLocalizedMessage());
          e.printStackTrace();
      }



    }

    /**
     * Uses the system display metrics rather than the activity's, so px = dp × density.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Sets the text, shows the bar and dismisses it after 3000 ms, the same as the non-overlay
     * branch of showMessage.
     */
    public void showMessageTimed(String message, int toastTime) {
         this.messageView.setText(message);
         if (this.dialog != null) {
             this.dialog.show();
         }

         (new Handler()).postDelayed(new Runnable() {
             public void run() {
                 if (ToastUtil.this.dialog != null) {
                     ToastUtil.this.dialog.dismiss();
                 }

             }
         }, 3000L);
    }

    /**
     * Any toastStyle other than "5" falls through to the dialog bar.
     */
    public void showMessage(String message) {
        if (AppConfig.toastStyle.equals("5")){
            // The overlay goes on whichever activity JoySdk currently reports, not on the one this
            // instance was built with.
            this.activity = JoySdk.getInstance().currentActivity;
            showWelcome(this.activity,message);
        }else {
            this.messageView.setText(message);
            if (this.dialog != null) {
                this.dialog.show();
            }

            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    if (ToastUtil.this.dialog != null) {
                        ToastUtil.this.dialog.dismiss();
                    }

                }
            }, 3000L);
        }


    }

    /**
     * Timeline: the view is added and faded from alpha 0 to 1 over 500 ms, then held until 2500
     * ms. The same animator is then reversed, so it fades out over 500 ms, and the view is removed
     * when that ends, about 3000 ms after the call.
     */
    public void showWelcome(Activity activity,String message){
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewGroup welcomeView = (ViewGroup) activity.getLayoutInflater().inflate(ResourceHelper.getResourceId(activity, "joy_welcome", "layout"), null);
        final ImageView imageViewText = welcomeView.findViewById(ResourceHelper.getIdResourceId(activity.getApplicationContext(), "id_joy_welcome_text"));
        final ImageView imageViewSwitch = welcomeView.findViewById(ResourceHelper.getIdResourceId(activity.getApplicationContext(), "id_joy_welcome_switch"));
        // The text image is replaced with joy_welcome_auto_text only when the message is non-empty
        // and contains the marker phrase; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(message)&&message.contains("自动生成")){
            imageViewText.setImageDrawable(activity.getResources().getDrawable(ResourceHelper.getDrawableResourceId(activity, "joy_welcome_auto_text")));
        }
        // The switch image logs the user out and removes the overlay at once; the delayed fade-out
        // still runs later on the detached view.
        imageViewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGOUT, "logout");
                decorView.removeView(welcomeView);
            }
        });
        decorView.addView(welcomeView);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaValue = (float) animation.getAnimatedValue();
                welcomeView.setAlpha(alphaValue);
            }
        });
        valueAnimator.start();
        // Posted on the main Looper, so the fade-out timing does not depend on the calling thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The end listener is added only here, just before reverse, so the end of the
                // forward fade-in does not remove the view.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (welcomeView != null) {
                            decorView.removeView(welcomeView);
                        }
                    }
                });
                valueAnimator.reverse();
            }
        }, 2500);
    }


    // 通过反射获取私有字段值
    @SneakyThrows
    private static Object getPrivateField(Object object, String fieldName) {
        // getDeclaredField looks only at fields declared on the object's own class, not its
        // superclasses, and throws NoSuchFieldException for an absent name. @SneakyThrows lets
        // that exception and IllegalAccessException escape unchecked.
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }

        return null;
    }


    /**
     * Time in ms of the last throttled attempt; 0 means none yet, which lets the very first call
     * through.
     */
    private static long lastToastTime=0;

    /**
     * A null or empty message is ignored, and so is a null activity. Passing any isLong skips
     * the throttle and shows a new system Toast.
     */
    public static void showToast(Activity activity, String message, boolean... isLong) {
        if(TextUtils.isEmpty(message) ) {
            return;
        }
        if(activity != null ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    if (isLong.length>0) { //此处表述如果有传递isLong参数进来，那么就不管三七二十一执行
                        if (isLong[0]) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    }else {

                        // A call within 1000 ms of the previous attempt is dropped and also resets
                        // the timer. Calls at 0, 800 and 1600 ms therefore show only the first,
                        // and the next shown toast must come at least 1000 ms after the last
                        // dropped call.
                        if(lastToastTime!=0){
                            long currentTime=System.currentTimeMillis();
                            if(currentTime-lastToastTime<1000){
                                lastToastTime=System.currentTimeMillis();
                                Log.i("========" ,"run: 点击过快，略过。。。");
                                return;
                            }
                        }
                        lastToastTime=System.currentTimeMillis();

                        // 只创建一次
                        if (hintToast == null) {
                            // Built with the first throttled caller's activity and kept in static
                            // fields; later calls only change its text.
                            hintToast = new Toast(activity);
                            hintView = new TextView(activity);
                            hintView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            hintView.setBackgroundResource(ResourceHelper.getDrawableResourceId(activity.getApplicationContext(),"joy_hide_layout_bg"));
                            int padding = CommonUtils.dpToPx(activity.getApplicationContext(), 10.0F);
                            hintView.setPadding(padding, padding, padding, padding);
                            hintView.setTextSize(16);
                            hintView.setTextColor(Color.WHITE);
                            hintToast.setView(hintView);
                        }
                        if (hintView != null) {
                            hintView.setText(message);
                            ViewUtil.applyFont(hintView);
                        }
                        hintToast.show();
                    }

                }
            });
        }
    }
}
