/*
 * Drives the login screen in Robolectric, then, if login starts another activity, builds
 * MainActivity from that intent and prints the visible text of the whole window and of the drawer.
 * print() walks a view tree depth first, so its output follows layout order.
 */
package com.tellanex.fractals.baseapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Start runner (not a test): boots the app as the host does, from the launcher activity, logs in
 * with -Dstart.mobile / -Dstart.password against stubs/firebase-data.json, and prints the screen it
 * reaches. With -Drobolectric.graphicsMode=NATIVE (x86_64 only) it also saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Idling the main looper runs tasks posted during setup before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.etEmail_Login)).setText(System.getProperty("start.mobile", "9000000001"));
        ((EditText) login.findViewById(R.id.etPassword_Login)).setText(System.getProperty("start.password", "pass01"));
        login.findViewById(R.id.btnLogin_Login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the click started no activity, which is taken as a refused login.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            System.out.println("Login refused; the login screen shows:");
            print(login.getWindow().getDecorView(), "");
            return;
        }
        // Passing the captured intent gives MainActivity the same extras Login sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        print(root, "");
        System.out.println("Drawer (closed):");
        // The drawer's children are printed one by one with one space of indent; print() still
        // skips any child that is not VISIBLE.
        ViewGroup drawer = (ViewGroup) main.findViewById(R.id.home_slider_layout);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            print(drawer.getChildAt(i), " ");
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // getWidth and getHeight are in pixels, so at xhdpi (density 2) each dp of the window
            // becomes two pixels in the picture.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/start.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Picture: " + out.getAbsolutePath());
        }
    }

    static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and entered text print as well;
        // empty text is left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
