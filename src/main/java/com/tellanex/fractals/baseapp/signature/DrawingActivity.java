/*
 * Builds its screen in code: a SignatureView filling the space above one Save button. Touches add
 * segments to a single Path; Save renders the view to a bitmap, writes it as a Base64 PNG to the
 * database and sets the static preview in Global before closing. The board id must come in the
 * BOARD_ID extra, since it picks the database node that Save writes to.
 */
package com.tellanex.fractals.baseapp.signature;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.firebase.client.utilities.Base64;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.support.Global;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * The customer signs with a finger. "Save" stores the drawing as a Base64 PNG at
 * boardmetas/<board id>/thumbnail and shows it in Global.ivSignature_AddTestDrive.
 */
public class DrawingActivity extends Activity {

    public static final String BOARD_ID = "FIREBASE_BOARD_ID";
    SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation and captured by the click listener, so every Save in this activity
        // writes to the same node.
        final String boardId = getIntent().getStringExtra(BOARD_ID);
        signatureView = new SignatureView(this);
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = signatureView.getBitmap();
                HashMap<String, Object> values = new HashMap<>();
                values.put("thumbnail", encodeToBase64(bitmap));
                // updateChildren changes only the thumbnail key under this node and leaves its
                // other children in place; the write is sent asynchronously and finish() does not
                // wait for it.
                FirebaseDatabase.getInstance().getReference("boardmetas").child(boardId).updateChildren(values);
                if (Global.ivSignature_AddTestDrive != null) {
                    Global.ivSignature_AddTestDrive.setImageBitmap(bitmap);
                }
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the drawing take all the height the button leaves.
        layout.addView(signatureView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(save);
        setContentView(layout);
    }

    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeBytes(stream.toByteArray());
    }

    /**
     * Reverses encodeToBase64; BitmapFactory returns null when the decoded bytes are not an image,
     * and the IOException from Base64.decode passes to the caller.
     */
    public static Bitmap decodeFromBase64(String input) throws IOException {
        byte[] decodedByte = Base64.decode(input);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    static class SignatureView extends View {
        Path path = new Path();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A finger press starts a new stroke with moveTo; every other event, including the
            // lift, extends it with lineTo, so separate strokes stay unjoined while all live in
            // one Path.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        Bitmap getBitmap() {
            // createBitmap rejects a width or height of 0, so a view not yet laid out yields a 1x1
            // bitmap instead of an exception.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw() paints the white background as well as the path, so the PNG is opaque white
            // around the strokes.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
