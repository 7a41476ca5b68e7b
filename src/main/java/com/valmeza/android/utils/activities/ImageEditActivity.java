package com.valmeza.android.utils.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valmeza.android.utils.imagepicker.model.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Edits an attached image in place: the user turns it in quarter turns and saves, which rewrites
 * the file at the media's path. The caller (request code as given, 231 everywhere) redraws its
 * list on return; the result also carries the "position" and "path" it was started with.
 * launch, startEdit and start are the same call under the names the callers use.
 */
public class ImageEditActivity extends AppCompatActivity {
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_POSITION = "position";

    private Bitmap bitmap;
    private ImageView imageView;

    public static void launch(Context context, LocalMedia media, int position, int requestCode) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.putExtra(EXTRA_PATH, media.getPath());
        intent.putExtra(EXTRA_POSITION, position);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startEdit(Context context, LocalMedia media, int position, int requestCode) {
        launch(context, media, position, requestCode);
    }

    public static void start(Context context, LocalMedia media, int position, int requestCode) {
        launch(context, media, position, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        Button rotate = new Button(this);
        rotate.setText("\u21BB");
        rotate.setOnClickListener(v -> rotate());
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> save(path));
        buttons.addView(rotate, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    private void rotate() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
    }

    private void save(String path) {
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(format, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_POSITION, getIntent().getIntExtra(EXTRA_POSITION, 0));
        result.putExtra(EXTRA_PATH, path);
        setResult(RESULT_OK, result);
        finish();
    }
}
