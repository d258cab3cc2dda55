/*
 * Shows a full-width dialog at the screen's bottom and routes its clicks: cancel dismisses it, and
 * either item goes to the listener. Every dismissal, whatever caused it (cancel, an outside touch,
 * back, or the listener closing the sheet), is reported through onDismiss. A listener must
 * therefore be set before the sheet can be clicked or dismissed.
 */
package ixdanex.com.yizhuan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import ixdanex.com.yizhuan.R;

/**
 * Bottom sheet with two items (ids actionsheet_camera, actionsheet_gallery) and a cancel item.
 * Item taps go to the listener, which closes the sheet; cancel closes it directly.
 */
public class ActionSheet extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private ActionSheetListener listener;

    public ActionSheet(Context context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.view_action_sheet);
        setCanceledOnTouchOutside(true);
        // Set on the window, these make the sheet span the screen's width and sit on its bottom
        // edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        findViewById(R.id.actionsheet_camera).setOnClickListener(this);
        findViewById(R.id.actionsheet_gallery).setOnClickListener(this);
        findViewById(R.id.actionsheet_cancel).setOnClickListener(this);
        setOnDismissListener(this);
    }

    /** Texts of the first and second item. */
    public void setItemText(String... texts) {
        ((TextView) findViewById(R.id.actionsheet_camera)).setText(texts[0]);
        ((TextView) findViewById(R.id.actionsheet_gallery)).setText(texts[1]);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setItemClickListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow() {
        show();
    }

    public void closePopupWindow() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionsheet_cancel) {
            dismiss();
        } else {
            // The view passed on lets the listener tell the two items apart by id.
            listener.onClick(v);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.onDismiss();
    }

    public interface ActionSheetListener {
        void onClick(View v);

        void onDismiss();
    }
}
