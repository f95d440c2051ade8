package com.tellazo.cinema.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tellazo.cinema.AppTestBase;
import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.main.MainActivity;
import com.tellazo.cinema.ui.main.personal.activity.PersonInfoActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.RegisterActivity;
import com.tellazo.cinema.widget.tab.TabGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest extends AppTestBase {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/acct/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void shots() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabGroup) main.findViewById(R.id.tg_main)).getChildAt(2).performClick();
        waitFor(() -> { View n = main.findViewById(R.id.tv_personal_nickname); return n != null && n.getVisibility() == View.VISIBLE; });
        shot(main, "me");
        shot(Robolectric.buildActivity(PersonInfoActivity.class).setup().get(), "info");
        shot(Robolectric.buildActivity(LoginActivity.class).setup().get(), "login");
        shot(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "reg");
    }
}
