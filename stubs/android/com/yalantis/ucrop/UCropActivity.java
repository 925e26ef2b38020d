// Stand-in for the uCrop library's screen (see UCrop): shows the image, turns it a quarter at a
// time, and on Done writes it, cut to the aspect ratio and the maximum size, to the output URI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        try (InputStream in = getContentResolver().openInputStream((Uri) extras.getParcelable(UCrop.EXTRA_INPUT_URI))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        // An image that cannot be read ends here with RESULT_CANCELED, and so does a failed write
        // below; uCrop instead sets UCrop.RESULT_ERROR and puts the error in the result.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(extras.getString(UCrop.EXTRA_TOOLBAR_TITLE, ""));
        root.addView(title);
        imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button rotate = new Button(this);
        rotate.setText("Rotate");
        rotate.setOnClickListener(v -> {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bitmap);
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> save());
        root.addView(rotate);
        root.addView(done);
        setContentView(root);
    }

    private void save() {
        Bundle extras = getIntent().getExtras();
        Bitmap result = bitmap;
        float ratioX = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f), ratioY = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        // The frame is always centred and as large as the ratio allows, whereas uCrop lets the
        // user move and zoom it.
        if (ratioX > 0 && ratioY > 0) {
            int width = result.getWidth(), height = result.getHeight();
            int cropWidth = Math.min(width, Math.round(height * ratioX / ratioY));
            int cropHeight = Math.min(height, Math.round(cropWidth * ratioY / ratioX));
            result = Bitmap.createBitmap(result, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        }
        int maxX = extras.getInt(UCrop.EXTRA_MAX_SIZE_X, 0), maxY = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (result.getWidth() > maxX || result.getHeight() > maxY)) {
            float scale = Math.min((float) maxX / result.getWidth(), (float) maxY / result.getHeight());
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * scale)), Math.max(1, Math.round(result.getHeight() * scale)), true);
        }
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(extras.getString(UCrop.EXTRA_COMPRESSION_FORMAT, Bitmap.CompressFormat.JPEG.name()));
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            result.compress(format, extras.getInt(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only the output URI comes back, whereas uCrop also returns the crop's aspect ratio, size
        // and offsets.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
