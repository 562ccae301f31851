/*
 * Builds and shows the SDK's modal dialogs: a floating-ball confirm, tips, emulator notices,
 * confirm prompts, a share sheet and an image dialog. Each kind is held in a static view and
 * dialog pair, so at most one of each kind is cached at a time. Each show method inflates its
 * layout by resource name through ResourceHelper and wires the buttons to the caller's listener.
 * It sizes the content with the shared portrait or landscape params, chosen from the orientation
 * at build time, and shows the dialog only if the activity is not finishing. A call made while the
 * pair is still set skips the build and reshows the cached dialog, keeping the message and
 * listener of its first build, so the paths that clear the pair decide when new arguments take
 * effect. Exceptions inside each show method are caught and printed, not thrown.
 */
package com.DraleVik.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleVik.common.JoyApplication;

/**
 * All state is static, so a cached dialog and its view, which hold the context they were built
 * with, outlive the call until one of the clearing paths below nulls them.
 */
public class DialogManager {
    // 悬浮球确认对话框
    private static Dialog floatDialog;
    /**
     * showFloatView compares this view's context with the context it is given, to decide whether
     * it must rebuild.
     */
    private static View floatView;
    private static Dialog pendingDialog;

    // 提示对话框
    private static View tipView;
    /**
     * Both buttons and the dismiss listener clear this field together with tipView, so any showTip
     * after a dismissal builds a new dialog with the new message.
     */
    private static Dialog tipDialog;

    // 模拟器提示对话框
    private static View emulatorView;
    /**
     * Shared by showEmulatorTip, showEmulatorConfirm and showEmulatorConfirmGuarded. Whichever of
     * them builds first fixes the layout, message and buttons until a path that nulls both fields
     * runs.
     */
    private static Dialog emulatorDialog;

    // 单按钮提示对话框
    private static View tipTwoView;
    /**
     * Shared by showTipTwo and showTipTwoCancelable. Only the confirm button clears it, so a close
     * by back or outside touch, where allowed, leaves it set and the next call reshows it
     * unchanged.
     */
    private static Dialog tipTwoDialog;


    private static View singleTipView;
    /**
     * Built so that back and outside touches are ignored; the dialog closes only through its
     * buttons, and each of them clears this pair.
     */
    private static Dialog singleTipDialog;


    private static View confirmTipView;
    /**
     * Cleared by both buttons and by the dismiss listener, so after any close the next
     * showConfirmTip builds again.
     */
    private static Dialog confirmTipDialog;


    //============分享弹框=======
    //备用view
    private static View spareView;
    private static View shareView;
    /**
     * The build check reads only shareView, which every dismissal nulls. This field keeps the last
     * dialog until the next build replaces it.
     */
    private static Dialog shareDialog;

    //===========公众号弹框========
    private static View publicAccountView;
    /**
     * Works like shareDialog: publicAccountView is the field checked and cleared, and this one is
     * replaced on the next build.
     */
    private static Dialog publicAccountDialog;

    /**
     * The float dialog's dismiss listener reads this flag to tell a confirm from any other close.
     * showFloatView resets it at each call, so a confirm from an earlier showing cannot suppress
     * the next onCancel.
     */
    public static boolean confirmed = false;

