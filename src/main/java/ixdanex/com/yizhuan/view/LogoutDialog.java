package ixdanex.com.yizhuan.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Logout confirm: the yes/no prompt of BrowserChoiceDialog with its own question. Both buttons call
 * the caller's listener, which tells them apart by view id and dismisses the dialog.
 */
public class LogoutDialog extends BrowserChoiceDialog {

    public LogoutDialog(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this text replaces anything the parent set there.
        setContent("确定要退出登录吗?");
    }
}
