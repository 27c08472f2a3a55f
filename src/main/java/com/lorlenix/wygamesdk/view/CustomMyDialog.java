/*
 * Shows a dialog with a title, scrollable content and one, two or three buttons, themed by a style
 * looked up by name. The constructors record texts and listeners, and the show mode selects the
 * button arrangement. Mode 1 comes from the first constructor, mode 2 is the default for the next
 * two, and the last constructor sets any mode. onCreate fills or hides the text views, then hides
 * the views a mode does not use. It wires each visible button to its listener, or to a plain
 * dismiss when none is given, and gives each a square background. setCannotBackPress can
 * additionally stop the back key from closing it.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.CommonUtils;

public class CustomMyDialog extends Dialog {

    private String title;
    private String content;
    private String buttonOne;
    private String buttonTwo;
    /**
     * A copy of buttonTwo, set only by the full constructor. The three-button arrangement shows it
     * in button2_back_tx instead of button2_tx.
     */
    private String buttonTwoBack;
    private String buttonThree;
    private View.OnClickListener oneClickListener;
    private View.OnClickListener twoClickListener;
    private View.OnClickListener threeClickListener;
    private static final int SHOW_ONE = 1;
    /**
     * The button mode. Values other than 1, 2 and 3 match no switch case, so the layout's own
     * visibility stays and no listeners are attached.
     */
    private int show = 2;

    public CustomMyDialog(Context context, String title, String content, String buttonOne, View.OnClickListener oneClickListener) {
        super(context, CommonUtils.getResourceId("wy_my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.oneClickListener = oneClickListener;
        this.show = SHOW_ONE;
    }

    /**
     * Takes a second label but no listener for it, so in the default mode 2 the second button
     * simply dismisses.
     */
    public CustomMyDialog(Context context, String title, String content, String buttonOne, View.OnClickListener oneClickListener, String buttonTwo) {
        super(context, CommonUtils.getResourceId("wy_my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.oneClickListener = oneClickListener;
    }

    /**
     * Sets the same fields as the constructor above; only the parameter order differs, which lets
     * both overloads exist.
     */
    public CustomMyDialog(Context context, String title, String content, View.OnClickListener oneClickListener, String buttonOne, String buttonTwo) {
        super(context, CommonUtils.getResourceId("wy_my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.oneClickListener = oneClickListener;
    }

    /**
     * The only constructor that sets the second and third listeners and chooses the mode. The
     * second label feeds both button2_tx and button2_back_tx.
     */
    public CustomMyDialog(int show, Context context, String title, String content, View.OnClickListener oneClickListener, View.OnClickListener twoClickListener, View.OnClickListener threeClickListener, String buttonOne, String buttonTwo, String buttonThree) {
        super(context, CommonUtils.getResourceId("wy_my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonTwoBack = buttonTwo;
        this.buttonThree = buttonThree;
        this.oneClickListener = oneClickListener;
        this.twoClickListener = twoClickListener;
        this.threeClickListener = threeClickListener;
        this.show = show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view below is found by an id name resolved at runtime, so the layout must define
        // each of these names.
        setContentView(CommonUtils.getResourceId("wy_fragment_my_dialog", "layout"));
        TextView mytitle_tv = findViewById(CommonUtils.getResourceId("wy_my_dialog_title_tv", "id"));
        TextView mycontent_tv = findViewById(CommonUtils.getResourceId("wy_my_dialog_content_tv", "id"));
        TextView button1_tx = findViewById(CommonUtils.getResourceId("wy_my_dialog_button1_tx", "id"));
        TextView button2_tx = findViewById(CommonUtils.getResourceId("wy_my_dialog_button2_tx", "id"));
        TextView button2_back_tx = findViewById(CommonUtils.getResourceId("wy_my_dialog_button2_back_tx", "id"));
        TextView button3_tx = findViewById(CommonUtils.getResourceId("wy_my_dialog_button3_tx", "id"));

        View button1_view = findViewById(CommonUtils.getResourceId("wy_my_dialog_button1_view", "id"));
        View button2_view = findViewById(CommonUtils.getResourceId("wy_my_dialog_button2_view", "id"));
        View button3_view = findViewById(CommonUtils.getResourceId("wy_my_dialog_button3_view", "id"));

        mycontent_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(title)) {
            mytitle_tv.setText(title);
        } else {
            mytitle_tv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            mycontent_tv.setText(content);
        } else {
            mycontent_tv.setVisibility(View.GONE);
        }
        // An empty or null label keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(buttonOne)) {
            button1_tx.setText(buttonOne);
        }
        if (!TextUtils.isEmpty(buttonTwo)) {
            button2_tx.setText(buttonTwo);
        }
        if (!TextUtils.isEmpty(buttonTwoBack)) {
            button2_back_tx.setText(buttonTwoBack);
        }
        if (!TextUtils.isEmpty(buttonThree)) {
            button3_tx.setText(buttonThree);
        }

        switch (show) {
            case SHOW_ONE:
                // Mode 1 hides every button except button1_tx and hides all three companion views.
                button1_view.setVisibility(View.GONE);

                button2_view.setVisibility(View.GONE);
                button3_view.setVisibility(View.GONE);
                button2_tx.setVisibility(View.GONE);
                button2_back_tx.setVisibility(View.GONE);
                button3_tx.setVisibility(View.GONE);
                // A listener given here replaces the default dismiss entirely, so it must dismiss
                // the dialog itself if the dialog should close.
                if (null != oneClickListener) {
                    button1_tx.setOnClickListener(oneClickListener);
                } else {
                    button1_tx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                }
                button1_tx.setBackgroundResource(CommonUtils.getResourceId("wy_shape_btn_square", "drawable"));
                break;
            case 2:
                // Mode 2 keeps button1_tx, button2_tx and button1_view. It hides button2_back_tx,
                // button3_tx and the other two companion views.
                button2_view.setVisibility(View.GONE);
                button3_view.setVisibility(View.GONE);
                button2_back_tx.setVisibility(View.GONE);
                button3_tx.setVisibility(View.GONE);
                if (null != oneClickListener) {
                    button1_tx.setOnClickListener(oneClickListener);
                } else {
                    button1_tx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                }
                // With no second listener, the second button falls back to dismissing the dialog.
                if (null != twoClickListener) {
                    button2_tx.setOnClickListener(twoClickListener);
                } else {
                    button2_tx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                }
                button1_tx.setBackgroundResource(CommonUtils.getResourceId("wy_shape_btn_square", "drawable"));
                button2_tx.setBackgroundResource(CommonUtils.getResourceId("wy_shape_btn_square", "drawable"));
                break;
            case 3:
                // Mode 3 uses button2_back_tx rather than button2_tx as its middle button, so
                // twoClickListener is attached there. Only button1_view is hidden among the
                // companion views.
                button1_view.setVisibility(View.GONE);
                button2_tx.setVisibility(View.GONE);

                if (null != oneClickListener) {
                    button1_tx.setOnClickListener(oneClickListener);
                } else {
                    button1_tx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                }
                if (null != twoClickListener) {
                    button2_back_tx.setOnClickListener(twoClickListener);
                } else {
                    button2_back_tx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                }
                // The third button likewise dismisses when no listener was supplied.
                if (null != threeClickListener) {
                    button3_tx.setOnClickListener(threeClickListener);
                } else {
                    button3_tx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                }
                // Only the buttons this mode leaves visible get the square background.
                button1_tx.setBackgroundResource(CommonUtils.getResourceId("wy_shape_btn_square", "drawable"));
                button2_back_tx.setBackgroundResource(CommonUtils.getResourceId("wy_shape_btn_square", "drawable"));
                button3_tx.setBackgroundResource(CommonUtils.getResourceId("wy_shape_btn_square", "drawable"));
                break;
        }
    }

    /**
     * Replaces any earlier key listener, so it must be called after any other setOnKeyListener
     * call that should not be lost.
     */
    public void setCannotBackPress() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Consuming the release of the back key keeps the dialog's default back handling
                // from closing it. All other keys pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });
    }
}