    /**
     * Content size for landscape builds: 450dp wide, with the height wrapping the content. It is
     * computed once at class load from the application context, so getAppContext must already
     * return a context when DialogManager is first used.
     */
    private static ViewGroup.LayoutParams landscapeParams = new ViewGroup.LayoutParams(CommonUtils.dpToPx(JoyApplication.getAppContext(), 450f), ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Content size for portrait builds: 350dp wide. The choice between the two is made only at
     * build time, so a cached dialog keeps its width after a rotation.
     */
    private static ViewGroup.LayoutParams portraitParams = new ViewGroup.LayoutParams(CommonUtils.dpToPx(JoyApplication.getAppContext(), 350f), ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * 悬浮球确认对话框
     */
    public static void showFloatView(Context context, final ChoiceListener listener) {
        // Any failure while building or showing is printed and swallowed; in that case the caller
        // gets no callback.
        try {
            // Reset before the build or show, so this showing reports a cancel unless it ends
            // through the confirm button.
            confirmed = false;
            // The view and dialog are built on the first call and again for another activity, whose
            // window the dialog needs. Nothing in this class clears floatView or floatDialog, so
            // later calls from the same activity show the same dialog with the listeners bound at
            // that build.
            if (floatView == null && floatDialog == null || floatView.getContext() != context) {
                // Inflated without a parent, so the content size comes from the params passed to
                // setContentView below.
                floatView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutResourceId(context, "joy_dialog_hide_float_view"), null, false);
                TextView float_title = floatView.findViewById(ResourceHelper.getIdResourceId(context, "l_dialog_hide_float_title"));
                TextView float_cancel = floatView.findViewById(ResourceHelper.getIdResourceId(context, "l_dialog_hide_float_cancel"));
                TextView float_confirm = floatView.findViewById(ResourceHelper.getIdResourceId(context, "l_dialog_hide_float_ensure"));
                float_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dismiss listener reports the cancel.
                        confirmed = false;
                        if (floatDialog != null) {
                            floatDialog.dismiss();
                        }
                    }
                });
                float_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set before the dismiss, so the dismiss listener sees true and skips
                        // onCancel; onConfirm is then the only callback for this showing.
                        confirmed = true;
                        if (floatDialog != null) {
                            floatDialog.dismiss();
                        }
                        // A null listener still lets both buttons close the dialog; only the
                        // callbacks are skipped.
                        if (null != listener) {
                            listener.onConfirm();
                        }
                    }
                });
                floatDialog = new Dialog(context, ResourceHelper.getStyleResourceId(context, "JoyGame_float_MyDialog"));
                // Portrait gets the 350dp params; any other orientation value, landscape or
                // undefined, gets 450dp.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    floatDialog.setContentView(floatView, portraitParams);
                } else {
                    floatDialog.setContentView(floatView, landscapeParams);
                }
                ViewUtil.applyFont(float_title);
                ViewUtil.applyFont(float_cancel);
                ViewUtil.applyFont(float_confirm);
                Window dialogWindow = floatDialog.getWindow();
                // TYPE_APPLICATION makes the dialog an ordinary window of its activity rather than
                // a system overlay; every dialog here sets the same type.
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                // The window width is then set to 300dp, which is narrower than either content
                // width passed to setContentView.
                layoutParams.width = CommonUtils.dpToPx(context, 300f);
                dialogWindow.setAttributes(layoutParams);
                // A dim of 0.6 darkens the activity behind the dialog by 60 percent; every dialog
                // in this class uses this value.
                dialogWindow.setDimAmount(0.6f);
                dialogWindow.setWindowAnimations(ResourceHelper.getStyleResourceId(context, "JoyGame_float_animation"));
                // Back presses and outside touches skip both buttons. This listener reports them
                // and the cancel button as a cancel whenever confirmed is still false.
                floatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (null != listener) {
                            if (!confirmed) {
                                listener.onCancel();
                            }
                        }
                    }
                });
            }
            // The dialog is shown only for an Activity that is not finishing. For any other
            // context it is still built and cached, but nothing appears and no callback fires.
            if (null != context && context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    floatDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false before the first build and after a dismissal; the dialog object itself is
     * never dropped here.
     */
    public static boolean isFloatShowing() {
        return floatDialog != null && floatDialog.isShowing();
    }

    /**
     * Returns false while no pending dialog is held.
     */
    public static boolean isPendingShowing() {
        return pendingDialog != null && pendingDialog.isShowing();
    }

    /**
     * Dismisses only a dialog that is showing, and keeps the reference, so a later
     * isPendingShowing is false without a null check.
     */
    public static void dismissPending() {
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
    }

    /**
     * 提示对话框
     */
    public static void showTip(Activity activity, String msg, final SingleActionListener listener) {
        try {
            // The build runs only when both fields are null. While a tip is cached, this call's
            // msg and listener are ignored and the cached dialog is shown again.
            if (tipView == null && tipDialog == null) {
                tipView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "joy_dialog_tip"), null);
                TextView messageText = tipView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_message"));
                messageText.setText(msg);
                TextView cancel_text = tipView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_cancel"));
                TextView ensure_text = tipView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_ensure"));
                ensure_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pair is dismissed and cleared before onConfirm runs, so a showTip
                        // made from inside onConfirm builds a fresh dialog rather than reusing
                        // this one.
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                            tipDialog = null;
                            tipView = null;
                        }
                        if (null != listener) {
                            listener.onConfirm();
                        }
                    }
                });
                cancel_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes with no callback, since SingleActionListener has no cancel
                        // method.
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                            tipDialog = null;
                            tipView = null;
                        }
                    }
                });
                tipDialog = new Dialog(activity, ResourceHelper.getStyleResourceId(activity, "JoyGame_float_MyDialog"));
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    tipDialog.setContentView(tipView, portraitParams);
                } else {
                    tipDialog.setContentView(tipView, landscapeParams);
                }
                // An outside touch closes the dialog; that path skips the buttons, so the dismiss
                // listener below is what clears the pair.
                tipDialog.setCanceledOnTouchOutside(true);
                ViewUtil.applyFont(messageText);
                ViewUtil.applyFont(ensure_text);
                ViewUtil.applyFont(cancel_text);
                Window dialogWindow = tipDialog.getWindow();
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialogWindow.setDimAmount(0.6f);
                dialogWindow.setGravity(Gravity.CENTER);
                tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // After a button click the fields are already null and this does nothing.
                        // After a back press or an outside touch it clears the pair; the dismiss()
                        // call acts on a dialog that is already closing.
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                            tipDialog = null;
                            tipView = null;
                        }
                    }
                });
            }
            if (null != activity) {
                if (!activity.isFinishing()) {
                    tipDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message-only dialog for the shared emulator pair. No buttons are wired, and isDismiss
     * decides whether back presses and outside touches can close it.
     */
    public static void showEmulatorTip(Activity activity, String msg, boolean isDismiss) {
        try {
            // If any of the three emulator methods already built the pair, this call reshows that
            // dialog, possibly the button layout, and ignores msg and isDismiss.
            if (emulatorView == null && emulatorDialog == null) {
                emulatorView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "l_dialog_tip_emulator"), null);
                TextView messageText = emulatorView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_emulator_message"));
                messageText.setText(msg);
                emulatorDialog = new Dialog(activity, ResourceHelper.getStyleResourceId(activity, "JoyGame_float_MyDialog"));
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    emulatorDialog.setContentView(emulatorView, portraitParams);
                } else {
                    emulatorDialog.setContentView(emulatorView, landscapeParams);
                }
                // With isDismiss true, back presses and outside touches close the dialog. With
                // false, neither works, and nothing this method wires can close it.
                if (isDismiss) {
                    emulatorDialog.setCanceledOnTouchOutside(true);
                } else {
                    emulatorDialog.setCanceledOnTouchOutside(false);
                    emulatorDialog.setCancelable(false);
                }
                ViewUtil.applyFont(messageText);
                Window dialogWindow = emulatorDialog.getWindow();
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialogWindow.setDimAmount(0.6f);
            }
            // No dismiss listener clears emulatorView or emulatorDialog here, so after this dialog
            // closes, every later emulator call reaches show with this same dialog and message.
            if (null != activity) {
                if (!activity.isFinishing()) {
                    emulatorDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showEmulatorConfirm(Activity activity, String msg, final ConfirmListener listener, String cancelStr, String confirmStr, boolean isDismiss) {
        try {
            // Shares the emulator pair, so a cached notice from showEmulatorTip or from the
            // guarded variant is reshown instead, and this call's listener is not attached.
            if (emulatorView == null && emulatorDialog == null) {
                emulatorView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "joy_dialog_tip"), null);
                TextView cancel_text;
                TextView ensure_text;
                TextView messageText = emulatorView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_message"));
                messageText.setText(msg);
                cancel_text = emulatorView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_cancel"));
                ensure_text = emulatorView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_ensure"));
                ensure_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // onConfirm runs before the pair is cleared, so an emulator call made
                        // inside it finds the pair set and reuses this dialog, which is then
                        // dismissed and cleared. The cancel button clears first and then calls
                        // onCancel.
                        if (null != listener) {
                            listener.onConfirm();
                        }
                        if (emulatorDialog != null) {
                            emulatorDialog.dismiss();
                            emulatorDialog = null;
                            emulatorView = null;
                        }
                    }
                });
                cancel_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (emulatorDialog != null) {
                            emulatorDialog.dismiss();
                            emulatorDialog = null;
                            emulatorView = null;
                        }
                        if (null != listener) {
                            listener.onCancel();
                        }
                    }
                });
                emulatorDialog = new Dialog(activity, ResourceHelper.getStyleResourceId(activity, "JoyGame_float_MyDialog"));
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    emulatorDialog.setContentView(emulatorView, portraitParams);
                } else {
                    emulatorDialog.setContentView(emulatorView, landscapeParams);
                }
                // With isDismiss false, back presses and outside touches are disabled, so only the
                // two buttons can close the dialog.
                if (isDismiss) {
                    emulatorDialog.setCanceledOnTouchOutside(true);
                } else {
                    emulatorDialog.setCanceledOnTouchOutside(false);
                    emulatorDialog.setCancelable(false);
                }
                ViewUtil.applyFont(messageText);
                ViewUtil.applyFont(ensure_text);
                ViewUtil.applyFont(cancel_text);
                Window dialogWindow = emulatorDialog.getWindow();
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialogWindow.setDimAmount(0.6f);
                // Clears the shared pair after a back press or an outside touch; those closes call
                // neither listener method.
                emulatorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (emulatorDialog != null) {
                            emulatorDialog.dismiss();
                            emulatorDialog = null;
                            emulatorView = null;
                        }
                    }
                });
            }
            if (null != activity) {
                if (!activity.isFinishing()) {
                    emulatorDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same two-button dialog as showEmulatorConfirm, but the confirm button closes it
     * only when isGuard is true, and no dismiss listener is set.
     */
    public static void showEmulatorConfirmGuarded(Activity activity, String msg, final ConfirmListener listener, String cancelStr, String confirmStr, boolean isDismiss, final boolean isGuard) {
        try {
            if (emulatorView == null && emulatorDialog == null) {
                emulatorView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "joy_dialog_tip"), null);
                TextView messageText = emulatorView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_message"));
                messageText.setText(msg);
                TextView cancelText = emulatorView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_cancel"));
                TextView ensureText = emulatorView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_ensure"));
                ensureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != listener) {
                            listener.onConfirm();
                        }
                        if (emulatorDialog != null) {
                            // With isGuard false the dialog stays up after onConfirm and the pair
                            // stays set, so every further press of confirm calls onConfirm again.
                            if (isGuard) {
                                emulatorDialog.dismiss();
                                emulatorDialog = null;
                                emulatorView = null;
                            }
                        }
                    }
                });
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel always closes the dialog and clears the pair, whatever isGuard
                        // is, then calls onCancel.
                        if (emulatorDialog != null) {
                            emulatorDialog.dismiss();
                            emulatorDialog = null;
                            emulatorView = null;
                        }
                        if (null != listener) {
                            listener.onCancel();
                        }
                    }
                });
                emulatorDialog = new Dialog(activity, ResourceHelper.getStyleResourceId(activity, "JoyGame_float_MyDialog"));
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    emulatorDialog.setContentView(emulatorView, portraitParams);
                } else {
                    emulatorDialog.setContentView(emulatorView, landscapeParams);
                }
                // With isDismiss true, a back press or an outside touch closes the dialog without
                // clearing the pair. The next emulator call then reshows it with the message and
                // listener of this build.
                if (isDismiss) {
                    emulatorDialog.setCanceledOnTouchOutside(true);
                } else {
                    emulatorDialog.setCanceledOnTouchOutside(false);
                    emulatorDialog.setCancelable(false);
                }
                ViewUtil.applyFont(messageText);
                ViewUtil.applyFont(ensureText);
                ViewUtil.applyFont(cancelText);
                Window dialogWindow = emulatorDialog.getWindow();
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialogWindow.setDimAmount(0.6f);
            }
            if (null != activity) {
                if (!activity.isFinishing()) {
                    emulatorDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showConfirmTip(final Activity activity, String msg, final ConfirmListener listener, String cancelStr, String confirmStr, boolean isDismiss) {
        try {
            // Uses its own pair, separate from the emulator one, so a confirm tip and an emulator
            // dialog can be cached at the same time.
            if (confirmTipView == null && confirmTipDialog == null) {
                confirmTipView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "joy_dialog_tip"), null);
                TextView messageText = confirmTipView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_message"));
                messageText.setText(msg);
                TextView cancelText = confirmTipView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_cancel"));
                TextView ensureText = confirmTipView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_ensure"));
                ensureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // onConfirm runs while the pair is still set. A showConfirmTip called from
                        // inside it finds that pair and reshows this dialog, which is then
                        // dismissed and cleared, so nothing new appears.
                        if (null != listener) {
                            listener.onConfirm();
                        }
                        if (confirmTipDialog != null) {
                            confirmTipDialog.dismiss();
                            confirmTipDialog = null;
                            confirmTipView = null;
                        }
                    }
                });
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmTipDialog != null) {
                            confirmTipDialog.dismiss();
                            confirmTipDialog = null;
                            confirmTipView = null;
                        }
                        if (null != listener) {
                            listener.onCancel();
                        }
                    }
                });
                confirmTipDialog = new Dialog(activity, ResourceHelper.getStyleResourceId(activity, "JoyGame_float_MyDialog"));
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    confirmTipDialog.setContentView(confirmTipView, portraitParams);
                } else {
                    confirmTipDialog.setContentView(confirmTipView, landscapeParams);
                }
                // isDismiss true lets back presses and outside touches close the dialog without a
                // callback; the dismiss listener below then clears the pair.
                if (isDismiss) {
                    confirmTipDialog.setCanceledOnTouchOutside(true);
                } else {
                    confirmTipDialog.setCanceledOnTouchOutside(false);
                    confirmTipDialog.setCancelable(false);
                }
                ViewUtil.applyFont(messageText);
                ViewUtil.applyFont(ensureText);
                ViewUtil.applyFont(cancelText);
                Window dialogWindow = confirmTipDialog.getWindow();
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialogWindow.setDimAmount(0.6f);
                confirmTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A button click nulls the fields first, so this does nothing then. For
                        // the other closes it is the only clearing step.
                        if (confirmTipDialog != null) {
                            confirmTipDialog.dismiss();
                            confirmTipDialog = null;
                            confirmTipView = null;
                        }
                    }
                });
            }
            if (null != activity) {
                if (!activity.isFinishing()) {
                    confirmTipDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showSingleTip(Activity activity, String msg, final ConfirmListener listener) {
        try {
            if (singleTipView == null && singleTipDialog == null) {
                singleTipView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "joy_dialog_tip"), null);
                TextView msgTv = singleTipView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_message"));
                // The message is aligned left and centred vertically; the other methods that
                // inflate this layout leave the default alignment.
                msgTv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                msgTv.setText(msg);
                TextView cancel_text = singleTipView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_cancel"));
                TextView ensure_text = singleTipView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_ensure"));
                // Both buttons of the tip layout are wired here. Confirm calls onConfirm and then
                // clears the pair; cancel clears the pair and then calls onCancel.
                ensure_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != listener) {
                            listener.onConfirm();
                        }
                        if (singleTipDialog != null) {
                            singleTipDialog.dismiss();
                            singleTipDialog = null;
                            singleTipView = null;
                        }
                    }
                });
                cancel_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (singleTipDialog != null) {
                            singleTipDialog.dismiss();
                            singleTipDialog = null;
                            singleTipView = null;
                        }
                        if (null != listener) {
                            listener.onCancel();
                        }
                    }
                });
                singleTipDialog = new Dialog(activity, ResourceHelper.getStyleResourceId(activity, "JoyGame_float_MyDialog"));
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    singleTipDialog.setContentView(singleTipView, portraitParams);
                } else {
                    singleTipDialog.setContentView(singleTipView, landscapeParams);
                }
                // With both back presses and outside touches disabled, a button is the only way to
                // close the dialog, and each button clears the pair.
                singleTipDialog.setCanceledOnTouchOutside(false);
                singleTipDialog.setCancelable(false);
                ViewUtil.applyFont(msgTv);
                ViewUtil.applyFont(ensure_text);
                ViewUtil.applyFont(cancel_text);
                Window dialogWindow = singleTipDialog.getWindow();
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialogWindow.setDimAmount(0.6f);
                singleTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the pair on any dismissal that does not go through the buttons;
                        // after a button click it finds null and does nothing.
                        if (singleTipDialog != null) {
                            singleTipDialog.dismiss();
                            singleTipDialog = null;
                            singleTipView = null;
                        }
                    }
                });
            }
            if (null != activity) {
                if (!activity.isFinishing()) {
                    singleTipDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 单按钮提示对话框
     */
    public static void showTipTwo(Activity activity, String msg, final SingleActionListener listener, String confirmText) {
        try {
            // Shares its pair with showTipTwoCancelable, so a cached dialog from either method is
            // reshown, keeping the msg and listener from its build.
            if (tipTwoView == null && tipTwoDialog == null) {
                tipTwoView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "joy_dialog_tip_two"), null);
                TextView messageText = tipTwoView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_two_message"));
                messageText.setText(msg);
                TextView ensure_text = tipTwoView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_two_ensure"));
                ensure_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the pair before onConfirm, so the callback can open a new
                        // single-button tip with a new message.
                        if (tipTwoDialog != null) {
                            tipTwoDialog.dismiss();
                            tipTwoDialog = null;
                            tipTwoView = null;
                        }
                        if (null != listener) {
                            listener.onConfirm();
                        }
                    }
                });
                tipTwoDialog = new Dialog(activity, ResourceHelper.getStyleResourceId(activity, "JoyGame_float_MyDialog"));
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    tipTwoDialog.setContentView(tipTwoView, portraitParams);
                } else {
                    tipTwoDialog.setContentView(tipTwoView, landscapeParams);
                }
                // Neither back presses nor outside touches close this build, so confirm is the
                // only way out and the only path that clears the pair.
                tipTwoDialog.setCanceledOnTouchOutside(false);
                tipTwoDialog.setCancelable(false);
                ViewUtil.applyFont(messageText);
                ViewUtil.applyFont(ensure_text);
                Window dialogWindow = tipTwoDialog.getWindow();
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialogWindow.setDimAmount(0.6f);
            }
            if (null != activity) {
                if (!activity.isFinishing()) {
                    tipTwoDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTipTwoCancelable(Activity activity, String msg, final SingleActionListener listener, String confirmText, boolean cancelable) {
        try {
            // Reuses the same pair as showTipTwo; a dialog cached by either method makes this call
            // ignore msg, listener and cancelable.
            if (tipTwoView == null && tipTwoDialog == null) {
                tipTwoView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "joy_dialog_tip_two"), null);
                TextView messageText = tipTwoView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_two_message"));
                messageText.setText(msg);
                TextView ensure_text = tipTwoView.findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_two_ensure"));
                ensure_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the pair before onConfirm, as showTipTwo does.
                        if (tipTwoDialog != null) {
                            tipTwoDialog.dismiss();
                            tipTwoDialog = null;
                            tipTwoView = null;
                        }
                        if (null != listener) {
                            listener.onConfirm();
                        }
                    }
                });
                tipTwoDialog = new Dialog(activity, ResourceHelper.getStyleResourceId(activity, "JoyGame_float_MyDialog"));
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    tipTwoDialog.setContentView(tipTwoView, portraitParams);
                } else {
                    tipTwoDialog.setContentView(tipTwoView, landscapeParams);
                }
                // With cancelable true, a back press or an outside touch closes the dialog without
                // a callback and without clearing the pair, so the next tip-two call reshows this
                // same dialog.
                if (cancelable) {
                    tipTwoDialog.setCanceledOnTouchOutside(true);
                } else {
                    tipTwoDialog.setCanceledOnTouchOutside(false);
                    tipTwoDialog.setCancelable(false);
                }
                ViewUtil.applyFont(messageText);
                ViewUtil.applyFont(ensure_text);
                Window dialogWindow = tipTwoDialog.getWindow();
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialogWindow.setDimAmount(0.6f);
            }
            if (null != activity) {
                if (!activity.isFinishing()) {
                    tipTwoDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享弹框
     */
    public static void showShareDialog(final Activity activity, final ShareListener listener) {
        // A null activity or a null listener returns before anything is built or shown.
        if (null == activity) {
            return;
        }
        if (null == listener) {
            return;
        }
        try {
            // Only shareView is checked, and every dismissal nulls it, so each show after a close
            // builds a new dialog bound to the new listener.
            if (null == shareView) {
                shareView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "joy_dialog_share"), null);
                FrameLayout qq = shareView.findViewById(ResourceHelper.getIdResourceId(activity, "id_share_to_qq"));
                FrameLayout qzone = shareView.findViewById(ResourceHelper.getIdResourceId(activity, "id_share_to_qqZone"));
                FrameLayout wechat = shareView.findViewById(ResourceHelper.getIdResourceId(activity, "id_share_to_weChat"));
                FrameLayout weibo = shareView.findViewById(ResourceHelper.getIdResourceId(activity, "id_share_to_weiBo"));
                shareDialog = new Dialog(activity, ResourceHelper.getStyleResourceId(activity, "JoyGame_float_MyDialog"));
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    shareDialog.setContentView(shareView, portraitParams);
                } else {
                    shareDialog.setContentView(shareView, landscapeParams);
                }
                // Clears shareView for back presses and outside touches as well as for tile
                // clicks; the dismiss() call acts on a dialog that is already closing.
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (null != shareView) {
                            shareView = null;
                        }
                        if (null != shareDialog) {
                            shareDialog.dismiss();
                        }
                    }
                });
                TextView qqText = shareView.findViewById(ResourceHelper.getIdResourceId(activity, "id_share_to_qq_text"));
                TextView qzoneText = shareView.findViewById(ResourceHelper.getIdResourceId(activity, "id_share_to_qqZone_text"));
                TextView wechatText = shareView.findViewById(ResourceHelper.getIdResourceId(activity, "id_share_to_weChat_text"));
                TextView weiboText = shareView.findViewById(ResourceHelper.getIdResourceId(activity, "id_share_to_weiBo_text"));
                ViewUtil.applyFont(qqText);
                ViewUtil.applyFont(qzoneText);
                ViewUtil.applyFont(wechatText);
                ViewUtil.applyFont(weiboText);
                Window dialogWindow = shareDialog.getWindow();
                // Bottom gravity places the share sheet along the bottom edge of the screen,
                // unlike the centred dialogs.
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialogWindow.setDimAmount(0.6f);
                // All four tiles get the same kind of handler, which tells the targets apart by
                // view id on each click.
                bindShareItem(qq, shareDialog, listener);
                bindShareItem(qzone, shareDialog, listener);
                bindShareItem(wechat, shareDialog, listener);
                bindShareItem(weibo, shareDialog, listener);
            }
            if (null != activity) {
                if (!activity.isFinishing()) {
                    shareDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns without binding if either argument is null, which leaves that tile with no click
     * handler.
     */
    private static void bindShareItem(final View btn, final Dialog dialog, final ShareListener listener) {
        if (null == btn) {
            return;
        }
        if (null == dialog) {
            return;
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On each click the id is compared with ids looked up by resource name. A view
                // that matches none still closes the dialog, with no callback.
                int btnId = view.getId();
                // For example, a click on the WeChat tile fails the first two comparisons and
                // matches the third, so only onWeChatClick runs before the sheet closes.
                if (btnId == ResourceHelper.getResourceId(btn.getContext(), "id_share_to_qq", "id")) {
                    if (null != listener) {
                        listener.onQQClick();
                    }
                } else if (btnId == ResourceHelper.getResourceId(btn.getContext(), "id_share_to_qqZone", "id")) {
                    if (null != listener) {
                        listener.onQZoneClick();
                    }
                } else if (btnId == ResourceHelper.getResourceId(btn.getContext(), "id_share_to_weChat", "id")) {
                    if (null != listener) {
                        listener.onWeChatClick();
                    }
                } else if (btnId == ResourceHelper.getResourceId(btn.getContext(), "id_share_to_weiBo", "id")) {
                    if (null != listener) {
                        listener.onWeiboClick();
                    }
                }
                // shareView is nulled before the dismiss, so the next showShareDialog rebuilds.
                // The dialog dismissed is the one passed in when this tile was bound.
                if (null != shareView) {
                    shareView = null;
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * 公众号弹框
     */
    public static void showPublicAccount(final Activity activity, final Bitmap bitmap) {
        // A null activity or a null bitmap returns before anything is built or shown.
        if (null == activity) {
            return;
        }
        if (null == bitmap) {
            return;
        }
        try {
            // Like the share sheet, only the view is checked and every close nulls it, so a later
            // call builds a new dialog with the new bitmap.
            if (null == publicAccountView) {
                publicAccountView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "joy_dialog_public_account"), null);
                ImageView publicImg = publicAccountView.findViewById(ResourceHelper.getIdResourceId(activity, "id_dialog_public_account_img"));
                FrameLayout save = publicAccountView.findViewById(ResourceHelper.getIdResourceId(activity, "id_dialog_public_account_save"));
                FrameLayout close = publicAccountView.findViewById(ResourceHelper.getIdResourceId(activity, "id_dialog_public_account_close"));
                //设置图片
                publicImg.setImageBitmap(bitmap);

                // Saving leaves the dialog open. Permission handling and the success message are
                // passed to ScreenshotUtils together with the bitmap shown here.
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ScreenshotUtils.saveScreenshotWithPermission(activity,bitmap, "图片已保存到相册");
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the view before dismissing, which also makes the dismiss
                        // listener's own clear a no-op.
                        if (null != publicAccountView) {
                            publicAccountView = null;
                        }
                        if (null != publicAccountDialog) {
                            publicAccountDialog.dismiss();
                        }
                    }
                });
                publicAccountDialog = new Dialog(activity, ResourceHelper.getStyleResourceId(activity, "JoyGame_float_MyDialog"));
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    publicAccountDialog.setContentView(publicAccountView, portraitParams);
                } else {
                    publicAccountDialog.setContentView(publicAccountView, landscapeParams);
                }
                // Outside touches are ignored but back presses still close the dialog; both back
                // and the close button end in the dismiss listener below.
                publicAccountDialog.setCanceledOnTouchOutside(false);
                publicAccountDialog.setCancelable(true);
                publicAccountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Clears the view for back presses, so the next showPublicAccount builds
                        // again.
                        if (null != publicAccountView) {
                            publicAccountView = null;
                        }
                        if (null != publicAccountDialog) {
                            publicAccountDialog.dismiss();
                        }
                    }
                });
                Window dialogWindow = publicAccountDialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialogWindow.setDimAmount(0.6f);
            }
            // The activity is known to be non-null by this point; the check that matters here is
            // isFinishing.
            if (null != activity) {
                if (!activity.isFinishing()) {
                    publicAccountDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮球显示确认对话框
     */
    public interface ChoiceListener {
        /**
         * Runs after confirmed has been set to true and the dialog has been asked to close.
         */
        void onConfirm();

        /**
         * Called once for any dismissal without a confirm: the cancel button, back or an outside touch.
         */
        void onCancel();

    }


    /**
     * Used by the emulator confirm, confirm tip and single tip methods. Depending on the method,
     * onConfirm runs before or after the pair is cleared, while onCancel always runs after the
     * cancel button clears it. A back press or an outside touch calls neither method.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();

    }

    /**
     * Used by the two tip families. onConfirm runs after the dialog has been dismissed and
     * cleared, and every other close calls nothing.
     */
    public interface SingleActionListener {
        void onConfirm();
    }

    /**
     * Has one method per share target. bindShareItem calls the QQ, QZone, WeChat and Weibo methods
     * for the four tiles, and the sheet closes after each call.
     */
    public interface ShareListener {
        void onQQClick();

        void onQZoneClick();

        void onWeChatClick();

        void onMomentsClick();

        void onWeiboClick();
    }


    public interface ExtendedShareListener {
        void onQq();

        void onQzone();

        void onWeChat();

        void onCancel();

        void onWeibo();
    }
}
