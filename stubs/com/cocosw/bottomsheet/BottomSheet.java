// Stand-in for com.cocosw.bottomsheet.BottomSheet (BottomSheet library): a dialog at the bottom of the screen listing
// the menu's items; a tap reports the item id as `which`.
package com.cocosw.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomSheet extends Dialog {

    BottomSheet(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Activity activity;
        private int menuRes;
        private DialogInterface.OnClickListener listener;
        private boolean grid;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder sheet(int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        public Builder listener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder grid() {
            grid = true;
            return this;
        }

        public BottomSheet show() {
            final BottomSheet sheet = new BottomSheet(activity);
            Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
            activity.getMenuInflater().inflate(menuRes, menu);
            GridLayout layout = new GridLayout(activity);
            layout.setColumnCount(grid ? 3 : 1);
            layout.setPadding(16, 16, 16, 16);
            int width = activity.getResources().getDisplayMetrics().widthPixels - 32;
            for (int i = 0; i < menu.size(); i++) {
                final MenuItem item = menu.getItem(i);
                TextView tv = new TextView(activity);
                tv.setText(item.getTitle());
                tv.setGravity(grid ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
                tv.setPadding(16, 24, 16, 24);
                Drawable icon = item.getIcon();
                if (icon != null) {
                    icon.setBounds(0, 0, 72, 72);
                    if (grid) {
                        tv.setCompoundDrawables(null, icon, null, null);
                    } else {
                        tv.setCompoundDrawables(icon, null, null, null);
                    }
                    tv.setCompoundDrawablePadding(8);
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(sheet, item.getItemId());
                        }
                        sheet.dismiss();
                    }
                });
                layout.addView(tv, new ViewGroup.LayoutParams(grid ? width / 3 : width,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            sheet.setContentView(layout);
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sheet.show();
            return sheet;
        }
    }
}
