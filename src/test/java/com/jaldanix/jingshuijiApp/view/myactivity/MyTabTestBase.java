package com.jaldanix.jingshuijiApp.view.myactivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;

/** The "my" tab (MainActivity with IDS "100") as the starting point of the profile screens. */
abstract class MyTabTestBase extends AppTestBase {

    /** MainActivity on the my tab, once the stored user's baseInfo reply is shown. */
    static MainActivity myTab() throws Exception {
        MainActivity main = main("IDS", "100");
        TextView name = main.findViewById(R.id.my_name);
        waitUntil(() -> !"昵称".contentEquals(name.getText()));
        return main;
    }

    static JsonObject baseInfo(String token) throws Exception {
        return post("baseInfo", token).getAsJsonObject("data");
    }

    /** Row i of a list once it holds at least min rows (lays the list out when needed). */
    static View row(RecyclerView list, int i, int min) throws Exception {
        waitUntil(() -> list.getAdapter().getItemCount() >= min);
        return row(list, i);
    }

    /** Taps a row of the my tab and opens the screen it starts. */
    static <T extends Activity> T open(MainActivity main, int row, Class<T> type) throws Exception {
        main.findViewById(row).performClick();
        return next(main, type);
    }

    /** The first view of that type under root (depth first). */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
