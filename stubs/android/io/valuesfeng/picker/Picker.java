// Stand-in for the picture picker library (io.valuesfeng.picker): builder that hands on to the
// system image picker (Intent.ACTION_GET_CONTENT with image/*, falling back to ACTION_PICK on the
// media store), allowing several images when count > 1, started for the caller's request code.
// The chosen images come back in onActivityResult; PicturePickerUtils.obtainResult reads them.
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import io.valuesfeng.picker.engine.GlideEngine;

public class Picker {

    /** The count asked for by the last picker started; obtainResult keeps at most that many. */
    private static int sLastCount = Integer.MAX_VALUE;

    public static int getLastCount() {
        return sLastCount;
    }

    private final Activity mActivity;
    private boolean mEnableCamera;
    private int mCount = 1;
    private GlideEngine mEngine;

    private Picker(Activity activity) {
        mActivity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    public Picker enableCamera(boolean enableCamera) {
        mEnableCamera = enableCamera;
        return this;
    }

    public Picker count(int count) {
        mCount = count;
        return this;
    }

    public Picker setEngine(GlideEngine engine) {
        mEngine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        sLastCount = mCount > 0 ? mCount : 1;
        boolean multiple = mCount > 1;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            mActivity.startActivityForResult(pick, requestCode);
        }
    }
}
